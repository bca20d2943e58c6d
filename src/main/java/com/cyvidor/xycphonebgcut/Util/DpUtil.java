/*
 * Converts dp to whole pixels by display density, rounding to nearest: 11 dp at density 1.5 is
 * 16.5, which gives 17.
 */
package com.cyvidor.xycphonebgcut.Util;

import android.content.Context;

public class DpUtil {
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
