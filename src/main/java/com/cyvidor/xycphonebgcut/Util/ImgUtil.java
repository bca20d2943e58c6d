/*
 * Writes bitmaps as PNG files into an app folder on external storage, optionally scaled to a tenth
 * or to a given width, and asks the media scanner to index a saved file. Each save ends in
 * saveBitmpToAPPFilePng, which returns the absolute path or an empty string.
 */
package com.cyvidor.xycphonebgcut.Util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.cyvidor.xycphonebgcut.AD.MyApp;

import java.io.File;
import java.io.FileOutputStream;

public class ImgUtil {

    /**
     * 保存为 PNG 到 APP 文件夹，返回路径，失败返回 ""
     */
    public static String saveBitmpToAPPFilePng(Bitmap bitmap, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "xycphonebgcut");
        dir.mkdirs();
        // If the folder could not be made, opening this file throws and "" is returned; a file of
        // the same name is overwritten.
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 缩小到 10% 后保存，用作封面
     */
    public static String saveBitmpToAPPFilePng10Percent(Bitmap bitmap, String name) {
        // Integer division with a floor of one: 800x600 becomes 80x60 and 5x5 becomes 1x1; the
        // file name gets _10 appended.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 10), Math.max(1, bitmap.getHeight() / 10), true);
        return saveBitmpToAPPFilePng(small, name + "_10");
    }

    /**
     * 按宽度等比缩放后保存
     */
    public static String saveBitmpToFileByWidth(Bitmap bitmap, String name, int width) {
        // Multiplying before dividing keeps the ratio: 800x600 at width 400 gives height 300.
        int height = bitmap.getHeight() * width / bitmap.getWidth();
        return saveBitmpToAPPFilePng(Bitmap.createScaledBitmap(bitmap, width, height, true), name);
    }

    /**
     * 通知系统相册扫描文件
     */
    public static void noticSystem(String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        MyApp.getContext().sendBroadcast(intent);
    }
}
