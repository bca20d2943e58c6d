/*
 * Shows a chosen video playing inside a frame image and exports the framed video. onCreate reads
 * the video path from the intent, and a SurfaceHolder callback builds a looping MediaPlayer each
 * time the surface appears, which onResume and onPause then resume and pause. On every resume
 * showData picks the frame, either from the stored BgInfoBean file or from the bundled drawable,
 * and setBgByBitmap flood-fills a copy of it with mBgColor and lays the CardView over the frame's
 * cut rectangle. Save writes that filled copy to a file and passes it to YYVideoSDK.addBorderNew
 * on a background thread, then registers the output with the media store and opens the player
 * screen.
 */
package com.cyvidor.xycphonebgcut.DefineBg;

import MiveRio.Core.VideoInfoBean;
import MiveRio.OnEditorListener;
import MiveRio.YYVideoSDK;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yycolorpickerlibrary.Core.YYColorPickerSDK;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.cyvidor.xycphonebgcut.AD.ADSDK;
import com.cyvidor.xycphonebgcut.AD.MyApp;
import com.cyvidor.xycphonebgcut.Activity.BaseActivity;
import com.cyvidor.xycphonebgcut.Activity.VideoPlayingActivity;
import com.cyvidor.xycphonebgcut.Bean.BorderBean;
import com.cyvidor.xycphonebgcut.Bean.SQL.HistoryBeanSqlUtil;
import com.cyvidor.xycphonebgcut.DefineBg.floodfill.FloodFill;
import com.cyvidor.xycphonebgcut.R;
import com.cyvidor.xycphonebgcut.Util.ActivityUtil;
import com.cyvidor.xycphonebgcut.Util.BackgroundExecutor;
import com.cyvidor.xycphonebgcut.Util.DataUtil;
import com.cyvidor.xycphonebgcut.Util.ImgUtil;
import com.cyvidor.xycphonebgcut.Util.LayoutDialogUtil;
import com.cyvidor.xycphonebgcut.Util.RandomUtil;
import com.cyvidor.xycphonebgcut.Util.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DefineBgActivity_Video extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DefineBgActivity_Video";
    private ImageView mIdImg;
    private ImageView mBtClose;
    private ImageView mBtChangeContent;
    private ImageView mBtChangeBg;
    private ImageView mBtChangeColor;
    private ImageView mBtSave;
    private CardView mIdCardView;
    /**
     * Describes the current frame: its overall width and height plus the cut rectangle (cut_left,
     * cut_top, cut_right, cut_bottom) and corner radius, all in frame-image pixels; showData
     * replaces it on every resume.
     */
    private BgInfoBean mBgInfoBean;
    /**
     * Fill colour handed to FloodFill; starts white and changes only through the colour picker, so
     * it survives frame changes.
     */
    private int mBgColor=Color.WHITE;
    /**
     * Frame decoded with default density handling; this is the source that setBgByBitmap copies
     * and fills, so it is never drawn on directly.
     */
    private Bitmap mBgBitmapFalseSize;
    private Bitmap mBgBitmapTrueSize;
    private SurfaceView mIdSurfaceView;
    /**
     * Source video; set from the "videoPath" intent extra and replaced by the video picker, and
     * read both when the player is built and when saving.
     */
    private String mVideoPath;
    /**
     * Null until surfaceCreated runs and again after surfaceDestroyed releases it, so every user
     * checks for null first.
     */
    private MediaPlayer mMediaPlayer;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_define_bg_video);
        initView();
        // Read before the holder callback can fire, because surfaceCreated passes this path to
        // setDataSource.
        mVideoPath = getIntent().getStringExtra("videoPath");
        mIdSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(final SurfaceHolder holder) {
                try {
                    // setDisplay and setDataSource come before prepareAsync, which returns at
                    // once; playback starts only in onPrepared, once the player is ready.
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setLooping(true);
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mMediaPlayer.start();
                        }
                    });
                    mMediaPlayer.setDisplay(holder);
                    mMediaPlayer.setDataSource(mVideoPath);
                    mMediaPlayer.prepareAsync();
                } catch (Exception e) {
                    // A bad path or an unreadable source ends up here and is only logged, so the
                    // surface stays empty.
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The player goes with its surface; surfaceCreated builds a new one on return.
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }
        });
    }

    /**
     * Binds the views; all five buttons share this activity as listener and are told apart by id
     * in onClick.
     */
    private void initView() {
        mIdImg = (ImageView) findViewById(R.id.id_img);
        mBtClose = (ImageView) findViewById(R.id.bt_close);
        mBtChangeContent = (ImageView) findViewById(R.id.bt_change_content);
        mBtChangeBg = (ImageView) findViewById(R.id.bt_change_bg);
        mBtChangeColor = (ImageView) findViewById(R.id.bt_change_color);
        mBtSave = (ImageView) findViewById(R.id.bt_save);

        mBtClose.setOnClickListener(this);
        mBtChangeContent.setOnClickListener(this);
        mBtChangeBg.setOnClickListener(this);
        mBtChangeColor.setOnClickListener(this);
        mBtSave.setOnClickListener(this);
        mIdSurfaceView = (SurfaceView) findViewById(R.id.id_surface_view);
        mIdCardView = (CardView) findViewById(R.id.id_card_view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the surface is not created yet, so the player is still null and
        // start is skipped. Later resumes continue playback paused in onPause; after the surface
        // went away, surfaceCreated starts a new player instead.
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
        // showData runs on every resume, not just once, so whatever DataUtil holds now is reloaded
        // after returning from another screen, such as the background list opened by bt_change_bg.
        showData();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mMediaPlayer) {
            mMediaPlayer.pause();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            // Stopped before release; the field is not cleared because the activity is going away.
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
    }
    /**
     * Falls back to the bundled frame when there is no stored info, its sd_path is empty, the file
     * is missing, or the stored name is "normal.png"; only otherwise is the stored file decoded.
     * Either way setBgByBitmap then runs, so the display always matches mBgInfoBean and the two
     * bitmaps.
     */
    private void showData() {
        BgInfoBean bgInfoBean = DataUtil.getBgJson(MyApp.getContext());
        if(bgInfoBean==null){
            //本地数据为空。
            useLocalBg();
        }else{
            this.mBgInfoBean=bgInfoBean;
            String sdPath = bgInfoBean.getSd_path();
            if(TextUtils.isEmpty(sdPath)){
                //内部地址为空，使用本地背景
                useLocalBg();
            }else{
                File file = new File(sdPath);
                if(file.exists()){
                    //本地文件存在,判断是否是默认背景
                    if(mBgInfoBean.getName().equals("normal.png")){
                        //是默认背景。
                        useLocalBg();
                    }else{
                        //非默认背景，直接获取缓存内容
                        mBgBitmapFalseSize =getBitmapRealSizeByPath(mBgInfoBean.getSd_path(), false);
                        // Both bitmaps come from the same file; they differ only in the decode
                        // option chosen by the flag.
                        mBgBitmapTrueSize =getBitmapRealSizeByPath(mBgInfoBean.getSd_path(), true);
                    }
                }else{
                    //本地文件不存在 ，直接用本地内容，即使是默认
                    useLocalBg();
                }
            }
        }
        setBgByBitmap();
    }

    /**
     * 使用本地背景
     */
    private void useLocalBg() {
        //华为mate50
        mBgInfoBean = new BgInfoBean("huawei_mate50", BgEnum.BgPhone,"huawei","huawei_mate50","","",
                1067,800,370,46,694,755,30,0,0,0,"");
        //获取手机壳图片Bitmap
        mBgBitmapFalseSize = getBitmapRealSize(R.drawable.normalbg, false);
        // The bean's numbers describe the bundled normalbg drawable, so the bean and the bitmaps
        // must stay paired for the cut rectangle to line up.
        mBgBitmapTrueSize = getBitmapRealSize(R.drawable.normalbg, true);
    }

    /**
     * Created once and reused; colour and bitmap size are set again on each setBgByBitmap call, so
     * reuse does not carry over a stale size.
     */
    private FloodFill mFloodFill;
    /**
     * Does two independent jobs. It registers a one-shot layout listener that places the CardView,
     * and at once flood-fills a fresh copy of the frame and loads it into mIdImg. Each call adds
     * its own listener, and that listener removes itself after its first pass with a real size.
     */
    private void setBgByBitmap() {
        //各部分尺寸作为数据类重新生成
        final ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(mIdCardView.getLayoutParams());
        mIdImg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Measured size of the image view, which scales the cut rectangle from frame
                // pixels to screen pixels.
                int width= mIdImg.getMeasuredWidth();
                int height= mIdImg.getMeasuredHeight();
                // Before the first real layout the size is zero; returning without removing the
                // listener lets a later pass try again.
                if(width==0||height==0){
                    return;
                }
                // removeOnGlobalLayoutListener exists from API 16; older devices only have the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mIdImg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mIdImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // 图片控件顶部偏移
                int topBarHeight=mIdImg.getTop();
                Log.d(TAG, "尺寸00："+width+":"+height);

                //获取宽高
                int dstWidth = mBgInfoBean.getCut_right() - mBgInfoBean.getCut_left();
                // Cut size in frame pixels, taken from opposite edges: left 100 and right 700 give
                // 600.
                int dstHeight = mBgInfoBean.getCut_bottom() - mBgInfoBean.getCut_top();
                int dstRadius = mBgInfoBean.getCut_radio();
                Log.d(TAG, "尺寸01："+dstWidth+":"+dstHeight);
                //开始修改尺寸
                //计算当前ImageView宽度比例
                float ivScaleWidth = ((float) width) / mBgInfoBean.getWidth();
                // The scale uses width only: a 540 px wide view over a 1080 px frame gives 0.5.
                Log.d(TAG, "尺寸01倍数："+width+":"+mBgInfoBean.getWidth()+":"+ivScaleWidth);
                //开始应用尺寸
                RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(layoutParams);
                // Height and corner radius use the same width factor, which keeps the cut's aspect
                // ratio. With a factor of 0.5, a 600 × 1200 cut becomes a 300 × 600 card.
                params.width= ((int) (dstWidth * ivScaleWidth));
                params.height= ((int) (dstHeight * ivScaleWidth));
                Log.d(TAG, "尺寸02："+params.width+":"+params.height);
                mIdCardView.setRadius( ((int) (dstRadius *ivScaleWidth)));
                //边距
                params.leftMargin= ((int) (mBgInfoBean.getCut_left()*ivScaleWidth));
                // Margins place the card inside its RelativeLayout parent. getTop() adds the image
                // view's own offset, so a cut_top of 80 at scale 0.5 on an image starting 120 px
                // down gives a topMargin of 160.
                params.topMargin= ((int) (mBgInfoBean.getCut_top()*ivScaleWidth))+topBarHeight;//图像上边缘到布局的距离
                mIdCardView.setLayoutParams(params);
            }
        });
        // flood fill
        mBitmapBg = mBgBitmapFalseSize.copy(Bitmap.Config.ARGB_8888, true);
        Log.d(TAG, "setBgByBitmap:"+mBitmapBg.isMutable());
        if (mFloodFill == null) {
            mFloodFill = new FloodFill("FloodFill",null);
        }
        mFloodFill.changePaintColor(mBgColor);
        mFloodFill.setBitmapConfiguration(mBitmapBg.getWidth(), mBitmapBg.getHeight());
        // The fill is seeded at pixel (10, 10) of the copy, so the region it recolours is the one
        // holding that near-corner point.
        PointF pt = new PointF(10, 10);
        mFloodFill.start(mBitmapBg, pt);

        // mBitmapBg is the same object bt_save writes out, so the saved frame is the one on
        // screen.
        Glide.with(this).load(mBitmapBg).into(mIdImg);
    }
    private Bitmap mBitmapBg;

    @Override
    public void onClick(View view) {
        // Buttons are dispatched by view id; any other id falls to default and does nothing.
        switch (view.getId()) {
            case R.id.bt_close:
                //直接销毁Activity
                finish();
                break;
            case R.id.bt_change_content:
                //更换视频 - 本地相册
                Log.d(TAG, "bt_change_content00");
                // The picker opens only after storage permission is granted; on denial the
                // callback does nothing further.
                YYPerUtils.sdMIThree(this, "本地存储权限申请目的："+ "\n" +
                                "读取本地图片文件、编辑图片、保存图片、分享图片等",
                        new OnPerListener() {
                            @Override
                            public void result(boolean isSuc, String msg) {
                                Log.d(TAG, "bt_change_content001:"+isSuc);
                                if (isSuc) {
                                    //使用YYChoseSDK
                                    YYChoseSDK.getInstance(DefineBgActivity_Video.this).choseVideo(1, new YYChoseSDK.OnSelectListener() {
                                        @Override
                                        public void onResult(ArrayList<Photo> result, boolean isAgain) {
                                            // The picker was asked for one video, and only the
                                            // first entry is read.
                                            mVideoPath=result.get(0).path;
                                            Log.d(TAG, "bt_change_content002:"+ mVideoPath);
                                            try {

                                                // mVideoPath is already updated above, so saving
                                                // uses the new video whatever this call does. The
                                                // player is reset to take the new source. While the
                                                // surface is gone there is no player, and
                                                // surfaceCreated plays the new video.
                                                if (mMediaPlayer != null) {
                                                    mMediaPlayer.reset();
                                                    mMediaPlayer.setLooping(true);
                                                    mMediaPlayer.setDisplay(mIdSurfaceView.getHolder());
                                                    mMediaPlayer.setDataSource(mVideoPath);
                                                    mMediaPlayer.prepareAsync();
                                                }
                                                // The frame is filled again and a new layout
                                                // listener is added, so the card is placed again
                                                // after the next layout.
                                                setBgByBitmap();
                                            } catch (Exception e) {
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                                }
                            }
                        });
                break;
            // Opens the background list; the new choice is loaded through showData when onResume
            // runs on return.
            case R.id.bt_change_bg:
                //更换背景
                ActivityUtil.skipActivity(DefineBgActivity_Video.this, ChoseBgListActivity.class);
                break;
            // The picker opens with the current colour, and its result fills the frame again
            // through setBgByBitmap.
            case R.id.bt_change_color:
                //代开调色板，更换颜色
                YYColorPickerSDK.getInstance().choseColor(this, mBgColor,true,new YYColorPickerSDK.OnColorListener() {
                    @Override
                    public void result(int color, String colorStr) {
                        mBgColor=color;
                        setBgByBitmap();
                    }
                });
                break;
            case R.id.bt_save:
                //保存
                String name = mBgInfoBean.getName() + "_" + TimeUtils.createID();
                // Written on the UI thread before any background work, from the already filled
                // mBitmapBg. The frame width from mBgInfoBean is passed, the same unit as the cut
                // rectangle sent to addBorderNew.
                String bgPath= ImgUtil.saveBitmpToFileByWidth(mBitmapBg, name, mBgInfoBean.getWidth());
                // Cancelling the loading dialog only closes this screen.
                LayoutDialogUtil.getInstance().loading_show(this, "视频正在处理中，当前进度：", new LayoutDialogUtil.OnCancelListener() {
                    @Override
                    public void oncancel() {
                        DefineBgActivity_Video.this.finish();
                    }
                });
                // Shows a small random progress from RandomUtil.getRandomNum(1, 10) until the SDK
                // reports real progress.
                LayoutDialogUtil.getInstance().loading_progress(RandomUtil.getRandomNum(1, 10));
                //添加边框逻辑
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on BackgroundExecutor, so every UI change below is posted through
                        // runOnUiThread.
                        try {
                            // Output goes to an "AAA" folder under the external storage root,
                            // created if absent.
                            File dirSave = new File(Environment.getExternalStorageDirectory() + "/AAA");
                            if(!dirSave.exists()){
                                dirSave.mkdirs();
                            }
                            // The output file gets a "border" prefix plus a createID value and is
                            // created empty before the SDK writes to it.
                            File video_new_path = new File(Environment.getExternalStorageDirectory() + "/AAA", "border"+ TimeUtils.createID() + ".mp4");
                            if (!video_new_path.exists()) {
                                new File(video_new_path.getParent()).mkdirs();
                                video_new_path.createNewFile();
                            }
                            Log.d(TAG, "测试00000手机壳="+mBgInfoBean.getWidth()+":"+mBgInfoBean.getHeight());
                            // The video's size is read only for logging; addBorderNew gets frame
                            // sizes, not video sizes.
                            VideoInfoBean videoInfo = YYVideoSDK.getInstance().getVideoInfo(DefineBgActivity_Video.this, mVideoPath);
                            Log.d(TAG, "测试00000视频="+videoInfo.getVideoWidth()+":"+videoInfo.getVideoHeight());
                            final String videoPath=video_new_path.getAbsolutePath();
                            // Arguments in order: saved frame image, source video, output path,
                            // frame width and height, cut width (right − left) and height (bottom
                            // − top), then cut left and top as the offset. For a cut from left 100
                            // to right 700 the width sent is 600 and the x offset 100.
                            YYVideoSDK.getInstance().addBorderNew(bgPath,mVideoPath,videoPath,
                                    mBgInfoBean.getWidth(),mBgInfoBean.getHeight(),mBgInfoBean.getCut_right()-mBgInfoBean.getCut_left(),mBgInfoBean.getCut_bottom()-mBgInfoBean.getCut_top(),mBgInfoBean.getCut_left(),mBgInfoBean.getCut_top(),
                                    "white",
                                    new OnEditorListener() {
                                        @Override
                                        public void onSuccess() {
                                            // The success toast and the history record happen on
                                            // the SDK's callback thread, before switching to the
                                            // UI thread.
                                            ToastUtil.success("添加成功！");
                                            Log.d("DefineBgActivity_Video", "addBorder:背景添加成功");
                                            // The output is stored in history with type "video".
                                            HistoryBeanSqlUtil.getInstance().addImg(videoPath,"video");

                                            //加载主线程
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // After hiding the dialog the output is added to the
                                                    // gallery, then jumpVideo always runs. The only
                                                    // difference is whether an ad comes first: never
                                                    // when ADSDK.mIsGDT is set, otherwise only when the
                                                    // random draw is 2. The ad callback jumps whatever
                                                    // isWatch says.
                                                    LayoutDialogUtil.getInstance().loading_hide();
                                                    ToastUtil.success("加壳成功！");

                                                    //视频保存到相册
                                                    DefineBgActivity_Video.insertMedia(MyApp.getContext(), videoPath,false);
                                                    //下一步流程
                                                    if (ADSDK.mIsGDT) {
                                                        jumpVideo(video_new_path);
                                                    } else {
                                                        //以默认频率出现广告
                                                        if(HistoryBeanSqlUtil.getInstance().searchAll().size()>=0){
                                                            int randomNum= RandomUtil.getRandomNum(1,3);
                                                            if(randomNum==2){
                                                                ADSDK.getInstance().showAD(DefineBgActivity_Video.this, false, new ADSDK.OnADFinishListener() {
                                                                    @Override
                                                                    public void result(boolean isWatch) {
                                                                        jumpVideo(video_new_path);
                                                                    }
                                                                });
                                                            }else{
                                                                jumpVideo(video_new_path);
                                                            }
                                                        }else{
                                                            jumpVideo(video_new_path);
                                                        }
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure() {
                                            //添加失败
                                            EventBus.getDefault().post(new BorderBean(false,""));
                                            // On failure a BorderBean(false, "") goes out on
                                            // EventBus, the dialog is hidden and this screen stays
                                            // open so the user can try again.
                                            Log.d("DefineBgActivity_Video", "修改边框失败:");
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LayoutDialogUtil.getInstance().loading_hide();
                                                    ToastUtil.err("加壳失败！");
                                                }
                                            });
                                        }

                                        @Override
                                        public void onProgress(final float progress) {
                                            Log.d("DefineBgActivity_Video", "修改边框成功:"+progress);
                                            //加载主线程
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The SDK reports a fraction; 0.374 becomes 37.
                                                    // Values of 0 and 100 are skipped, so the dialog
                                                    // keeps the random start value until real progress
                                                    // arrives, and completion is reported through
                                                    // onSuccess instead.
                                                    int persent = (int) (progress * 100);
                                                    if (persent > 0 && persent < 100) {
                                                        LayoutDialogUtil.getInstance().loading_progress(persent);
                                                    }
                                                }
                                            });
                                        }
                                    });
                        } catch (Exception e) {
                            // An exception thrown before or while starting the SDK call (folder,
                            // file or video info) hides the dialog and closes the screen, unlike
                            // onFailure, which keeps it open.
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LayoutDialogUtil.getInstance().loading_hide();
                                    ToastUtil.err("加壳失败！");
                                    finish();
                                }
                            });
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
    /**
     * Opens VideoPlayingActivity with the output under the same "videoPath" key this activity
     * reads, then finishes so back does not return to the editor.
     */
    private void jumpVideo(File path) {
        Intent intent = new Intent(DefineBgActivity_Video.this, VideoPlayingActivity.class);
        intent.putExtra("videoPath", path.getAbsolutePath());
        startActivity(intent);
        finish();
    }
    /**
     * Registers a finished file with the system gallery. The branches are chosen by API level and
     * by isImage, and this screen calls it with isImage false.
     */
    public static boolean insertMedia(Context context, String sourceFilePath, boolean isImage) {
        //校验传入的文件信息
        if (TextUtils.isEmpty(sourceFilePath)) {
            // An empty or null path is rejected before any File is built.
            return false;
        }
        File sourceFile = new File(sourceFilePath);
        // On API 29 and above the file must exist, and any exception from the insert turns into
        // false instead of propagating.
        if (isAndroidQ()) {
            if (!sourceFile.exists()) {
                return false;
            }
            try {
                if (isImage) {
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), sourceFile.getAbsolutePath(), sourceFile.getName(), null);
                } else {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Video.Media.DATA, sourceFile.getAbsolutePath());
                    values.put(MediaStore.Video.Media.DISPLAY_NAME, sourceFile.getName());
                    // Declared here with a wildcard video MIME type; the older branch uses
                    // "video/mp4" through getVideoContentValues.
                    values.put(MediaStore.Video.Media.MIME_TYPE, "video/*");
                    values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                    values.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                    context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // 把文件插入到系统图库
            if (isImage) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, sourceFile.getAbsolutePath());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis() + "");
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // The scan intent points at the raw file path, not the row just inserted.
                Uri contentUri = Uri.parse("file://" + sourceFile.getAbsolutePath());
                mediaScanIntent.setData(contentUri);
                context.sendBroadcast(mediaScanIntent);
            } else {
                ContentResolver contentResolver = context.getContentResolver();
                // getVideoContentValues writes DATE_TAKEN in milliseconds, DATE_MODIFIED and
                // DATE_ADDED in seconds.
                ContentValues mVideoContentValues = getVideoContentValues(new File(sourceFilePath), System.currentTimeMillis());
                // The scan broadcast carries the content URI returned by insert, which may be null
                // if the insert fails.
                Uri insert = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mVideoContentValues);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, insert));
            }
        }
        return true;
    }
    /**
     * True from API 29 (Android Q) upward; it splits insertMedia's two branches.
     */
    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Builds one MediaStore video row for the file. Timestamps come from a single timeMillis
     * value: 12345 ms gives DATE_TAKEN 12345 and DATE_MODIFIED and DATE_ADDED 12, since integer
     * division drops the remainder.
     */
    public static ContentValues getVideoContentValues(File file, long timeMillis) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, timeMillis);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, timeMillis / 1000);
        values.put(MediaStore.Video.Media.DATE_ADDED, timeMillis / 1000);
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        // file.length() is read at call time; a missing file reports 0.
        values.put(MediaStore.Video.Media.SIZE, file.length());
        return values;
    }

    /**
     * 获取到通过路径的真实大小图片
     *
     * @param path     图片地址
     * @param isRealSize 是否以原始尺寸加载
     * @return
     */
    public Bitmap getBitmapRealSizeByPath(String path, boolean isRealSize) {
        // With isRealSize true, inScaled is false and the options are passed to decodeFile;
        // otherwise decodeFile runs with no options. It returns null when the file cannot be
        // decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();

        //判断是否以原始尺寸加载。
        options.inScaled = !isRealSize;

        Bitmap bitmap = null;
        //如果为真实尺寸，必须加上第二个参数options
        if (isRealSize) {
            //方式一：带options，不做缩放
            bitmap = BitmapFactory.decodeFile(path, options);
        } else {
            //方式二：不带options
            bitmap = BitmapFactory.decodeFile(path);
        }

        if (bitmap != null) {
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Decodes a drawable resource. With isRealSize false, decodeResource scales it from the
     * density of its resource folder to the screen density, so a 400 px image from a 320 dpi
     * folder on a 480 dpi screen becomes 600 px. With true, inScaled is false and the stored pixel
     * size is kept.
     */
    public Bitmap getBitmapRealSize(int id, boolean isRealSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        //判断是否以原始尺寸加载。
        options.inScaled = !isRealSize;

        Bitmap bitmap;

        //如果为真实尺寸，必须加上第二个参数options
        if (isRealSize) {
            //方式一：带options，不做缩放
            bitmap = BitmapFactory.decodeResource(getResources(), id, options);
        } else {
            //方式二：不带options，按屏幕密度缩放
            bitmap = BitmapFactory.decodeResource(getResources(), id);
        }

        // Returns null when decodeResource cannot decode the id.
        if (bitmap != null) {
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * 获取圆角图片，出错时返回原图
     *
     * @param bitmap       原图
     * @param cornerRadius 圆角半径
     * @return
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float cornerRadius) {
        // Draws a black anti-aliased rounded rectangle into a transparent bitmap of the same size,
        // then draws the source with SRC_IN so only pixels under that shape remain. The corners
        // stay transparent, and any exception returns the input bitmap unchanged.
        try {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.BLACK);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
            //只保留圆角矩形区域内的原图
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // Source and destination rectangles are the full bitmap, so the image is copied 1:1
            // without scaling.
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);
            return output;
        } catch (Exception e) {
            return bitmap;
        }
    }
}
