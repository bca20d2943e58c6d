package com.youyi.yypermissionlibrary.SDK;

/**
 * Stand-in for the youyi permission SDK's listener (not served).
 */
public interface OnPerListener {
    void result(boolean isGranted, String permission);
}
