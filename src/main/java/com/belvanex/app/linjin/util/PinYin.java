/*
 * Builds an upper-case initial-letter key for a string. ASCII letters and digits pass through
 * unchanged. Every other character goes to getFirstLetter, which first checks a small supplement
 * table of pairs and then maps the character's GB2312 zone-position code onto a range of letters.
 */
package com.belvanex.app.linjin.util;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母，用于城市排序和按首字母搜索，例如 "北京" 得到 "BJ"
 */
public class PinYin {

    /**
     * GB2312 一级汉字按拼音排序，每个首字母起始的区位码；最后一项是一级汉字的结束位置
     */
    private static final int[] SEC_POS_VALUES = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594,
            2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925,
            5249, 5590 };

    private static final char[] FIRST_LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J',
            'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z' };

    /**
     * 表外补充：城市名中的二级汉字，以及按城市读音取首字母的多音字（重庆）；每两个字符为一组：汉字、首字母
     */
    private static final String EXTRA_LETTERS = "亳B儋D圳Z泸L漯L濮P莞G衢Q重C";

    /**
     * 取每个字的首字母（大写）；英文字母和数字原样保留（字母转大写），其它字符及表外的汉字跳过。
     * 没有可取的字母时返回 "#"，排在最后。
     */
    public static String getPinYin(String text) {
        StringBuilder sb = new StringBuilder();
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c < 0x80) {
                    if (Character.isLetterOrDigit(c)) {
                        sb.append(Character.toUpperCase(c));
                    }
                } else {
                    char letter = getFirstLetter(c);
                    if (letter != 0) {
                        sb.append(letter);
                    }
                }
            }
        }
        // "#" is returned for null input as well as for text with no usable characters.
        return sb.length() > 0 ? sb.toString() : "#";
    }

    /**
     * 先查补充表，再按 GB2312 区位码查一级汉字的首字母；都查不到时返回 0
     */
    private static char getFirstLetter(char c) {
        int extra = EXTRA_LETTERS.indexOf(c);
        // Only an even index is a Chinese character; an odd index would match a letter, so that
        // match is ignored. The letter sits at the next index.
        if (extra >= 0 && extra % 2 == 0) {
            return EXTRA_LETTERS.charAt(extra + 1);
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
        // A character that GB2312 cannot encode comes out as a single replacement byte, so it
        // fails this check and is skipped.
        if (bytes.length != 2) {
            return 0;
        }
        // Subtracting 160 from each byte gives the zone and the position. For example, bytes 0xB0
        // 0xA1 give (176-160)*100 + (161-160) = 1601, which falls in the first range and maps to
        // 'A'.
        int secPos = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        for (int i = 0; i < FIRST_LETTERS.length; i++) {
            // The ranges are half-open. FIRST_LETTERS has one entry fewer than SEC_POS_VALUES, so
            // i + 1 stays in bounds, and any code outside 1601–5589 returns 0.
            if (secPos >= SEC_POS_VALUES[i] && secPos < SEC_POS_VALUES[i + 1]) {
                return FIRST_LETTERS[i];
            }
        }
        return 0;
    }
}
