/*
 * Starts the activity of the given class from the given context, with no extras.
 */
package com.cyvidor.xycphonebgcut.Util;

import android.content.Context;
import android.content.Intent;

public class ActivityUtil {
    public static void skipActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }
}
