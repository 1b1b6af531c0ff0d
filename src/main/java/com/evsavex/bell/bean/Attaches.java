package com.evsavex.bell.bean;

/**
 * <p>
 * 描述：反馈附件（Gson 序列化后上传）
 */
public class Attaches {
    private int width;//宽
    private int height;//高
    private String filepath;//保存路径
    private int filetype;//文件种类（1：图片 2：gif 3：视频）

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setFiletype(int filetype) {
        this.filetype = filetype;
    }
}
