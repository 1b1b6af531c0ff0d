package com.evsavex.bell.util;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母，用于按字母排序和分组。
 * <p>
 * The first-level GB2312 hanzi (codes 0xB0A1 to 0xD7F9) are stored in pinyin order, so the code of
 * a character tells its initial letter through the table below. Each hanzi becomes one lowercase
 * letter, e.g. "手机铃声" gives "sjls". ASCII is kept as is, so "Abc1" stays "Abc1". Anything else
 * (second-level or traditional hanzi, symbols, emoji) is kept unchanged and sorts under "#".
 */
public class CharacterParser {

    private static CharacterParser instance;

    /**
     * First GB2312 code of each initial letter; LETTER_CODES[i] starts LETTERS[i]. There are no
     * hanzi readings starting with i, u or v.
     */
    private static final int[] LETTER_CODES = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final char[] LETTERS = {
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j',
            'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's',
            't', 'w', 'x', 'y', 'z'};

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    private CharacterParser() {
    }

    /**
     * 词组转拼音首字母. Returns null for a null or empty input, so callers can apply their own
     * fallback group.
     */
    public String getSelling(String chs) {
        if (chs == null || chs.length() == 0) {
            return null;
        }
        StringBuilder buffer = new StringBuilder(chs.length());
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            if (c < 128) {
                buffer.append(c);
            } else {
                char letter = getFirstLetter(c);
                buffer.append(letter != 0 ? letter : c);
            }
        }
        return buffer.toString();
    }

    /**
     * 单个汉字的首字母, or 0 when the character is not a first-level GB2312 hanzi.
     */
    private char getFirstLetter(char c) {
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
        // Unmappable characters are encoded as a single '?'
        if (bytes.length != 2) {
            return 0;
        }
        int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        if (code < LETTER_CODES[0] || code >= LETTER_CODES[LETTER_CODES.length - 1]) {
            return 0;
        }
        for (int i = LETTERS.length - 1; i >= 0; i--) {
            if (code >= LETTER_CODES[i]) {
                return LETTERS[i];
            }
        }
        return 0;
    }
}
