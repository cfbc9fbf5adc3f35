/*
 * Implements the XXTEA block cipher over little-endian 32-bit words, with many wrappers that
 * convert between strings, hex and byte arrays. Encryption appends the plaintext byte length as an
 * extra word before mixing, and decryption checks that word to trim padding. Keys are cut or
 * zero-padded to 16 bytes and used as four ints. Wrappers return null when a charset lookup fails
 * or the decrypted length word is implausible.
 */
package crypto;

import com.syrenor.android.utils.ByteUtils;
import com.syrenor.android.utils.StringCipher;

import java.io.UnsupportedEncodingException;

public class XxteaCipher {
  private XxteaCipher() {
  }
  
  public static final byte[] decryptHex(String hex, String key) {
    return decryptBytesWithKey(ByteUtils.hexToBytes(hex), key);
  }
  
  public static final String decryptHexToString(String hex, String key) {
    try {
      byte[] result = decryptBytesWithKey(ByteUtils.hexToBytes(hex), key);
      // A null here means the length word failed its range check in intsToBytes.
      if (result == null) {
        return null;
      }
      return new String(result, StringCipher.decrypt(""));
    } catch (UnsupportedEncodingException e) {
      return null;
    }
  }
  
  public static final String decryptBytesToString(byte[] bytes, String key) {
    try {
      byte[] result = decryptBytesWithKey(bytes, key);
      if (result == null) {
        return null;
      }
      return new String(result, StringCipher.decrypt(""));
    } catch (UnsupportedEncodingException e) {
      return null;
    }
  }
  
  public static final byte[] decryptBytesWithKey(byte[] bytes, String key) {
    try {
      return decryptBytes(bytes, key.getBytes(StringCipher.decrypt("")));
    } catch (UnsupportedEncodingException e) {
      return null;
    }
  }
  
  public static final String decryptRawToString(byte[] bytes, byte[] key) {
    try {
      byte[] result = decryptBytes(bytes, key);
      if (result == null) {
        return null;
      }
      return new String(result, StringCipher.decrypt(""));
    } catch (UnsupportedEncodingException e) {
      return null;
    }
  }
  
  public static final String encryptBytesToHex(byte[] bytes, String key) {
    byte[] result = encryptBytesWithKey(bytes, key);
    if (result == null) {
      return null;
    }
    return DigestUtil.toHex(result);
  }
  
  public static final byte[] encryptBytesWithKey(byte[] bytes, String key) {
    try {
      return encryptBytes(bytes, key.getBytes(StringCipher.decrypt("")));
    } catch (UnsupportedEncodingException e) {
      return null;
    }
  }
  
  public static final String encryptStringToHex(String string, String key) {
    byte[] result = encryptStringWithKey(string, key);
    if (result == null) {
      return null;
    }
    return DigestUtil.toHex(result);
  }
  
  public static final byte[] encryptStringWithKey(String string, String key) {
    try {
      return encryptBytes(string.getBytes(StringCipher.decrypt("")), key.getBytes(StringCipher.decrypt("")));
    } catch (UnsupportedEncodingException e) {
      return null;
    }
  }
  
  public static final byte[] encryptStringBytes(String string, byte[] key) {
    try {
      return encryptBytes(string.getBytes(StringCipher.decrypt("")), key);
    } catch (UnsupportedEncodingException e) {
      return null;
    }
  }
  
  public static final String encryptBytesToHexWithKey(byte[] bytes, byte[] key) {
    byte[] result = encryptBytes(bytes, key);
    if (result == null) {
      return null;
    }
    return DigestUtil.toHex(result);
  }
  
  public static final String decryptHexToStringWithKey(String hex, byte[] key) {
    try {
      byte[] result = decryptBytes(ByteUtils.hexToBytes(hex), key);
      if (result == null) {
        return null;
      }
      return new String(result, StringCipher.decrypt(""));
    } catch (UnsupportedEncodingException e) {
      return null;
    }
  }
  
  public static final String encryptStringToHexWithKey(String string, byte[] key) {
    byte[] result = encryptStringBytes(string, key);
    if (result == null) {
      return null;
    }
    return DigestUtil.toHex(result);
  }
  
  public static final byte[] decryptHexBytes(String hex, byte[] key) {
    return decryptBytes(ByteUtils.hexToBytes(hex), key);
  }
  
  static final private int DELTA = 0x9e3779b9;
  
  /**
   * Mixes the neighbours y and z with the round sum and one of the four key words, chosen by the
   * low two bits of p XORed with e.
   */
  private static int MX(int sum, int y, int z, int p, int e, int[] k) {
    return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
  }
  
