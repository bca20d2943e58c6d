/*
 * Turns the video at the intent's imgPath extra into a framed video in two stages, each run off
 * the main thread. The start button reads the video's size and rotation, stores a background size
 * in mBgWidth and mBgHeight, and has YYVideoSDK.addBorder write a bordered copy under /AAA on
 * external storage. The result arrives as a BorderBean through EventBus in onMessageEvent. On
 * success it scales the bg001 drawable to the stored size, saves it as PNG and has
 * addWaterByPosition merge it with the bordered video into a second file recorded in history. One
 * loading dialog spans both stages and is hidden before each finish.
 */
package com.cyvidor.xycphonebgcut.DefineBg;

import MiveRio.Core.VideoInfoBean;
import MiveRio.OnEditorListener;
import MiveRio.YYVideoSDK;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.cyvidor.xycphonebgcut.Activity.BaseActivity;
import com.cyvidor.xycphonebgcut.Bean.BorderBean;
import com.cyvidor.xycphonebgcut.Bean.SQL.HistoryBeanSqlUtil;
import com.cyvidor.xycphonebgcut.R;
import com.cyvidor.xycphonebgcut.Util.BackgroundExecutor;
import com.cyvidor.xycphonebgcut.Util.ImgUtil;
import com.cyvidor.xycphonebgcut.Util.LayoutDialogUtil;
import com.cyvidor.xycphonebgcut.Util.TimeUtils;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddBorderActivity_Video extends BaseActivity implements View.OnClickListener {

    TitleBarView mIdTitleBar;
    ImageView mIdImg;
    HorizontalScrollView mIdHorListview;
    TextView mBtStart;
    /**
     * Path from the imgPath intent extra; Glide shows it in mIdImg, and the same path is the input
     * video for getVideoInfo and addBorder.
     */
    private String mImgPath;
    /**
     * Background size in pixels, 0 until the start button's background task sets it;
     * onMessageEvent scales the background image to these values, so the border stage must have
     * run in this instance first.
     */
    private int mBgWidth;
    private int mBgHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_border_video);

        initView();

        mImgPath = getIntent().getStringExtra("imgPath");
        // Registration is checked first because EventBus refuses to register the same subscriber
        // twice; it has to be in place before the start button can post a BorderBean, or the
        // result would have no receiver.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Only the back item does anything: it closes the activity, while title and menu clicks
        // are ignored.
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onMenuClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }
        });

        Glide.with(this).load(mImgPath).into(mIdImg);
    }


    //在新线程中完成背景图片与加边框后视频的合并
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final BorderBean b) {
        // A false result comes from the border stage's onFailure with an empty path; the else
        // branch can touch the dialog directly because this method is delivered on the main
        // thread.
        if (b.isSuccess()) {
            // Bitmap work, file creation and the merge call run on BackgroundExecutor so the main
            // thread that delivered the event is not held.
            BackgroundExecutor.execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //这里睡眠一秒
                                Thread.sleep(1000);
                                // The /AAA folder is created if missing, then an empty output file
                                // named bg plus TimeUtils.createID() and .mp4 is created there for
                                // the merge to write into.
                                File file_ = new File(Environment.getExternalStorageDirectory() + "/AAA");
                                if (!file_.exists()) {
                                    file_.mkdirs();
                                }
                                final File fileOutBg = new File(Environment.getExternalStorageDirectory() + "/AAA", "bg" + TimeUtils.createID() + ".mp4");
                                if (!fileOutBg.exists()) {
                                    File fileParent = new File(fileOutBg.getParent());
                                    fileParent.mkdirs();
                                    fileOutBg.createNewFile();
                                }
                                // Path of the bordered video written by the first stage and
                                // carried in the event.
                                String addBoarderPath = b.getPath();
//                                 获取背景图片
                                Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg001);
//                                按照宽高缩放
                                Bitmap newMyBitmap = zoomBitmap(myBitmap, mBgWidth, mBgHeight);
//                                保存为PNG文件
                                String bgImgSd = ImgUtil.saveBitmpToAPPFilePng(newMyBitmap, "temp");

                                // Merges the bordered video with the background PNG into
                                // fileOutBg; the dialog and finish calls in its callbacks are
                                // posted through runOnUiThread.
                                YYVideoSDK.getInstance().addWaterByPosition(AddBorderActivity_Video.this, addBoarderPath, bgImgSd, 0, 0, 100, fileOutBg.getAbsolutePath(), new OnEditorListener() {
                                    @Override
                                    public void onSuccess() {
                                        ToastUtil.success("添加成功！");
                                        Log.d("AddBorderActivity_Video", "addBorder:背景添加成功");
                                        // The merged file is saved to history under the type video
                                        // before the dialog is closed.
                                        HistoryBeanSqlUtil.getInstance().addImg(fileOutBg.getAbsolutePath(), "video");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LayoutDialogUtil.getInstance().loading_hide();
                                                ToastUtil.success("加壳成功！");
                                                finish();

                                            }
                                        });

                                    }

                                    @Override
                                    public void onFailure() {
                                        Log.d("AddBorderActivity_Video", "addBorder:001添加失败");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LayoutDialogUtil.getInstance().loading_hide();
                                                ToastUtil.err("加壳失败！");
                                                finish();

                                            }
                                        });
                                    }

                                    @Override
                                    public void onProgress(final float progress) {
                                        Log.d("AddBorderActivity_Video", "addBorder:002" + progress);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Progress is scaled by 100 and only values from 11
                                                // to 99 are shown, e.g. 0.5 shows 50 while 0.05
                                                // gives 5 and leaves the bar unchanged.
                                                int data = (int) (progress * 100);
                                                if (data > 10 && data < 100) {
                                                    LayoutDialogUtil.getInstance().loading_progress(data);
                                                }


                                            }
                                        });
                                    }
                                });
                            } catch (Exception e) {
                                // Any exception before or while starting the merge, including file
                                // creation and bitmap decoding, ends the same way as a reported
                                // failure.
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
                    }
            );
        } else {
            // Same end as a failed merge: the dialog is hidden, an error is shown and the activity
            // closes.
            LayoutDialogUtil.getInstance().loading_hide();
            ToastUtil.err("加壳失败！");
            finish();

        }
    }

    /**
     * 按宽高缩放图片
     *
     * @param origin      原图
     * @param ratioWidth  目标宽度
     * @param ratioHeight 目标高度
     * @return 新的bitmap
     */
    public static Bitmap zoomBitmap(Bitmap origin, int ratioWidth, int ratioHeight) {
        // Scale factors are target size over source size as floats, e.g. a 1080 by 1920 source to
        // 2181 by 1454 gives about 2.019 and 0.757; createBitmap applies the matrix to the whole
        // source with filtering on, so the result is roughly the target size.
        float width = origin.getWidth();
        float height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(ratioWidth / width, ratioHeight / height);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);
        return newBM;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops later BorderBean events reaching a closed activity; a border stage
        // that ends after this has no subscriber here, so its merge does not start.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {

        // Views are bound to layout ids; the start button and the image share this class's
        // onClick, where only the start button has a case.
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdImg = (ImageView) findViewById(R.id.id_img);
        mIdHorListview = (HorizontalScrollView) findViewById(R.id.id_hor_listview);
        mBtStart = (TextView) findViewById(R.id.bt_start);

        mBtStart.setOnClickListener(this);
        mIdImg.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_start:
                //显示一个进度条
                LayoutDialogUtil.getInstance().loading_show(AddBorderActivity_Video.this, "视频正在处理中，当前进度：", new LayoutDialogUtil.OnCancelListener() {
                    @Override
                    public void oncancel() {
                        finish();
                    }
                });
                // The dialog starts at 5; its cancel listener only finishes the activity.
                LayoutDialogUtil.getInstance().loading_progress(5);

                // File setup, probing and the addBorder call run on BackgroundExecutor, away from
                // the click's main thread.
                BackgroundExecutor.execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // Same folder setup as the merge stage; the output here is
                                    // named border plus an ID and .mp4.
                                    File file_ = new File(Environment.getExternalStorageDirectory() + "/AAA");
                                    if (!file_.exists()) {
                                        file_.mkdirs();
                                    }
                                    final File file = new File(Environment.getExternalStorageDirectory() + "/AAA", "border" + TimeUtils.createID() + ".mp4");
                                    if (!file.exists()) {
                                        File fileParent = new File(file.getParent());
                                        fileParent.mkdirs();
                                        file.createNewFile();
                                    }
                                    /**
                                     * 这里需要获取一下视频的尺寸，确定边框大小
                                     */
                                    VideoInfoBean info = YYVideoSDK.getInstance().getVideoInfo(AddBorderActivity_Video.this, mImgPath);
                                    // A null rotation string would make the switch below throw
                                    // NullPointerException, which the catch turns into the failure
                                    // toast.
                                    String videoRotate = info.getVideoRotate();
                                    int videoWidth;
                                    int videoHeight;
                                    // For rotation "0", "180" and "360", videoWidth and
                                    // videoHeight are the reported width and height. Any other
                                    // value, including "90" and "270", swaps them, as the picture
                                    // is shown turned.
                                    switch (videoRotate) {
                                        case "0":
                                        case "180":
                                        case "360":
                                            videoWidth = info.getVideoWidth();
                                            videoHeight = info.getVideoHeight();
                                            break;
                                        default:
                                            videoWidth = info.getVideoHeight();
                                            videoHeight = info.getVideoWidth();
                                            break;
                                    }

                                    // The background is sized so the video takes about 33% of its
                                    // width and 88% of its height, with integer division. For
                                    // example videoWidth 720 and videoHeight 1280 give mBgWidth
                                    // 2181 and mBgHeight 1454.
                                    mBgWidth = videoWidth * 100 / 33;
                                    mBgHeight = videoHeight * 100 / 88;

                                    // Offsets centre the video on the background: with the 720 by
                                    // 1280 example, left is (2181-720)/2 = 730 and top is
                                    // (1454-1280)/2 = 87.
                                    int left = (mBgWidth - videoWidth) / 2;
                                    int top = (mBgHeight - videoHeight) / 2;
                                    Log.d("AddBorderActivity_Video", "修改边框：开始：" + videoWidth + "：" + mBgWidth);
                                    // Passes the source path, the output file, the two offsets and
                                    // the colour red; the background size itself is not passed and
                                    // is only used later by onMessageEvent.
                                    YYVideoSDK.getInstance().addBorder(mImgPath, file.getAbsolutePath(), left, top, "red", new OnEditorListener() {
                                        @Override
                                        public void onSuccess() {
                                            Log.d("AddBorderActivity_Video", "修改边框成功");
                                            // Success posts the output path, and the merge stage
                                            // picks it up in onMessageEvent.
                                            EventBus.getDefault().post(new BorderBean(true, file.getAbsolutePath()));
                                        }

                                        @Override
                                        public void onFailure() {
                                            // Failure posts false with an empty path, which makes
                                            // onMessageEvent hide the dialog and finish.
                                            EventBus.getDefault().post(new BorderBean(false, ""));
                                            Log.d("AddBorderActivity_Video", "修改边框失败:");
                                        }

                                        @Override
                                        public void onProgress(final float progress) {
                                            Log.d("AddBorderActivity_Video", "修改边框成功:" + progress);
                                            Log.d("AddBorderActivity_Video", "addBorder:002" + progress);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Unlike the merge stage, progress is scaled by 10
                                                    // and any value from 1 to 99 is shown, e.g. 0.5
                                                    // gives 5 while 0.05 gives 0 and is skipped.
                                                    int data = (int) (progress * 10);
                                                    if (data > 0 && data < 100) {
                                                        LayoutDialogUtil.getInstance().loading_progress(data);
                                                    }

                                                }
                                            });
                                        }
                                    });
                                } catch (Exception e) {
                                    // Errors from file setup, getVideoInfo or the rotation switch
                                    // post no event; the failure is handled here directly on the
                                    // UI thread.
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
                        }
                );


                break;
        }
    }


}
