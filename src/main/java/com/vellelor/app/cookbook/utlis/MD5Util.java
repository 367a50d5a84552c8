/*
 * Hashes a string's UTF-8 bytes with MD5 and spells the 16-byte digest as 32 uppercase hex
 * characters, two per byte.
 */
package com.vellelor.app.cookbook.utlis;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要工具类
 */
public class MD5Util {

    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * 返回字符串（UTF-8 字节）的 MD5 摘要，32位大写十六进制
     */
    public static String MD5(String s) {
        try {
            byte[] md = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            char[] str = new char[md.length * 2];
            int k = 0;
            for (byte b : md) {
                // The byte is sign-extended to int, so the mask keeps only the high nibble, e.g. b
                // = -1 gives 0x0FFFFFFF & 0xf = 15, which is 'F'.
                str[k++] = HEX_DIGITS[b >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[b & 0xf];
            }
            return new String(str);
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to support both MD5 and UTF-8, so these branches only
            // wrap the checked exceptions.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
