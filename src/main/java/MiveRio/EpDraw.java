/*
 * Describes one overlay image and is fixed at construction. EpEditor.exec scales the picture to
 * width by height and puts its top-left corner at x, y. When isAnimation is set, exec adds
 * -ignore_loop 0 before the image's input and shortest=1 to its overlay.
 */
package MiveRio;

/**
 * 叠加到视频上的图片：路径、位置、尺寸，isAnimation 为 true 时是循环播放的动图
 */
public class EpDraw {
    private String picPath;
    private int x;
    private int y;
    private int width;
    private int height;
    private boolean isAnimation;

    public EpDraw(String picPath, int x, int y, int width, int height, boolean isAnimation) {
        this.picPath = picPath;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.isAnimation = isAnimation;
    }

    public String getPicPath() {
        return picPath;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isAnimation() {
        return isAnimation;
    }
}
