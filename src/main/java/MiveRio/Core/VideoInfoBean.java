/*
 * Holds a video's rotation string, width, height, duration and first-frame bitmap, all set in the
 * constructor and never changed. Only rotation, width and height have getters; duration and the
 * first frame are stored but cannot be read back.
 */
package MiveRio.Core;

import android.graphics.Bitmap;

/**
 * 视频信息：旋转角度、宽、高、时长（毫秒）、首帧
 */
public class VideoInfoBean {
    private String videoRotate;
    private int videoWidth;
    private int videoHeight;
    private int videoDuration;
    private Bitmap firstFrame;

    public VideoInfoBean(String videoRotate, int videoWidth, int videoHeight, int videoDuration, Bitmap firstFrame) {
        this.videoRotate = videoRotate;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoDuration = videoDuration;
        this.firstFrame = firstFrame;
    }

    public String getVideoRotate() {
        return videoRotate;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
