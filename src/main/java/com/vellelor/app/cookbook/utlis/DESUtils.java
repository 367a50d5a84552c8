/*
 * Encrypts and decrypts UTF-8 text with DES in CBC mode with PKCS5 padding, passing the ciphertext
 * around as Base64. Each call builds a fresh Cipher through createCipher, so nothing is shared
 * between calls.
 */
package com.vellelor.app.cookbook.utlis;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 加解密工具类（DES/CBC/PKCS5Padding，密文以 Base64 字符串保存）
 */
public class DESUtils {

    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    /**
     * 加密
     *
     * @param encryptString 明文（UTF-8）
     * @param key 密钥，取前8个字节
     * @param iv 8个字符的初始向量
     * @return Base64 编码的密文
     */
    public static String encryptDES(String encryptString, byte[] key, String iv) throws Exception {
        Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, key, iv);
        byte[] encryptedData = cipher.doFinal(encryptString.getBytes("UTF-8"));
        // NO_WRAP yields one line without newlines; decryptDES decodes with DEFAULT, which accepts
        // that form.
        return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
    }

    /**
     * 解密 encryptDES 的结果，密钥和初始向量须与加密时相同
     *
     * @param decryptString Base64 编码的密文
     * @return 明文
     */
    public static String decryptDES(String decryptString, byte[] key, String iv) throws Exception {
        Cipher cipher = createCipher(Cipher.DECRYPT_MODE, key, iv);
        byte[] decryptedData = cipher.doFinal(Base64.decode(decryptString, Base64.DEFAULT));
        return new String(decryptedData, "UTF-8");
    }

    /**
     * DESKeySpec takes the first 8 key bytes and throws InvalidKeyException if fewer are given;
     * the IV's UTF-8 bytes must be exactly 8 long for CBC, e.g. 8 ASCII characters.
     */
    private static Cipher createCipher(int mode, byte[] key, String iv) throws Exception {
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(iv.getBytes("UTF-8")));
        return cipher;
    }
}
