/*
 * Holds the details of an available app update as a plain mutable bean. Setters store values
 * without any checks, so a field stays null, 0 or false until it is set.
 */
package com.vellelor.app.cookbook.upgrade;

/**
 * 软件更新信息
 */
public class AppUpgradeBo {

    /**
     * 更新说明，可含 HTML
     */
    private String content;

    /**
     * 安装包大小（字节）
     */
    private long realSize;

    /**
     * 便于显示的安装包大小，如 "2.5MB"
     */
    private String size;

    /**
     * 安装包下载地址
     */
    private String url;

    /**
     * 版本号
     */
    private int vcode;

    /**
     * 版本名
     */
    private String vname;

    /**
     * 发布日期
     */
    private String releaseDate;

    /**
     * 是否重要更新（强制更新）
     */
    private boolean important;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRealSize(long realSize) {
        this.realSize = realSize;
    }

    /**
     * size is a display string kept apart from realSize, and this class does nothing to keep the
     * two consistent.
     */
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVcode(int vcode) {
        this.vcode = vcode;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    /**
     * Defaults to false, so an update counts as not important unless setImportant(true) is called.
     */
    public boolean isImportant() {
        return important;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }
}
