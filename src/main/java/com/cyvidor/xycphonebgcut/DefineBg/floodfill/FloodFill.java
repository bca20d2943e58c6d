/*
 * Scanline flood fill on an int copy of a bitmap's pixels. setBitmapConfiguration must run first
 * with the bitmap's width and height, because it sizes the buffer that start reads into and writes
 * back from. start paints the run of target-colored pixels through each seed and queues new seeds
 * from the rows above and below. It then copies the whole buffer back into the bitmap.
 */
package com.cyvidor.xycphonebgcut.DefineBg.floodfill;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import java.util.ArrayDeque;

/**
 * 油漆桶填充：把与种子点相连、颜色与种子点相同的区域填成画笔颜色
 */
public class FloodFill {
    private String mTag;
    private Bitmap mBitmap;
    private int mPaintColor = Color.WHITE;
    private int mWidth;
    private int mHeight;
    private int[] mPixels;

    /**
     * @param bitmap 要填充的图，可为 null，在 start 中给出
     */
    public FloodFill(String tag, Bitmap bitmap) {
        mTag = tag;
        mBitmap = bitmap;
    }

    public void changePaintColor(int color) {
        mPaintColor = color;
    }

    public void setBitmapConfiguration(int width, int height) {
        mWidth = width;
        mHeight = height;
        // This buffer is reused by every start call, which reads the whole width by height area of
        // the bitmap it is given.
        mPixels = new int[width * height];
    }

    /**
     * 从 pt 开始按行扫描填充，结果写回 bitmap（需可修改）
     */
    public void start(Bitmap bitmap, PointF pt) {
        mBitmap = bitmap;
        int x0 = (int) pt.x;
        int y0 = (int) pt.y;
        // A seed outside the configured size returns without touching the bitmap. Coordinates are
        // truncated toward zero, so (3.7, 2.9) seeds pixel (3, 2).
        if (x0 < 0 || y0 < 0 || x0 >= mWidth || y0 >= mHeight) {
            return;
        }
        mBitmap.getPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
        // The target is the exact ARGB value at the seed, so a pixel that differs only in alpha is
        // not filled.
        int target = mPixels[y0 * mWidth + x0];
        // Without this check, painted pixels would still equal the target and be queued again, so
        // the loop would never end.
        if (target == mPaintColor) {
            return;
        }
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        queue.add(new int[]{x0, y0});
        while (!queue.isEmpty()) {
            int[] p = queue.poll();
            int y = p[1];
            int row = y * mWidth;
            // A queued point may already be painted by a run reached from another seed, so it is
            // skipped.
            if (mPixels[row + p[0]] != target) {
                continue;
            }
            int left = p[0];
            // Grows left and then right while the neighbors match, giving the full run [left,
            // right] on this row.
            while (left > 0 && mPixels[row + left - 1] == target) {
                left--;
            }
            int right = p[0];
            while (right < mWidth - 1 && mPixels[row + right + 1] == target) {
                right++;
            }
            // 上下两行每段相连的区域只入队一次
            boolean upRun = false;
            boolean downRun = false;
            for (int x = left; x <= right; x++) {
                mPixels[row + x] = mPaintColor;
                // Example: if the row above the run reads T T x T, seeds are queued only at the
                // first and fourth columns.
                boolean up = y > 0 && mPixels[row - mWidth + x] == target;
                if (up && !upRun) {
                    queue.add(new int[]{x, y - 1});
                }
                upRun = up;
                boolean down = y < mHeight - 1 && mPixels[row + mWidth + x] == target;
                if (down && !downRun) {
                    queue.add(new int[]{x, y + 1});
                }
                downRun = down;
            }
        }
        mBitmap.setPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
    }
}
