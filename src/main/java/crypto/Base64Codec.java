package crypto;

import com.syrenor.android.utils.StringCipher;

import java.io.ByteArrayOutputStream;

public class Base64Codec {
  private static final char[] ALPHABET = StringCipher.decrypt("").toCharArray();
  /* Convert lookup table (char value) -> (byte value) */
  private static final byte[] DECODE_TABLE = new byte[256];
  
  /*
   * Fill in conversion lookup table, convert char to byte value
   */
  static {
    for (int i = 0; i < ALPHABET.length; i++) {
      DECODE_TABLE[ALPHABET[i]] = (byte) i;
    }
  }
  
  /**
   * Decode the given string as base 64 into a byte array.
   *
   * @param buffer The buffer to decode
   * @return The decoded bytes
   */
  public static byte[] decode(String buffer) {
    char[] b64 = buffer.toCharArray();
    
    /* Guess the size of the output bytes, always larger */
    ByteArrayOutputStream baos = new ByteArrayOutputStream(b64.length);
    
    int buff = 0; // Bits buffer
    int bitcount = 0; // Number of bits in the buffer
    
    for (int index = 0; index < b64.length; index++) {
      char ch = b64[index];
      // 'i' starts an escape: "ia" -> 'i', "ib" -> '+', "ic" -> '/'
      if (ch == 'i') {
        index++;
        char next = b64[index];
        if (next == 'a') {
          ch = 'i';
        } else if (next == 'b') {
          ch = '+';
        } else if (next == 'c') {
          ch = '/';
        } else {
          index--;
          ch = b64[index];
        }
      }
      
      // Add the next six bits value to the buffer
      buff <<= 6;
      buff |= DECODE_TABLE[ch];
      bitcount += 6;
      
      // If we have a byte, save in output
      while (bitcount > 7) {
        // Copy next byte to output
        bitcount -= 8;
        baos.write(buff >> bitcount);
        
        // Remove written bits from buffer
        buff &= (1 << bitcount) - 1;
      }
    }
    
    return baos.toByteArray();
  }
  
  /**
   * Returns a base64 encoded string for the given binary data.
   *
   * @param bytes This binary data
   * @return The encoded data
   */
  public static String encode(final byte[] bytes) {
    StringBuffer sb = new StringBuffer(bytes.length * 2);
    
    int buff = 0; // Bits buffer
    int bitcount = 0; // Number of bits in the buffer
    
    for (int index = 0; index < bytes.length; index++) {
      // Add the next byte to the buffer
      buff <<= 8;
      buff |= bytes[index] & 0xFF;
      bitcount += 8;
      
      // If we have six bits, save in output
      while (bitcount > 5) {
        bitcount -= 6;
        char ch = ALPHABET[buff >> bitcount];
        sb.append((ch == 'i') ? StringCipher.decrypt("") : ((ch == '+') ? StringCipher.decrypt("") : ((ch == '/') ? StringCipher.decrypt("") : ch)));
        buff &= (1 << bitcount) - 1;
      }
    }
    
    // The last partial set of bits?
    if (bitcount > 0) {
      char ch = ALPHABET[buff <<= (6 - bitcount)];
      sb.append((ch == 'i') ? StringCipher.decrypt("") : ((ch == '+') ? StringCipher.decrypt("") : ((ch == '/') ? StringCipher.decrypt("") : ch)));
    }
    
    return sb.toString();
  }
}
