package com.youyi.yyfilepickerlibrary.SDK;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the youyi file picker SDK (not served): lists the device storage's files with the
 * given endings in a dialog, newest first, and hands back the one tapped.
 */
public class YYPickSDK {
    private final Context mContext;

    private YYPickSDK(Context context) {
        mContext = context;
    }

    public static YYPickSDK getInstance(Context context) {
        return new YYPickSDK(context);
    }

    public void choseFileList(int maxNum, boolean showSystem, final OnPickListener listener, String... ends) {
        final List<File> files = new ArrayList<>();
        findFiles(Environment.getExternalStorageDirectory(), Arrays.asList(ends), files);
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        String[] names = new String[files.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = files.get(i).getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("选择文件");
        if (names.length == 0) {
            builder.setMessage("没有找到文件");
        }
        builder.setItems(names, (dialog, which) -> {
            List<String> result = new ArrayList<>();
            result.add(files.get(which).getAbsolutePath());
            listener.result(true, "", result);
        }).setOnCancelListener(dialog -> listener.result(false, "取消选择", null)).show();
    }

    private static void findFiles(File dir, List<String> ends, List<File> out) {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File file : list) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                findFiles(file, ends, out);
            } else if (name.contains(".") && ends.contains(name.substring(name.lastIndexOf('.') + 1))) {
                out.add(file);
            }
        }
    }

    public interface OnPickListener {
        void result(boolean isOk, String msg, List<String> list);
    }
}
