/*
 * Groups a name, a path and an int size as one BaseBean subclass.
 */
package com.evsavex.bell.bean;

import com.evsavex.bell.base.BaseBean;

/**
 * <p>
 * 描述：扫描的音乐实体
 */

public class ScanMusicBean extends BaseBean {
    private String name;
    private String path;
    private int size;
}
