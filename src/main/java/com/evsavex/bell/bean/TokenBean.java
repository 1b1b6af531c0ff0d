package com.evsavex.bell.bean;

/**
 * <p>
 * 描述：上传所需的 token、key、ip
 */
public class TokenBean {
    private String token;
    private String key;//保存路径
    private String ip;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
