/*
 * Encrypts a UTF-8 string with an RSA public key given as Base64 X.509 (SubjectPublicKeyInfo)
 * bytes, and returns the ciphertext blocks joined in order as one Base64 string.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.net.util.Base64;

public class RsaEncryptor {

    /**
     * 使用公钥对数据进行分段加密，每段最多 245 字节
     */
    public static String encryptWithPublicKey(String data, String publicKeyStr) {
        ByteArrayOutputStream out = null;
        try {
            byte[] publicKeyBytes = Base64.decodeBase64(publicKeyStr);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(keySpec);

            byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);

            // RSA 加密使用 PKCS1Padding
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            // 分段加密逻辑
            out = new ByteArrayOutputStream();
            int inputLen = dataBytes.length;
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 245 is the PKCS#1 v1.5 limit for a 2048-bit key: 256 bytes of modulus minus 11 bytes
            // of padding.
            int MAX_ENCRYPT_BLOCK = 245;
            // Each block is encrypted on its own, e.g. 600 bytes become chunks of 245, 245 and
            // 110, giving three modulus-sized ciphertext blocks in order.
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                    cache = cipher.doFinal(dataBytes, offSet, MAX_ENCRYPT_BLOCK);
                } else {
                    cache = cipher.doFinal(dataBytes, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                // The offset is recomputed from the block count, so it always lands on a multiple
                // of 245.
                offSet = i * MAX_ENCRYPT_BLOCK;
            }
            out.close();

        } catch (Exception e) {
            // Errors are only printed; no exception reaches the caller from this block.
            e.printStackTrace();
        }
        return Base64.encodeBase64String(out.toByteArray());
    }
}
