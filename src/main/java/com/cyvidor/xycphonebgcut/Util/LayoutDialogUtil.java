/*
 * Builds dialogs in code: an AlertDialog for confirmations, one progress dialog held in the
 * singleton's fields, and dialogs anchored to the bottom for a saved image or a menu. The confirm
 * dialog is static and keeps no state, while the loading methods share mLoadingDialog and its
 * views, so loading_progress has an effect only between loading_show and loading_hide. Bottom
 * dialogs all go through showButtom, which shows the dialog at once and returns it for more setup.
 */
package com.cyvidor.xycphonebgcut.Util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 各种弹窗：确认框、进度框、底部图片框、底部菜单
 */
public class LayoutDialogUtil {
    private static final LayoutDialogUtil ourInstance = new LayoutDialogUtil();

    public static LayoutDialogUtil getInstance() {
        return ourInstance;
    }

    private LayoutDialogUtil() {
    }

    /**
     * 确认框，点确定回调 true，点取消回调 false
     */
    public static void showSureDialog(Context context, boolean cancelable, String title, String msg,
                                      boolean showCancel, boolean showSure, String cancelText, String sureText,
                                      final OnResultClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancelable);
        // A button that is turned off is left out; with cancelable true, closing by back press
        // calls no listener at all.
        if (showCancel) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.result(false);
                }
            });
        }
        if (showSure) {
            builder.setPositiveButton(sureText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.result(true);
                }
            });
        }
        builder.show();
    }

    /**
     * State of the single loading dialog; mLoadingMsg is kept so the progress text can be rebuilt
     * as message plus percent.
     */
    private Dialog mLoadingDialog;
    private TextView mLoadingText;
    private ProgressBar mLoadingBar;
    private String mLoadingMsg;

    /**
     * 带进度的加载框，取消时回调
     */
    public void loading_show(Context context, String msg, final OnCancelListener listener) {
        // Dismisses any earlier loading dialog first, so only one is tracked and none is left open
        // without a reference.
        loading_hide();
        mLoadingMsg = msg;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        mLoadingText = new TextView(context);
        mLoadingText.setText(msg);
        // The horizontal style gives a determinate bar; with max 100, progress values are
        // percentages.
        mLoadingBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mLoadingBar.setMax(100);
        layout.addView(mLoadingText);
        layout.addView(mLoadingBar);
        mLoadingDialog = new Dialog(context);
        mLoadingDialog.setContentView(layout);
        // Runs when the user cancels, for example by back press; loading_hide only dismisses,
        // which does not call this.
        mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.oncancel();
                }
            }
        });
        mLoadingDialog.show();
    }

    public void loading_progress(int progress) {
        // Calls before loading_show or after loading_hide are ignored. The text is message plus
        // number: message "Saving " with 40 shows "Saving 40%".
        if (mLoadingDialog != null) {
            mLoadingText.setText(mLoadingMsg + progress + "%");
            mLoadingBar.setProgress(progress);
        }
    }

    public void loading_hide() {
        if (mLoadingDialog != null) {
            // An exception from dismiss is printed and swallowed, and the field is cleared either
            // way so the next show starts fresh.
            try {
                mLoadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLoadingDialog = null;
        }
    }

    /**
     * 底部弹窗显示刚保存的图片
     */
    public void buttomImgDialog(Context context, String imgPath) {
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        // Glide fills the image asynchronously, and the 200 dp minimum keeps the view that tall
        // while it loads.
        imageView.setMinimumHeight(DpUtil.dip2px(context, 200));
        Glide.with(context).load(imgPath).into(imageView);
        showButtom(context, imageView).setCanceledOnTouchOutside(true);
    }

    /**
     * 底部菜单，点击后关闭并回调位置；showCancel 为 true 时最后加一行"取消"
     */
    public void buttomMenuDialog(Context context, List<MenuBean> list, final OnMenuClickListener listener, boolean showCancel) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The dialog is made first so each row's click handler can dismiss it.
        final Dialog dialog = showButtom(context, layout);
        for (int i = 0; i < list.size(); i++) {
            MenuBean menuBean = list.get(i);
            // With a detail the row reads name, two spaces, detail; a null detail shows the name
            // alone.
            String name = menuBean.detail == null ? menuBean.name : menuBean.name + "  " + menuBean.detail;
            // Copied to a final local so each row reports its own index; the cancel row added
            // after the loop reports nothing.
            final int position = i;
            addMenuItem(layout, menuBean.img, name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.click(position);
                }
            });
        }
        if (showCancel) {
            addMenuItem(layout, 0, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    private void addMenuItem(LinearLayout layout, int img, String name, View.OnClickListener listener) {
        Context context = layout.getContext();
        LinearLayout item = new LinearLayout(context);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(32, 32, 32, 32);
        // An img of 0 means no icon; otherwise a 24 dp square icon comes before the text.
        if (img != 0) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(img);
            item.addView(imageView, new LinearLayout.LayoutParams(DpUtil.dip2px(context, 24), DpUtil.dip2px(context, 24)));
        }
        TextView textView = new TextView(context);
        textView.setText(name);
        textView.setPadding(24, 0, 0, 0);
        item.addView(textView);
        item.setOnClickListener(listener);
        layout.addView(item);
    }

    private Dialog showButtom(Context context, View view) {
        Dialog dialog = new Dialog(context);
        // The content view gets a white background, and the window is placed at the bottom at full
        // width.
        view.setBackgroundColor(0xFFFFFFFF);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        return dialog;
    }

    /**
     * Data for one menu row: an icon resource ID (0 for none), a name and an optional detail, read
     * directly by the outer class.
     */
    public static class MenuBean {
        private int img;
        private String name;
        private String detail;

        public MenuBean(int img, String name, String detail) {
            this.img = img;
            this.name = name;
            this.detail = detail;
        }
    }

    public interface OnResultClickListener {
        void result(boolean isOK);
    }

    public interface OnCancelListener {
        void oncancel();
    }

    public interface OnMenuClickListener {
        void click(int position);
    }
}
