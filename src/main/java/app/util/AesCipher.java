/*
 * Encrypts and decrypts raw blocks with AES in CBC mode without padding, using the shared static
 * key. Both methods build the IV the same way, as a fresh block-size byte array, so encrypt and
 * decrypt invert each other.
 */
package app.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    // Placeholder for the 16-byte AES key
    public static byte[] key = new byte[16];

    /**
     * src length must be a multiple of 16 or doFinal throws. Mode 2 is Cipher.DECRYPT_MODE.
     */
    public static byte[] decrypt(byte[] src) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(2, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        return cipher.doFinal(src);
    }

    public static byte[] encrypt(byte[] src) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(1, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        // Input shorter than one block is zero-filled to 16 bytes. Longer input must already be a
        // multiple of 16.
        if (src.length >= 16) {
            return cipher.doFinal(src);
        }
        byte[] bytes = new byte[16];
        System.arraycopy(src, 0, bytes, 0, src.length);
        return cipher.doFinal(bytes);
    }
}
