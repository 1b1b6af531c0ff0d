/*
 * Builds request signatures and random strings for HTTP calls. Each sign method writes a canonical
 * text of the request line, host, timestamp and nonce, plus a product line in getSign and
 * postSign, and then a content type and body for non-GET or non-empty POST requests. That text is
 * hashed with getStrMD5, and the final signature is the MD5 of secretKey, a colon and that first
 * hash. The URI variants re-encode query values, while the POST variants take the query text as
 * given.
 */
package utils;

import java.net.URI;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

public class HttpUtil {
    /**
     * Draws each character independently from a 62-letter alphanumeric alphabet with SecureRandom;
     * a length of 0 yields an empty string.
     */
    public static String getRandomString(int length) {
        String str = "zxcvbnmlkjhgfdsaqwertyuiopQWERTYUIOPASDFGHJKLZXCVBNM1234567890";
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    public static String getSign(URI uri, String method, String contentType, String content, long timestamp, String nonce, String product, String secretKey) {
        StringBuilder sb = new StringBuilder();
        // The first line is the method and the path, e.g. GET /api/list.
        sb.append(String.format(Locale.CHINA, "%s %s", method, uri.getPath()));

        if (uri.getQuery() != null) {
            try {
                String query = uri.getQuery();

                StringBuilder encodeQuery = new StringBuilder();
                // getQuery returns decoded text, so each value is URL-encoded again with UTF-8
                // while keys stay as they are; q=a b becomes q=a+b.
                String[] querys = query.split("&");
                for (String q : querys) {
                    String[] kv = q.split("=");
                    encodeQuery.append(kv[0])
                            .append("=")
                            .append(kv.length > 1 ? kv[1].replace(kv[1], URLEncoder.encode(kv[1], "UTF-8")) : "")
                            .append("&");
                }

                // Drops the trailing ampersand added after the last pair.
                String encodeQueryString = encodeQuery.substring(0, encodeQuery.length() - 1);
                sb.append(String.format(Locale.CHINA, "?%s", encodeQueryString));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        sb.append(String.format(Locale.CHINA, "\nHost: %s", uri.getHost()));
        sb.append("\n");
        sb.append(String.format(Locale.CHINA, "timestamp: %d", timestamp));
        sb.append("\n");
        sb.append(String.format(Locale.CHINA, "nonce: %1$s", nonce));
        sb.append("\n");
        sb.append(String.format(Locale.CHINA, "product: %1$s", product));

        // The check is case-sensitive: only the exact string GET skips the Content-Type line and
        // body, and a null body still adds the header and blank line.
        if (!method.equals("GET")) {
            sb.append(String.format(Locale.CHINA, "\nContent-Type: %s", contentType));
            sb.append("\n\n");
            if (content != null)
                sb.append(content);
        }

        // Double hash: the canonical text is hashed first, and the key is prefixed only to that
        // hex digest.
        return getStrMD5(secretKey + ":" + getStrMD5(sb.toString()));
    }

    public static String postSign(String spath, String squery, String scontent, String shost, long timestamp, String nonce, String product, String secretKey) {
        String sb = "POST " + spath;
        // The query is appended raw, with no encoding, unlike in getSign.
        if (squery != null && !squery.isEmpty()) {
            sb += "?";
            sb += squery;
        }
        sb += "\n";

        sb += "Host: " + shost;
        sb += "\n";

        sb += "timestamp: " + timestamp;
        sb += "\n";

        sb += "nonce: " + nonce;
        sb += "\n";

        sb += "product: " + product;

        // Content-Type is fixed to application/json and is added only with a non-empty body, so an
        // empty body signs just the header lines.
        if (scontent != null && !scontent.isEmpty()) {
            sb += "\nContent-Type: " + "application/json";
            sb += "\n\n";

            sb += scontent;
        }

        return getStrMD5(secretKey + ":" + getStrMD5(sb));
    }

    public static String getStrMD5(String password) {
        String str = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(password.getBytes("utf-8"));
            byte[] input = md.digest();
            StringBuffer buff = new StringBuffer();
            for (int i = 0; i < input.length; i++) {
                // Bytes below 0x10 give one hex digit and are padded with 0, so 0x0a becomes 0a
                // and the digest is always 32 lowercase hex characters.
                if (Integer.toHexString(0xFF & input[i]).length() == 1) {
                    buff.append("0").append(Integer.toHexString(0xFF & input[i]));
                } else {
                    buff.append(Integer.toHexString(0xFF & input[i]));
                }
            }
            str = buff.toString();
            return str;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * 获取签名
     *
     * @param uri         地址
     * @param method      请求方法 GET 、POST
     * @param contentType 内容类型
     * @param content     请求内容 如果请求方法为GEt 请求为空
     * @param timestamp   时间戳
     * @param nonce       随机字符串
     * @param secretKey   签名密钥 SDK关系，用于签名C和验证S的密钥
     * @return
     */
    public static String getSign2(URI uri, String method, String contentType, String content, long timestamp, String nonce, String secretKey) {
        StringBuilder sb = new StringBuilder();
        // Same canonical text as getSign but without the product line, so the two give different
        // signatures for the same request.
        sb.append(String.format(Locale.CHINA, "%s %s", method, uri.getPath()));

        if (uri.getQuery() != null) {
            try {
                String query = uri.getQuery();

                StringBuilder encodeQuery = new StringBuilder();
                String[] querys = query.split("&");
                for (String q : querys) {
                    String[] kv = q.split("=");
                    encodeQuery.append(kv[0])
                            .append("=")
                            .append(kv.length > 1 ? kv[1].replace(kv[1], URLEncoder.encode(kv[1], "UTF-8")) : "")
                            .append("&");
                }

                String encodeQueryString = encodeQuery.substring(0, encodeQuery.length() - 1);
                sb.append(String.format(Locale.CHINA, "?%s", encodeQueryString));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        sb.append(String.format(Locale.CHINA, "\nHost: %s", uri.getHost()));
        sb.append("\n");
        sb.append(String.format(Locale.CHINA, "timestamp: %d", timestamp));
        sb.append("\n");
        sb.append(String.format(Locale.CHINA, "nonce: %1$s", nonce));

        if (!method.equals("GET")) {
            sb.append(String.format(Locale.CHINA, "\nContent-Type: %s", contentType));
            sb.append("\n\n");
            if (content != null)
                sb.append(content);
        }

        return getStrMD5(secretKey + ":" + getStrMD5(sb.toString()));
    }

    /**
     * 获取签名
     *
     * @param spath       地址
     * @param squery      请求参数
     * @param scontent    请求内容
     * @param shost       主机
     * @param timestamp   时间戳
     * @param nonce       随机字符串
     * @param secretKey   签名密钥 SDK关系，用于签名C和验证S的密钥
     * @return 签名MD5字串
     */
    public static String postSign2(String spath, String squery, String scontent, String shost, long timestamp, String nonce, String secretKey) {
        // Same as postSign without the product line.
        String sb = "POST " + spath;
        if (squery != null && !squery.isEmpty()) {
            sb += "?";
            sb += squery;
        }
        sb += "\n";

        sb += "Host: " + shost;
        sb += "\n";

        sb += "timestamp: " + timestamp;
        sb += "\n";

        sb += "nonce: " + nonce;

        if (scontent != null && !scontent.isEmpty()) {
            sb += "\nContent-Type: " + "application/json";
            sb += "\n\n";

            sb += scontent;
        }

        return getStrMD5(secretKey + ":" + getStrMD5(sb));
    }
}
