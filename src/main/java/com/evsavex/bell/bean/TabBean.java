/*
 * Models one tab with its display fields and an optional list of nested subtabs, each of which
 * points at its parent by parentid. Fields are public yet also exposed through getters. Both style
 * getters map 0 or -1 to 1, so reading the raw field can give a different result than the getter.
 */
package com.evsavex.bell.bean;

import com.evsavex.bell.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class TabBean extends BaseBean {
    /**
     * The constructor does not set subtabs, so it stays null until setSubtabs is called.
     */
    private List<SubtabsBean> subtabs;
    public String title;
    public int id;
    public int position;
    public String iconurl;
    public int tabstyle;

    /**
     * Argument order differs from field order: tabstyle comes before position, so swapped ints
     * compile without error.
     */
    public TabBean(String title, int id, String iconurl, int tabstyle, int position) {
        this.title = title;
        this.id = id;
        this.position = position;
        this.iconurl = iconurl;
        this.tabstyle = tabstyle;
    }

    public String getIconurl() {
        return iconurl;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }


    public int getPosition() {
        return position;
    }

    public int getTabstyle() {
        // For example, a tabstyle of 0 or -1 returns 1, while 3 returns 3.
        if (tabstyle == 0 || tabstyle == -1) return 1;
        return tabstyle;
    }

    public List<SubtabsBean> getSubtabs() {
        return subtabs;
    }

    public void setSubtabs(List<SubtabsBean> subtabs) {
        this.subtabs = subtabs;
    }

    public static class SubtabsBean implements Serializable {
        public int id;
        public int parentid;
        public String iconurl;
        public String title;
        /**
         * 布局样式，0 或 -1 时按默认值 1 处理
         */
        public int tabStyle;

        /**
         * Takes parentid first and title after iconurl, unlike TabBean's constructor, so check the
         * order when building one.
         */
        public SubtabsBean(int parentid, int id, String iconurl, String title, int tabStyle) {
            this.parentid = parentid;
            this.iconurl = iconurl;
            this.title = title;
            this.id = id;
            this.tabStyle = tabStyle;
        }

        public int getId() {
            return id;
        }

        public int getParentid() {
            return parentid;
        }

        public String getTitle() {
            return title;
        }

        public String getIconurl() {
            return iconurl;
        }

        public int getTabStyle() {
            if (tabStyle == 0 || tabStyle == -1) return 1;
            return tabStyle;
        }
    }

}
