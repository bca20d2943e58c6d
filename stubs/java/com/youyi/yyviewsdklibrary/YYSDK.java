package com.youyi.yyviewsdklibrary;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youyi.yyviewsdklibrary.Dialog.photoview.PhotoView;

/**
 * Stand-in for the youyi view SDK's entry point (not served): shows an image large in a dialog,
 * closed by a tap.
 */
public class YYSDK {
    private static final YYSDK ourInstance = new YYSDK();

    public static YYSDK getInstance() {
        return ourInstance;
    }

    public void showBigImg(Context context, ImageView fromView, String url, boolean canSave) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        PhotoView photoView = new PhotoView(context);
        photoView.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(photoView);
        Glide.with(context).load(url).into(photoView);
        dialog.show();
    }
}
