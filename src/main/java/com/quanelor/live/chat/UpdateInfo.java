/*
 * Holds the result of one update check, filled in a single constructor call. Several getters are
 * pairs that read the same field.
 */
package com.quanelor.live.chat;

/**
 * The latest version info. type: 0 no update, 1 forced update, 2 optional update.
 */
public class UpdateInfo {
    private String content;
    private String url;
    private int type;
    private String packageName;
    private String title;
    private int versionCode;
    private String version;

    public UpdateInfo(String content, String url, int type, String packageName, String title, int versionCode, String version) {
        this.content = content;
        this.url = url;
        this.type = type;
        this.packageName = packageName;
        this.title = title;
        this.versionCode = versionCode;
        this.version = version;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the same type value as getType.
     */
    public int getStatus() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the same url as getUrl.
     */
    public String getDownloadUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getVersion() {
        return version;
    }
}
