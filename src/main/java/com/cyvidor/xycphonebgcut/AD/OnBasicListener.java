/*
 * Callback carrying a boolean outcome and a message string.
 */
package com.cyvidor.xycphonebgcut.AD;

public interface OnBasicListener {
    void result(boolean boo, String msg);
}
