/*
 * Settings for one source video that EpEditor reads: its path, an optional clip window and overlay
 * pictures. clip and addDraw return this for chaining, and a second clip call replaces the first
 * window. getEpDraws returns the internal list itself, so changes made to it reach exec.
 */
package MiveRio;

import java.util.ArrayList;
import java.util.List;

/**
 * 待处理的视频：路径、剪切区间（秒）和叠加的图片
 */
public class EpVideo {
    private String videoPath;
    private float clipStart;
    private float clipDuration;
    private boolean isClip;
    private List<EpDraw> epDraws = new ArrayList<>();

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public EpVideo clip(float start, float duration) {
        isClip = true;
        clipStart = start;
        clipDuration = duration;
        return this;
    }

    public EpVideo addDraw(EpDraw epDraw) {
        epDraws.add(epDraw);
        return this;
    }

    public boolean isClip() {
        return isClip;
    }

    public float getClipStart() {
        return clipStart;
    }

    public float getClipDuration() {
        return clipDuration;
    }

    public List<EpDraw> getEpDraws() {
        return epDraws;
    }
}
