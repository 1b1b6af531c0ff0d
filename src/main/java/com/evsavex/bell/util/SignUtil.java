/*
 * Builds request signatures as MD5(client_secret + ":" + MD5(canonical text)) through MD5Util. The
 * canonical text is the method and raw path with an optional query, then Host, timestamp and nonce
 * lines, and for requests with a body a Content-Type line, a blank line and the body. getSign2
 * derives the parts from a URI and method, while getSign and getPostSign1 take them as strings and
 * fix the method to GET or POST.
 */
package com.evsavex.bell.util;

import java.net.URI;
import java.util.Locale;

public class SignUtil {

    public static String getSign2(URI uri, String method, String contentType, String body,long timestamp, String nonce, String client_secret) {
        StringBuilder signContent = new StringBuilder();
        signContent.append(String.format(Locale.CHINA, "%s %s", new Object[]{ method,uri.getRawPath() }));
        String query = uri.getQuery();
        // Presence is tested with the decoded query, but the raw, still-encoded query is what gets
        // signed.
        if (query != null)
            signContent.append(String.format(Locale.CHINA, "?%s", new Object[] { uri.getRawQuery() }));
        signContent.append(String.format(Locale.CHINA, "\nHost: %s", new Object[] { uri.getHost() }));
        signContent.append("\n");
        signContent.append(String.format(Locale.CHINA, "timestamp: %d", new Object[] { Long.valueOf(timestamp) }));
        signContent.append("\n");
        signContent.append(String.format(Locale.CHINA, "nonce: %1$s",new Object[] { nonce }));
        if (!method.equals("GET")) {
            signContent.append(String.format(Locale.CHINA, "\nContent-Type: %s", new Object[] { contentType }));
            signContent.append("\n\n");
            if (body != null)
                signContent.append(body);
        }
        LogUtils.LogE("sign------>1",signContent.toString());
        LogUtils.LogE("sign------>1", MD5Util.getStrMD5(signContent.toString()));
        return MD5Util.getStrMD5(client_secret + ":" + MD5Util.getStrMD5(signContent.toString()));
    }

    /**
     * Here the Content-Type block is added only for a non-empty body and is always
     * application/json, even though the method is GET.
     */
    public static String getSign(String rawPath,String rawQuery,String body,String host,long timestamp, String nonce, String client_secret) {
        String signContent = "GET "+rawPath;
        if (rawQuery != null && !rawQuery.isEmpty()){
            signContent = signContent+"?";
            signContent = signContent+rawQuery;
        }
        signContent = signContent+"\n";
        signContent = signContent+"Host: "+host;
        signContent = signContent+"\n";
        signContent = signContent+"timestamp: "+String.valueOf(timestamp);
        signContent = signContent+"\n";
        signContent = signContent+"nonce: "+nonce;
        if (body != null && !body.isEmpty()){
            signContent = signContent+"\n";
            signContent = signContent+"Content-Type: application/json";
            signContent = signContent+"\n";
            signContent = signContent+"\n";
            signContent = signContent+body;
        }
        return MD5Util.getStrMD5(client_secret + ":" + MD5Util.getStrMD5(signContent));
    }

    /**
     * Same layout as getSign with POST as the method; a null or empty body leaves the text ending
     * at the nonce line.
     */
    public static String getPostSign1(String rawPath,String rawQuery,String body,String host,long timestamp, String nonce, String client_secret) {
        String signContent = "POST "+rawPath;
        if (rawQuery != null && !rawQuery.isEmpty()){
            signContent = signContent+"?";
            signContent = signContent+rawQuery;
        }
        signContent = signContent+"\n";
        signContent = signContent+"Host: "+host;
        signContent = signContent+"\n";
        signContent = signContent+"timestamp: "+String.valueOf(timestamp);
        signContent = signContent+"\n";
        signContent = signContent+"nonce: "+nonce;
        if (body != null && !body.isEmpty()){
            signContent = signContent+"\n";
            signContent = signContent+"Content-Type: application/json";
            signContent = signContent+"\n";
            signContent = signContent+"\n";
            signContent = signContent+body;
        }
        return MD5Util.getStrMD5(client_secret + ":" + MD5Util.getStrMD5(signContent));

    }

}
