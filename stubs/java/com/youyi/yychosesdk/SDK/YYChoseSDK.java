package com.youyi.yychosesdk.SDK;

import android.content.Context;

import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yyfilepickerlibrary.SDK.YYPickSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the youyi photo and video chooser SDK (not served): picks one image or video from
 * the device storage through the file picker's list dialog.
 */
public class YYChoseSDK {
    private final Context mContext;

    private YYChoseSDK(Context context) {
        mContext = context;
    }

    public static YYChoseSDK getInstance(Context context) {
        return new YYChoseSDK(context);
    }

    public void chosePic(boolean showCamera, int maxCount, OnSelectListener listener) {
        chose(maxCount, listener, "jpg", "jpeg", "png", "webp");
    }

    public void choseVideo(int maxCount, OnSelectListener listener) {
        chose(maxCount, listener, "mp4", "3gp", "mkv", "webm");
    }

    private void chose(int maxCount, final OnSelectListener listener, String... ends) {
        YYPickSDK.getInstance(mContext).choseFileList(maxCount, false, new YYPickSDK.OnPickListener() {
            @Override
            public void result(boolean isOk, String msg, List<String> list) {
                if (!isOk) {
                    listener.onCancel();
                    return;
                }
                ArrayList<Photo> photos = new ArrayList<>();
                for (String path : list) {
                    photos.add(new Photo(path));
                }
                listener.onResult(photos, true);
            }
        }, ends);
    }

    public interface OnSelectListener {
        void onResult(ArrayList<Photo> photos, boolean isOriginal);

        void onCancel();
    }
}
