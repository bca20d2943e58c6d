package com.youyi.yychosesdk.models.album.entity;

/**
 * Stand-in for the youyi chooser SDK's picked media entry (not served).
 */
public class Photo {
    public String path;

    public Photo(String path) {
        this.path = path;
    }
}
