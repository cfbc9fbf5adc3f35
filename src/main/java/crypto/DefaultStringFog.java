package crypto;

import com.github.megatronking.stringfog.Base64;
import com.github.megatronking.stringfog.IStringFog;
import com.github.megatronking.stringfog.annotation.StringFogIgnore;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@StringFogIgnore
public class DefaultStringFog implements IStringFog {
  @Override
  public String encrypt(String data, String key) {
    if (data == null || "".equals(data)) {
      return data;
    }
    try {
      StringBuilder newKey = new StringBuilder(key);
      int requiredLength = 8;
      if (newKey.length() < requiredLength) {
        // If the key is too short, pad it to the right with NUL characters.
        for (int i = newKey.length(); i < requiredLength; i++) {
          newKey.append('\u0000');
        }
      }
      // Encrypt the UTF-8 representation of the data.
      byte[] dataBytes = data.getBytes("UTF-8");
      SecretKeySpec keySpec = new SecretKeySpec(newKey.toString().getBytes("UTF-8"), "DESede");
      Cipher cipher = Cipher.getInstance("DESede");
      cipher.init(Cipher.ENCRYPT_MODE, keySpec);
      byte[] encryptedBytes = cipher.doFinal(dataBytes);
      // Encode encrypted binary data as Base64.
      return new String(Base64.encode(encryptedBytes, Base64.NO_WRAP), "UTF-8");
    } catch (Exception e) {
      data = e.toString();
    }
    return data;
  }
  
  @Override
  public String decrypt(String data, String key) {
    if (data == null || "".equals(data)) {
      return data;
    }
    try {
      StringBuilder newKey = new StringBuilder(key);
      int requiredLength = 8;
      if (newKey.length() < requiredLength) {
        // If the key is too short, pad it to the right with NUL characters.
        for (int i = newKey.length(); i < requiredLength; i++) {
          newKey.append('\u0000');
        }
      }
      byte[] dataBytes = Base64.decode(data.getBytes("UTF-8"), Base64.NO_WRAP);
      SecretKeySpec keySpec = new SecretKeySpec(newKey.toString().getBytes("UTF-8"), "DESede");
      Cipher cipher = Cipher.getInstance("DESede");
      cipher.init(Cipher.DECRYPT_MODE, keySpec);
      byte[] decrypted_bytes = cipher.doFinal(dataBytes);
      return new String(decrypted_bytes, "UTF-8");
    } catch (Exception e) {
      // On failure the input is returned unchanged
    }
    return data;
  }
  
  @Override
  public boolean overflow(String data, String key) {
    if (data == null || "".equals(data)) {
      return true;
    }
    int estimation = data.length() * 4 / 3;
    if (estimation >= Short.MAX_VALUE) {
      return true;
    }
    return false;
  }
}
