/*
 * Composes a photo into a phone-shell frame and lets the user swap the photo, shell or fill
 * colour, then save the result. onCreate decodes the photo passed in the "imgPath" extra. Each
 * onResume reloads the shell saved by ChoseBgListActivity, or a bundled default with fixed cut
 * values, and rebuilds the composite, so returning from the shell list shows the new shell. addBg
 * scales the cut box to the shell's decoded size, fills it with the chosen colour, stretches the
 * photo into the box with rounded corners, and draws the shell over it. Saving writes the
 * composite as a PNG, records it in history and shows a dialog, sometimes after an ad.
 */
package com.cyvidor.xycphonebgcut.DefineBg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yycolorpickerlibrary.Core.YYColorPickerSDK;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.photoview.PhotoView;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.cyvidor.xycphonebgcut.AD.ADSDK;
import com.cyvidor.xycphonebgcut.AD.MyApp;
import com.cyvidor.xycphonebgcut.Activity.BaseActivity;
import com.cyvidor.xycphonebgcut.Bean.SQL.HistoryBeanSqlUtil;
import com.cyvidor.xycphonebgcut.R;
import com.cyvidor.xycphonebgcut.Util.ActivityUtil;
import com.cyvidor.xycphonebgcut.Util.DataUtil;
import com.cyvidor.xycphonebgcut.Util.ImgUtil;
import com.cyvidor.xycphonebgcut.Util.LayoutDialogUtil;
import com.cyvidor.xycphonebgcut.Util.RandomUtil;
import com.cyvidor.xycphonebgcut.Util.TimeUtils;

import java.io.File;
import java.util.ArrayList;

