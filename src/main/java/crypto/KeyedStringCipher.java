package crypto;

import com.syrenor.android.utils.CryptoUtils;
import com.syrenor.android.utils.StringCipher;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class KeyedStringCipher {
  
  /**
   * Decrypt the given string with the given key.
   *
   * @param encrypted The string to decrypt
   * @param pKey The key to use when decrypting
   * @return The decrypted string
   * @throws UnsupportedEncodingException
   * @throws InvalidAlgorithmParameterException
   * @throws InvalidKeyException
   * @throws NoSuchAlgorithmException
   * @throws BadPaddingException
   * @throws IllegalBlockSizeException
   * @throws NoSuchPaddingException
   */
  public static String decrypt(String encrypted, String pKey) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    String seed = pKey;
    int len = seed.length();
    if (len < 8) {
      for (int i = len; i < 8; i++)
        seed = seed + "";
    }
    
    byte[] bytes = CryptoUtils.decodeBase64Bytes(encrypted);
    SecretKeySpec skeySpec = new SecretKeySpec(seed.getBytes(StringCipher.decrypt("")), StringCipher.decrypt(""));
    Cipher ci = Cipher.getInstance(StringCipher.decrypt(""));
    ci.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(seed.getBytes(StringCipher.decrypt(""))));
    return new String(ci.doFinal(bytes), StringCipher.decrypt(""));
  }
  
  /**
   * Encrypt the given string with the given key.
   *
   * @param data The string to encrypt
   * @param pKey The key to encrypt with
   * @return The encrypted string
   * @throws UnsupportedEncodingException
   * @throws InvalidAlgorithmParameterException
   * @throws InvalidKeyException
   * @throws NoSuchAlgorithmException
   * @throws BadPaddingException
   * @throws IllegalBlockSizeException
   * @throws NoSuchPaddingException
   */
  public static String encrypt(String data, String pKey) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    String seed = pKey;
    int len = seed.length();
    if (len < 8) {
      for (int i = len; i < 8; i++)
        seed = seed + "";
    }
    
    SecretKeySpec skeySpec = new SecretKeySpec(seed.getBytes(StringCipher.decrypt("")), StringCipher.decrypt(""));
    Cipher c = Cipher.getInstance(StringCipher.decrypt(""));
    c.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(seed.getBytes(StringCipher.decrypt(""))));
    return CryptoUtils.encodeBase64(c.doFinal(data.getBytes(StringCipher.decrypt(""))));
  }
}
