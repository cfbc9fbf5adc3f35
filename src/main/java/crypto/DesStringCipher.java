package crypto;

import com.syrenor.android.utils.ByteUtils;
import com.syrenor.android.utils.StringCipher;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesStringCipher {
  
  /**
   * Returns a decrypted string for the given data and key.
   *
   * @param data the data to decrypt
   * @param key the key to decrypt with
   * @return decrypted string
   */
  public static String decrypt(String data, String key) {
    String result = data;
    try {
      byte[] bytes = ByteUtils.hexToBytes(data);
      
      Cipher cipher = Cipher.getInstance(StringCipher.decrypt(""));
      
      int len = key.length();
      if (len < 8) {
        for (int i = len; i < 8; i++)
          key = key + "";
      }
      
      DESKeySpec desKeySpec = new DESKeySpec(key.getBytes(StringCipher.decrypt("")));
      
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringCipher.decrypt(""));
      SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
      cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(key.getBytes(StringCipher.decrypt(""))));
      
      byte[] decrypted = cipher.doFinal(bytes);
      
      result = new String(decrypted);
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    return result;
  }
  
  /**
   * Returns an encrypted string, encoded with {@link DigestUtil#toHex}, for the given data and key.
   *
   * @param data The data to encrypt
   * @param key The key to encrypt with
   * @return The encoded string
   */
  public static String encrypt(String data, String key) {
    String result = data;
    try {
      Cipher cipher = Cipher.getInstance(StringCipher.decrypt(""));
      
      int len = key.length();
      if (len < 8) {
        for (int i = len; i < 8; i++)
          key = key + "";
      }
      
      DESKeySpec desKeySpec = new DESKeySpec(key.getBytes(StringCipher.decrypt("")));
      
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringCipher.decrypt(""));
      SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
      cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(key.getBytes(StringCipher.decrypt(""))));
      
      byte[] encrypted = cipher.doFinal(data.getBytes(StringCipher.decrypt("")));
      result = DigestUtil.toHex(encrypted);
      
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    return result;
  }
}