public class DefineBgActivity_Img extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DefineBgActivity_Img";

    private PhotoView mIdImg;
    private ImageView mBtClose;
    private ImageView mBtChangeContent;
    private ImageView mBtChangeBg;
    private ImageView mBtChangeColor;
    private ImageView mBtSave;

    /**
     * Latest composite. This is what the save button writes.
     */
    private Bitmap mBitmapResult;
    /**
     * Current photo. It is replaced only by a pick that decodes successfully.
     */
    private Bitmap mNowBitmap;
    /**
     * Shell decoded with default density scaling. Its size sets the output canvas.
     */
    private Bitmap mBgBitmapFalseSize;
    /**
     * Shell decoded with inScaled off. Its width is the unit the cut values are divided by in
     * addBg.
     */
    private Bitmap mBgBitmapTrueSize;
    /**
     * Fill colour behind the photo. It starts white, is changed by the picker and survives each
     * onResume rebuild.
     */
    private int mBgColor = Color.WHITE;
    private BgInfoBean mBgInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //最好放在setContentView前,才生效
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //去掉状态栏
        setContentView(R.layout.activity_define_bg_img);
        initView();
        // Decoded once here. onResume runs after onCreate, so the photo exists before the first
        // composition. A file that cannot be decoded closes the screen.
        mNowBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("imgPath"));
        // Calling finish() inside onCreate skips onResume, so showData never composes from a null
        // photo coming from here.
        if (null == mNowBitmap) {
            ToastUtil.err("图片读取失败");
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up the shell that ChoseBgListActivity persisted before
        // closing.
        showData();
    }

    /**
     * Falls back to the bundled shell when nothing is saved, when the saved path is empty, or when
     * the file is gone. In every case it ends by recomposing.
     */
    private void showData() {
        //外壳信息
        BgInfoBean bgInfoBean = DataUtil.getBgJson(MyApp.getContext());
        if (null == bgInfoBean) {
            //空
            useLocalBg();
        } else {
            //非空
            mBgInfoBean = bgInfoBean;
            String sd_path = bgInfoBean.getSd_path();
            if (TextUtils.isEmpty(sd_path)) {
                //外壳路径为空
                useLocalBg();
            } else {
                File bgFile = new File(sd_path);
                if (!bgFile.exists()) {
                    //文件不存在
                    useLocalBg();
                } else {
                    // The same file is decoded twice: the scaled copy is drawn, and the raw copy
                    // only supplies the width ratio.
                    mBgBitmapFalseSize = getBitmapRealSizeByPath(mBgInfoBean.getSd_path(), false);
                    mBgBitmapTrueSize = getBitmapRealSizeByPath(mBgInfoBean.getSd_path(), true);
                }
            }
        }
        setBgByBitmap();
    }

    /**
     * 使用本地
     */
    private void useLocalBg() {
        // Fixed constructor values for the bundled shell. addBg reads its cut left, top, right,
        // bottom and radius through the bean's getters.
        mBgInfoBean = new BgInfoBean(
                "huawei_mate50",
                BgEnum.BgPhone,
                "huawei",
                "huawei_mate50",
                "",//在线地址
                "",//sd卡地址
                1067,
                800,
                370,
                46,
                694,
                755,
                30,
                0,
                0,
                0,
                "");
        // A density-bucketed drawable decodes larger or smaller than its raw pixels by default.
        // Decoding it both ways gives addBg the ratio it needs to rescale the cut values.
        mBgBitmapFalseSize = getBitmapRealSize(R.drawable.normalbg, false);
        mBgBitmapTrueSize = getBitmapRealSize(R.drawable.normalbg, true);
    }

    private void setBgByBitmap() {
        // The photo, both shell copies and the cut values come from fields. The fill colour is
        // read from mBgColor inside addBg.
        mBitmapResult = addBg(mNowBitmap,
                mBgBitmapFalseSize,
                mBgBitmapTrueSize,
                mBgInfoBean.getCut_left(),
                mBgInfoBean.getCut_top(),
                mBgInfoBean.getCut_right(),
                mBgInfoBean.getCut_bottom(),
                mBgInfoBean.getCut_radio());
        if (null != mBitmapResult) {
            Glide.with(this).load(mBitmapResult).into(mIdImg);
        } else {
            ToastUtil.err("结果为空");
        }

    }

    private void initView() {
        mIdImg = (PhotoView) findViewById(R.id.id_img);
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_close:
                finish();
                break;
            case R.id.bt_change_content:
                Log.d(TAG, "bt_change_content00");
                // The picker opens only after the storage permission is granted. A refusal does
                // nothing further.
                YYPerUtils.sdMIThree(this, "本地存储权限申请目的：\n读取本地图片文件、编辑图片、保存图片、分享图片等", new OnPerListener() {
                    @Override
                    public void result(boolean boo, String msg) {
                        Log.d(TAG, "bt_change_content001:" + boo);
                        if (boo) {
                            // The pick is limited to one photo, which is why only index 0 is read.
                            YYChoseSDK.getInstance(DefineBgActivity_Img.this).chosePic(false, 1, new YYChoseSDK.OnSelectListener() {
                                @Override
                                public void onResult(ArrayList<Photo> arrayList, boolean b) {
                                    String path = arrayList.get(0).path;
                                    Log.d(TAG, "bt_change_content002:" + path);
                                    // A file that cannot be decoded keeps the current photo.
                                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                                    if (null == bitmap) {
                                        ToastUtil.err("图片读取失败");
                                        return;
                                    }
                                    mNowBitmap = bitmap;
                                    setBgByBitmap();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    }
                });
                break;
            case R.id.bt_change_bg:
                // No result is returned. onResume rebuilds the composite from the saved shell when
                // this screen comes back.
                ActivityUtil.skipActivity(this, ChoseBgListActivity.class);
                break;
            case R.id.bt_change_color:
                // The picker opens on the current colour, and each result recomposes at once.
                YYColorPickerSDK.getInstance().choseColor(DefineBgActivity_Img.this,
                        mBgColor,
                        true,
                        new YYColorPickerSDK.OnColorListener() {
                            @Override
                            public void result(int colorInt, String colorStr) {
                                mBgColor = colorInt;
                                setBgByBitmap();
                            }
                        });
                break;
            case R.id.bt_save://保存
                // The file name is the shell name plus a generated id, so repeated saves do not
                // collide by name.
                String imgPath = ImgUtil.saveBitmpToAPPFilePng(mBitmapResult, mBgInfoBean.getName() + "_" + TimeUtils.createID());
                //通知系统相册
                ImgUtil.noticSystem(imgPath);
                ToastUtil.success("已保存到系统相册");
                //历史记录
                HistoryBeanSqlUtil.getInstance().addImg(imgPath, "img");
                //展示弹窗
                if (ADSDK.mIsGDT){
                    LayoutDialogUtil.getInstance().buttomImgDialog(DefineBgActivity_Img.this, imgPath);
                }else {
                    if (HistoryBeanSqlUtil.getInstance().searchAll().size() > 0) {
                        //数量已经够,随机展示
                        int i = RandomUtil.getRandomNum(1, 3);
                        if (i == 2) {
                            //开屏广告
                            ADSDK.getInstance().showAD(DefineBgActivity_Img.this, false, new ADSDK.OnADFinishListener() {
                                @Override
                                public void result(boolean finishFlag) {
                                    LayoutDialogUtil.getInstance().buttomImgDialog(DefineBgActivity_Img.this, imgPath);
                                }
                            });
                        } else {
                            LayoutDialogUtil.getInstance().buttomImgDialog(DefineBgActivity_Img.this, imgPath);
                        }
                    } else {
                        //数量不够不做广告
                        LayoutDialogUtil.getInstance().buttomImgDialog(DefineBgActivity_Img.this, imgPath);
                    }
                }


                break;
        }
    }

    public Bitmap getBitmapRealSizeByPath(String path, boolean isRealSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();//获取原尺寸
        // With isRealSize true, inScaled is off and the decode keeps raw pixel size. Otherwise the
        // plain decode below is used, and these options are ignored.
        options.inScaled = !isRealSize;

        Bitmap bitmap = null;
        if (isRealSize) {
            bitmap = BitmapFactory.decodeFile(path, options);
        } else {
            bitmap = BitmapFactory.decodeFile(path);
        }
        // Returns null when the file cannot be decoded.
        if (bitmap != null) {
            return bitmap;
        } else {
            return null;
        }

    }

    /**
     * Same as the path variant, but for a drawable. For example, a 1000-px-wide mdpi drawable on
     * an xhdpi device decodes 2000 wide by default and 1000 wide raw.
     */
    public Bitmap getBitmapRealSize(int res, boolean isRealSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();//获取原尺寸
        options.inScaled = !isRealSize;//获取资源图片

        Bitmap bitmap = null;
        if (isRealSize) {
            bitmap = BitmapFactory.decodeResource(getResources(), res, options);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), res);
        }
        if (bitmap != null) {
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Paints a black rounded rectangle and then draws the bitmap with SRC_IN, so only pixels
     * inside the rounded shape remain and the corners are transparent. If any step throws, the
     * input is returned unrounded.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) {
        Bitmap output = null;
        try {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            paint.setAntiAlias(true);
            // Clears the canvas to fully transparent so the area outside the rounded corners stays
            // empty.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.BLACK);
            canvas.drawRoundRect(rectF, pixels, pixels, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);
        } catch (Exception e) {
            return bitmap;
        }
        return output;
    }

    /**
     * 将图片缩放、切圆角后放入外壳的空位
     */
    public Bitmap addBg(Bitmap photo,
                        Bitmap bgBitmapFalseSize,
                        Bitmap bgBitmapTrueSize,
                        int photoCutLeft,
                        int photoCutTop,
                        int photoCutRight,
                        int photoCutBottom,
                        int photoCutRadio) {


        //根据空出来的位置进行缩放
        photoCutLeft = photoCutLeft * bgBitmapFalseSize.getWidth() / bgBitmapTrueSize.getWidth();
        // All five cut values are multiplied by the scaled shell width and then divided by the raw
        // width, in integer maths that truncates. For example, with widths 2000 and 1000, a cut of
        // 46 becomes 92. Top and bottom use the width ratio too, since density scaling is uniform.
        photoCutRight = photoCutRight * bgBitmapFalseSize.getWidth() / bgBitmapTrueSize.getWidth();
        photoCutTop = photoCutTop * bgBitmapFalseSize.getWidth() / bgBitmapTrueSize.getWidth();
        photoCutBottom = photoCutBottom * bgBitmapFalseSize.getWidth() / bgBitmapTrueSize.getWidth();
        photoCutRadio = photoCutRadio * bgBitmapFalseSize.getWidth() / bgBitmapTrueSize.getWidth();


        // The output matches the scaled shell, so the shell drawn last covers the whole canvas.
        int width = bgBitmapFalseSize.getWidth();
        int height = bgBitmapFalseSize.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);

        //背景
        Rect drect = new Rect(0, 0, width, height);//图片背景像素区域
        //画布填充
        Paint backgroud = new Paint();//图片填充
        // This fill shows wherever neither the photo nor opaque shell pixels cover the canvas.
        backgroud.setColor(mBgColor);
        backgroud.setStyle(Paint.Style.FILL);//画筆属性 是空心矩形(false)还是实心矩形
        backgroud.setAntiAlias(true);//描边平滑
        canvas.drawRect(drect, backgroud);

        //缩放截图
        int cutWidth = photoCutRight - photoCutLeft;
        int cutHeight = photoCutBottom - photoCutTop;
        Bitmap zoomBtmap = zoomBitmap(photo, cutWidth, cutHeight);
        //切圆角
        Bitmap roundedCornerBitmap = getRoundedCornerBitmap(zoomBtmap, photoCutRadio);

        Log.d(TAG, "背景图片11:" + bgBitmapFalseSize.getWidth() + ":" + bgBitmapFalseSize.getHeight());
        Log.d(TAG, "背景图片110000000999900:" + bgBitmapFalseSize.getWidth() + ":" + bgBitmapTrueSize.getWidth());
        Log.d(TAG, "背景图片1100000009999:" + photoCutLeft + ":" + photoCutRight);
        Log.d(TAG, "背景图片000:" + roundedCornerBitmap.getWidth() + ":" + roundedCornerBitmap.getHeight() + ":" + cutWidth + ":" + cutHeight);

        //手机图片
        canvas.drawBitmap(roundedCornerBitmap, photoCutLeft, photoCutTop, null);
        //背景图片
        canvas.drawBitmap(bgBitmapFalseSize, 0, 0, null);
        return result;
    }

    /**
     * 图片缩放以满足CUT大小一样
     */
    public static Bitmap zoomBitmap(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }
}
