/*
 * One row from HistoryDao, used for both the make table and the scan table, plus a checked flag
 * for selection.
 */
package com.zennemex.netty.bean;

/**
 * One history row: a made code (content, image path) or a scan (content, count).
 */
public class HistoryBean {

    /**
     * The row's AUTOINCREMENT key, which HistoryDao's delete methods take.
     */
    private long _id;
    private String content;
    /**
     * Null for scan rows, which have no path column.
     */
    private String path;
    /**
     * Milliseconds as a string.
     */
    private String timestamp;
    /**
     * The times a scan content was read. Make rows always get 0 from HistoryDao.query.
     */
    private int count;
    /**
     * Not stored in the database; false on every new bean.
     */
    private boolean checked;

    public HistoryBean(long _id, String content, String path, String timestamp, int count) {
        this._id = _id;
        this.content = content;
        this.path = path;
        this.timestamp = timestamp;
        this.count = count;
    }

    public long get_id() {
        return _id;
    }

    public String getContent() {
        return content;
    }

    public String getPath() {
        return path;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getCount() {
        return count;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
