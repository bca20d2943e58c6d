/*
 * One row of the history table, fixed at construction; historyID and path have getters, while type
 * is stored with none.
 */
package com.cyvidor.xycphonebgcut.Bean.SQL;

/**
 * 历史记录：保存的图片或视频
 */
public class HistoryBean {
    private String historyID;
    private String path;
    private String type;

    public HistoryBean(String historyID, String path, String type) {
        this.historyID = historyID;
        this.path = path;
        this.type = type;
    }

    public String getHistoryID() {
        return historyID;
    }

    public String getPath() {
        return path;
    }
}
