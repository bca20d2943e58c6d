package com.youyi.yycolorpickerlibrary.Core;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;

/**
 * Stand-in for the youyi colour picker SDK (not served): a list of named colours in a dialog.
 */
public class YYColorPickerSDK {
    private static final String[] NAMES = {"白色", "黑色", "红色", "橙色", "黄色", "绿色", "青色", "蓝色", "紫色", "灰色"};
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFE53935, 0xFFFB8C00, 0xFFFDD835,
            0xFF43A047, 0xFF00ACC1, 0xFF1E88E5, 0xFF8E24AA, 0xFF9E9E9E};
    private static final YYColorPickerSDK ourInstance = new YYColorPickerSDK();

    public static YYColorPickerSDK getInstance() {
        return ourInstance;
    }

    public void choseColor(Context context, int nowColor, boolean showAlpha, final OnColorListener listener) {
        int checked = -1;
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == nowColor) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context).setTitle("选择颜色").setSingleChoiceItems(NAMES, checked, (dialog, which) -> {
            dialog.dismiss();
            listener.result(COLORS[which], String.format("#%08X", COLORS[which]));
        }).show();
    }

    public interface OnColorListener {
        void result(int colorInt, String colorStr);
    }
}
