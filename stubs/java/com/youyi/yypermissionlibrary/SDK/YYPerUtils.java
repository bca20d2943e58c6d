package com.youyi.yypermissionlibrary.SDK;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

/**
 * Stand-in for the youyi permission SDK (not served): reports storage permission at once when it
 * is held, else shows the purpose and asks the system for it.
 */
public class YYPerUtils {
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    public static void sdThree(Context context, String desc, OnPerListener listener) {
        sdMIThree(context, desc, listener);
    }

    public static void sdMIThree(Context context, String desc, final OnPerListener listener) {
        if (ContextCompat.checkSelfPermission(context, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            listener.result(true, PERMISSION);
            return;
        }
        if (!(context instanceof FragmentActivity)) {
            listener.result(false, PERMISSION);
            return;
        }
        final FragmentActivity activity = (FragmentActivity) context;
        new AlertDialog.Builder(activity).setTitle("权限申请").setMessage(desc)
                .setNegativeButton("取消", (d, w) -> listener.result(false, PERMISSION))
                .setPositiveButton("去授权", (d, w) -> {
                    PermissionFragment fragment = new PermissionFragment();
                    fragment.mListener = listener;
                    activity.getSupportFragmentManager().beginTransaction().add(fragment, "YYPerUtils").commitNow();
                    fragment.requestPermissions(new String[]{PERMISSION}, 1);
                }).show();
    }

    public static class PermissionFragment extends Fragment {
        OnPerListener mListener;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (mListener != null) {
                mListener.result(granted, PERMISSION);
            }
        }
    }
}
