/*
 * Generates random letter-and-digit strings of a given length with java.util.Random; zero or
 * negative length gives an empty string. The first method draws each character evenly from a
 * 62-character pool, while the second first picks uppercase, lowercase or digit with equal odds.
 */
package com.evsavex.bell.util;

import java.util.Random;

public class CharacterUtils {

    /***
     * 获取指定长度的随机字符串
     *
     * @param length
     *            指定的长度
     * @return
     */
    public static String getRandomString(int length) { //length表示生成字符串的长度
        // base表示每一位的随机字符串来源
        String base = "zxcvbnmlkjhgfdsaqwertyuiopQWERTYUIOPASDFGHJKLZXCVBNM1234567890";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Each index is uniform over the pool, so a digit appears with odds 10 in 62.
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }


    /***
     * 获取指定长度的随机字符串
     *
     * @param length
     *            指定的长度
     * @return
     */
    public static String getRandomString2(int length) {
        String val = "";
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            int type = random.nextInt(3);
            switch(type){
                case 0:
                    // Rounding random*25+65 gives codes 65 to 90, 'A' to 'Z'; the lowercase case
                    // uses 97 to 122.
                    val += (char)(Math.round(Math.random()*25+65));//生成大写字母
                    break;
                case 1:
                    val += (char)(Math.round(Math.random()*25+97));//生成小写字母
                    break;
                case 2:
                    val += String.valueOf(new Random().nextInt(10));
                    break;
            }
        }
        return val;
    }
}
