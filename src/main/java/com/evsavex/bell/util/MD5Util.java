package com.evsavex.bell.util;

import utils.HttpUtil;

public class MD5Util {

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits, e.g. "abc" gives
     * "900150983cd24fb0d6963f7d28e17f72".
     */
    public static String getStrMD5(String str) {
        return HttpUtil.getStrMD5(str);
    }
}
