/*
 * Gives one 50 millisecond vibration through the vibrator system service, and does nothing when
 * that service is unavailable.
 */
package com.cyvidor.xycphonebgcut.Util;

import android.content.Context;
import android.os.Vibrator;

public class ClickUtils {
    /**
     * 短振动一下
     */
    public static void onlyVibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(50);
        }
    }
}
