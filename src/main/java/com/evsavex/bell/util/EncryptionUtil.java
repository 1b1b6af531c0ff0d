/*
 * Turns a string into a %-separated list of decimal numbers, each being one byte of its ISO-8859-1
 * form plus 27; decrypt parses such a list back by subtracting 27 from each number. For example,
 * "AB" becomes "92%93%" and back again. Both methods print any exception and return null.
 */
package com.evsavex.bell.util;

import java.util.StringTokenizer;

public class EncryptionUtil {

    public static String encrypt(String key)
    {
        try{
            byte _key[] = key.getBytes("ISO-8859-1");
            String keyTmp = new String();
            for(int index = 0; index < _key.length; index++)
            {
                int shifted = _key[index] + 27;
                _key[index] = (byte)shifted;
                keyTmp = keyTmp + shifted + "%";
            }
            return keyTmp;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static String decrypt(String _key){
        try{
            String keyTmp = new String();
            for(StringTokenizer st = new StringTokenizer(_key, "%"); st.hasMoreElements();)
            {
                Object tmp = st.nextElement();
                int otmp = Integer.parseInt((String)tmp) - 27;
                keyTmp = keyTmp + (char)otmp;
            }
            return keyTmp;
        } catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