  public static final byte[] encryptBytes(byte[] bytes, byte[] key) {
    if (bytes.length == 0) {
      return bytes;
    }
    // The plaintext words carry a trailing length word, so the ciphertext is never shorter than
    // two words and the exact byte count survives padding.
    return intsToBytes(encryptInts(bytesToInts(bytes, true), bytesToInts(padKey(key), false)), false);
  }
  
  public static final byte[] decryptBytes(byte[] bytes, byte[] key) {
    if (bytes.length == 0) {
      return bytes;
    }
    // The ciphertext has no length word of its own; the last decrypted word is read back as the
    // plaintext length.
    return intsToBytes(decryptInts(bytesToInts(bytes, false), bytesToInts(padKey(key), false)), true);
  }
  
  private static int[] encryptInts(int[] v, int[] k) {
    int n = v.length - 1;
    
    // With fewer than two words there is no neighbour to mix with, so the data is returned
    // unchanged.
    if (n < 1) {
      return v;
    }
    int z = v[n], y, sum = 0, e;
    // Fewer words get more rounds: three words give n = 2 and q = 6 + 52 / 3 = 23.
    final int q = 6 + 52 / (n + 1);
    
    for (int i = 0; i < q; i++) {
      sum += DELTA;
      e = (sum >>> 2) & 3;
      
      int p = 0;
      for (p = 0; p < n; p++) {
        y = v[p + 1];
        v[p] += MX(sum, y, z, p, e, k);
        z = v[p];
      }
      y = v[0];
      // After the loop p equals n, and the last word is mixed with the first as its neighbour,
      // closing the ring.
      z = v[n] += MX(sum, y, z, p, e, k);
    }
    return v;
  }
  
  private static int[] decryptInts(int[] v, int[] k) {
    int n = v.length - 1;
    
    if (n < 1) {
      return v;
    }
    int z, y = v[0], sum, e;
    final int q = 6 + 52 / (n + 1);
    // The sum after q encryption rounds, wrapping in 32 bits; subtracting DELTA once per round
    // brings it back to zero after exactly q rounds.
    sum = q * DELTA;
    
    while (sum != 0) {
      e = (sum >>> 2) & 3;
      int p = n;
      for (p = n; p > 0; p--) {
        z = v[p - 1];
        y = v[p] -= MX(sum, y, z, p, e, k);
      }
      z = v[n];
      // Here p is 0, so the first word is undone with the last word as its left neighbour.
      y = v[0] -= MX(sum, y, z, p, e, k);
      sum -= DELTA;
    }
    return v;
  }
  
  private static int[] bytesToInts(byte[] b, boolean includeLength) {
    // For 5 bytes with the length flag this gives 1 full word, 1 partial word and 1 length word,
    // so 3 ints with v[2] = 5; byte i lands in word i / 4 at bit (i % 4) * 8.
    int prependLength = (b.length & 3) == 0 ? 0 : 1; // one more int for a partial last word
    final int[] v;
    if (includeLength) {
      v = new int[(b.length >>> 2) + prependLength + 1];
      v[v.length - 1] = b.length;
    } else {
      v = new int[(b.length >>> 2) + prependLength];
    }
    for (int i = 0; i < b.length; ++i) {
      v[i >>> 2] |= (b[i] & 0xff) << ((i & 3) << 3);
    }
    return v;
  }
  
  private static byte[] intsToBytes(int[] v, boolean includeLength) {
    int n = v.length << 2;
    if (includeLength) {
      int m = v[v.length - 1];
      n -= 4;
      // The length must fit in the last data word: with 3 ints, n becomes 8, so m must lie in 5 to
      // 8, otherwise the key or data was wrong.
      if ((m < n - 3) || (m > n)) {
        return null;
      }
      n = m;
    }
    byte[] b = new byte[n];
    for (int i = 0; i < n; ++i) {
      b[i] = (byte) ((v[i >>> 2] >>> ((i & 3) << 3)) & 0xff);
    }
    return b;
  }
  
  /**
   * Keys of other lengths become exactly 16 bytes, truncated or filled with zero bytes, giving
   * four ints.
   */
  private static byte[] padKey(byte[] key) {
    if (key.length == 16) {
      return key;
    }
    byte[] paddedKey = new byte[16];
    if (key.length < 16) {
      System.arraycopy(key, 0, paddedKey, 0, key.length);
    } else {
      System.arraycopy(key, 0, paddedKey, 0, 16);
    }
    return paddedKey;
  }
}
