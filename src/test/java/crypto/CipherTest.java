/*
 * XXTEA is round-tripped through hex and raw bytes, with checks on how keys of other lengths are
 * used. The string fog is checked to encrypt, to decrypt and to return unreadable input unchanged.
 * The fixed ASCII key and data make every result repeatable.
 */
package crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrenor.android.utils.ByteUtils;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class CipherTest {

    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
    /**
     * Seventeen bytes is not a multiple of four, so the ciphertext has to pad the data to whole
     * words.
     */
    private static final byte[] DATA = "seventeen bytes!!".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void xxteaHexRoundTripWithAKeyPassedIn() {
        String hex = XxteaCipher.encryptBytesToHexWithKey(DATA, KEY);
        // 17 bytes -> 5 words + length word = 24 bytes, two lower-case digits each
        assertEquals(48, hex.length());
        assertTrue(hex.matches("[0-9a-f]+"));
        assertArrayEquals(DATA, XxteaCipher.decryptHexBytes(hex, KEY));
        // Upper-case hex decodes to the same bytes, and the raw-byte decryption matches the hex
        // one.
        assertArrayEquals(DATA, XxteaCipher.decryptBytes(ByteUtils.hexToBytes(hex.toUpperCase()), KEY));
    }

    @Test
    public void xxteaKeysArePaddedOrCutAndAWrongKeyGivesNull() {
        byte[] shortKey = {1, 2, 3};
        // A 3-byte key encrypts like that key zero-padded to 16 bytes, and a 20-byte key like its
        // first 16 bytes.
        assertArrayEquals(XxteaCipher.encryptBytes(DATA, Arrays.copyOf(shortKey, 16)),
                XxteaCipher.encryptBytes(DATA, shortKey));
        assertArrayEquals(XxteaCipher.encryptBytes(DATA, KEY),
                XxteaCipher.encryptBytes(DATA, Arrays.copyOf(KEY, 20)));
        // Decrypting with a different key yields null rather than wrong bytes.
        assertNull(XxteaCipher.decryptBytes(XxteaCipher.encryptBytes(DATA, KEY), shortKey));
        // Empty input gives empty output.
        assertEquals(0, XxteaCipher.encryptBytes(new byte[0], KEY).length);
    }

    @Test
    public void stringFogRoundTripsAndGivesBackWhatItCannotRead() {
        DefaultStringFog fog = new DefaultStringFog();
        String key = "0123456789abcdefghijklmn";
        String secret = fog.encrypt("plain text", key);
        assertNotEquals("plain text", secret);
        assertEquals("plain text", fog.decrypt(secret, key));
        // Text that is not Base64 comes back unchanged instead of raising an error.
        assertEquals("not base64!", fog.decrypt("not base64!", key));
    }
}
