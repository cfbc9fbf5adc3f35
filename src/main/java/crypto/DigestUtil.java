/*
 * Hashes a string's bytes with a MessageDigest and returns the digest as uppercase hex, or an
 * empty string if any step throws; toHex also serves other ciphers for their hex output.
 */
package crypto;

import com.syrenor.android.utils.StringCipher;

import java.security.MessageDigest;

public class DigestUtil {
  public static String digest(String data) {
    try {
      MessageDigest d = MessageDigest.getInstance(StringCipher.decrypt(""));
      d.update(data.getBytes(StringCipher.decrypt("")));
      return toHex(d.digest()).toUpperCase();
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    return "";
  }
  
  public static String toHex(byte[] bytes) {
    StringBuilder builder = new StringBuilder(bytes.length * 2);
    for (int i = 0; i < bytes.length; i++) {
      // The high nibble goes first, as a lowercase digit, so each byte becomes exactly two
      // characters.
      builder.append(Character.forDigit((bytes[i] & 240) >> 4, 16));
      builder.append(Character.forDigit(bytes[i] & 15, 16));
    }
    
    return builder.toString();
  }
}
