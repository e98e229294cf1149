package net.fennelor.app.onejob.util;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转换成拼音: gives each common (GB2312 level 1) Chinese character the first letter of its
 * pinyin; letters stay as they are (lower case), anything else is kept unchanged.
 */
public class CharacterParser {

    /** GB2312 area-position codes where each first letter starts, and those letters. */
    private static final int[] SEC_POS_VALUES = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] FIRST_LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
            'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    private static CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * The pinyin initials of a text, e.g. "张三" gives "zs" and "Tom" gives "tom".
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        if (chs == null) {
            return "";
        }
        for (int i = 0; i < chs.length(); i++) {
            buffer.append(convert(chs.charAt(i)));
        }
        return buffer.toString();
    }

    private char convert(char ch) {
        if (ch < 0x80) {
            return Character.toLowerCase(ch);
        }
        try {
            byte[] bytes = String.valueOf(ch).getBytes("GB2312");
            if (bytes.length < 2) {
                return ch;
            }
            int code = ((bytes[0] & 0xff) - 0xa0) * 100 + ((bytes[1] & 0xff) - 0xa0);
            if (code >= SEC_POS_VALUES[0] && code < SEC_POS_VALUES[SEC_POS_VALUES.length - 1]) {
                for (int i = 0; i < FIRST_LETTERS.length; i++) {
                    if (code >= SEC_POS_VALUES[i] && code < SEC_POS_VALUES[i + 1]) {
                        return FIRST_LETTERS[i];
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ch;
    }
}
