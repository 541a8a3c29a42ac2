/*
 * Decrypts Base64 text with AES/CBC/PKCS5Padding, taking the key from a password string and using
 * a fixed IV. decrypt runs decryptWithKey, toByteArray and decryptBytes in turn with a built-in
 * password and turns any exception into an empty string.
 */
package app.util;

import com.blankj.utilcode.util.StringUtils;
import org.apache.commons.net.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesStringCipher {
    // Placeholder for a 16-byte key; not used by the methods below
    public static final byte[] key = new byte[16];

    public static String decrypt(String content) {
        try {
            return decryptWithKey(content, "KEY_PLACEHOLDER");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Blank or whitespace-only content returns null before decoding, so toByteArray's null result
     * is never passed on.
     */
    public static String decryptWithKey(String content, String password) throws Exception {
        if (StringUtils.isTrimEmpty(content)) {
            return null;
        }
        return decryptBytes(toByteArray(content), password);
    }

    public static String decryptBytes(byte[] sSrc, String sKey) throws Exception {
        // The password's bytes, in the platform charset, fill the start of a 16-byte key and the
        // rest stays zero. A password over 16 bytes makes arraycopy throw.
        byte[] raw = new byte[16];
        byte[] temp = sKey.getBytes();
        System.arraycopy(temp, 0, raw, 0, temp.length);
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        IvParameterSpec iv = new IvParameterSpec("PLACEHOLDER_IV16".getBytes());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(2, skeySpec, iv);
        // The plaintext bytes are turned into a string with the platform default charset.
        return new String(cipher.doFinal(sSrc));
    }

    public static byte[] toByteArray(String content) throws Exception {
        if (StringUtils.isTrimEmpty(content)) {
            return null;
        }
        return new Base64().decode(content);
    }
}
