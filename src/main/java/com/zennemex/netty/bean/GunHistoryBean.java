package com.zennemex.netty.bean;

/**
 * One content read by the continuous scan, with how often it was read.
 */
public class GunHistoryBean {

    private String content;
    /**
     * HistoryDao.saveScanHistory parses this with Long.parseLong, so it must be digits.
     */
    private String timestamp;
    /**
     * The first read counts as 1.
     */
    private int count = 1;

    public GunHistoryBean(String content, String timestamp) {
        this.content = content;
        this.timestamp = timestamp;
    }

    public String getContent() {
        return content;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
