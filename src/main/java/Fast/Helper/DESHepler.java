/*
 * Encrypts and decrypts with DES in CBC mode with PKCS5 padding, treating text as UTF-8 and
 * ciphertext as Base64 via Base64Hepler. The ASCII bytes of the key string serve as both the DES
 * key and the IV, so both sides must use the same key string. The jieMi and jiaMi wrappers return
 * "" on any failure instead of throwing.
 */
package Fast.Helper;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DESHepler {

    public static String decrypt(String text, String key) throws Exception {
        byte[] in = Base64Hepler.decode(text);
        byte[] keyBytes = key.getBytes("ASCII");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // DESKeySpec throws InvalidKeyException when the key gives fewer than 8 bytes and uses
        // only the first 8. The IV below takes the whole byte array, so a key of exactly 8 ASCII
        // characters keeps key and IV consistent.
        DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        Key secretKey = keyFactory.generateSecret(desKeySpec);
        IvParameterSpec iv = new IvParameterSpec(keyBytes);
        AlgorithmParameterSpec paramSpec = iv;
        cipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);
        in = cipher.doFinal(in);
        return new String(in, "utf-8");
    }

    public static String encrypt(String text, String key) throws Exception {
        byte[] keyBytes = key.getBytes("ASCII");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        Key secretKey = keyFactory.generateSecret(desKeySpec);
        IvParameterSpec iv = new IvParameterSpec(keyBytes);
        AlgorithmParameterSpec paramSpec = iv;
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, paramSpec);
        byte[] in = text.getBytes("utf-8");
        byte[] out = cipher.doFinal(in);
        return Base64Hepler.encode(out);
    }

    /**
     * Prints the stack trace of any exception and returns "", so callers cannot tell a failure
     * from an empty plaintext.
     */
    public static String jieMi(String content, String key) {
        String result = "";
        try {
            result = decrypt(content, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns "" on failure, for example a key shorter than 8 bytes.
     */
    public static String jiaMi(String content, String key) {
        String result = "";
        try {
            result = encrypt(content, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
