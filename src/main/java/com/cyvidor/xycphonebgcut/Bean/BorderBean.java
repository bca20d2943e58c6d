/*
 * Holds a success flag and a file path, both fixed at construction and readable through getters.
 */
package com.cyvidor.xycphonebgcut.Bean;

/**
 * 视频加边框的结果，通过 EventBus 传递
 */
public class BorderBean {
    private boolean success;
    private String path;

    public BorderBean(boolean success, String path) {
        this.success = success;
        this.path = path;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getPath() {
        return path;
    }
}
