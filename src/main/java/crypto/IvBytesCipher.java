package crypto;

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

public class IvBytesCipher {
  /**
   * Decrypt the given bytes with the given key and iv.
   *
   * @param encrypted The encrypted bytes
   * @param key The key to use when decrypting
   * @param IV The Iv to use when decrypting
   * @return The decrypted bytes
   * @throws UnsupportedEncodingException
   * @throws InvalidAlgorithmParameterException
   * @throws InvalidKeyException
   * @throws NoSuchAlgorithmException
   * @throws BadPaddingException
   * @throws IllegalBlockSizeException
   * @throws NoSuchPaddingException
   */
  public static byte[] decrypt(byte[] encrypted, String key, String IV) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    byte[] keyBytes = key.getBytes(StringCipher.decrypt(""));
    SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, StringCipher.decrypt(""));
    
    byte[] ivBytes = IV.getBytes(StringCipher.decrypt(""));
    IvParameterSpec spec = new IvParameterSpec(ivBytes);
    
    Cipher ci = Cipher.getInstance(StringCipher.decrypt(""));
    ci.init(Cipher.DECRYPT_MODE, skeySpec, spec);
    return ci.doFinal(encrypted);
  }
  
  /**
   * Encrypt the given bytes with the given key and iv.
   *
   * @param data The data to encrypt
   * @param key The key to use
   * @param IV The iv to use
   * @return The encrypted bytes
   * @throws UnsupportedEncodingException
   * @throws InvalidAlgorithmParameterException
   * @throws InvalidKeyException
   * @throws NoSuchAlgorithmException
   * @throws BadPaddingException
   * @throws IllegalBlockSizeException
   * @throws NoSuchPaddingException
   */
  public static byte[] encrypt(byte[] data, String key, String IV) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    byte[] keyBytes = key.getBytes(StringCipher.decrypt(""));
    SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, StringCipher.decrypt(""));
    
    byte[] ivBytes = IV.getBytes(StringCipher.decrypt(""));
    IvParameterSpec spec = new IvParameterSpec(ivBytes);
    
    Cipher c = Cipher.getInstance(StringCipher.decrypt(""));
    c.init(Cipher.ENCRYPT_MODE, skeySpec, spec);
    return c.doFinal(data);
  }
}
