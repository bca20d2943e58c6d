/*
 * Lets the user preview an image passed in by path and, on request, wraps it in a fixed border
 * picture and saves the result. onCreate reads the "imgPath" extra and shows it with Glide.
 * Pressing the start button shows a loading dialog, then decodes that file, composes it with the
 * drawable bg001 and writes a PNG on a background thread. The saved path is recorded in history,
 * and the dialog is hidden and the screen closed back on the UI thread.
 */
package com.cyvidor.xycphonebgcut.DefineBg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.LoadingDialog;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.cyvidor.xycphonebgcut.Activity.BaseActivity;
import com.cyvidor.xycphonebgcut.Bean.SQL.HistoryBeanSqlUtil;
import com.cyvidor.xycphonebgcut.R;
import com.cyvidor.xycphonebgcut.Util.BackgroundExecutor;
import com.cyvidor.xycphonebgcut.Util.ImgUtil;
import com.cyvidor.xycphonebgcut.Util.TimeUtils;

public class AddBorderActivity_Img extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "AddBorderActivity_Img";
    private String mImgPath;
    TitleBarView mIdTitleBar;
    ImageView mIdImg;
    HorizontalScrollView mIdHorListview;
    TextView mBtStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_border_img);
        initView();
        // Read once and used by both the Glide preview and the later decode, so both work on the
        // same file.
        mImgPath = getIntent().getStringExtra("imgPath");
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMenuClick(View v) {

            }

            @Override
            public void onTitleClick(View v) {

            }
        });
        Glide.with(this).load(mImgPath).into(mIdImg);
    }

    /**
     * 将前景图按百分比缩放后居中绘制在白底上，再把边框图盖在最上层
     */
    public Bitmap heBitmap(Bitmap bg, Bitmap fg, int width, int height) {
        // The output takes the border's size, and width and height are percentages of it; a
        // 1000x2000 border with 30 and 88 gives a 300x1760 picture drawn at (350, 120).
        int w = bg.getWidth();
        int h = bg.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);


        Rect rect = new Rect(0, 0, w, h);
        Paint paint = new Paint();
        // White shows wherever neither the picture nor an opaque part of the border covers the
        // canvas.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        canvas.drawRect(rect, paint);


        // Multiplying before dividing keeps integer precision; dividing first would truncate
        // 30/100 to 0.
        int fgW = w * width / 100;
        int fgH = h * height / 100;


        // Stretched to exactly fgW by fgH, so the picture's aspect ratio is not kept.
        fg = zoomBitmap(fg, fgW, fgH);
        canvas.drawBitmap(fg, (w - fgW) / 2, (h - fgH) / 2, null);
        // The border is drawn last so it sits on top, and the picture only shows through its
        // transparent areas.
        canvas.drawBitmap(bg, 0, 0, null);
        return bitmap;

    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Separate x and y factors: a 600x600 bitmap zoomed to 300x1760 is scaled by 0.5 and about
        // 2.93, and filtering is on for the resample.
        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbmp;
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdImg = (ImageView) findViewById(R.id.id_img);
        mIdHorListview = (HorizontalScrollView) findViewById(R.id.id_hor_listview);
        mBtStart = (TextView) findViewById(R.id.bt_start);
        mIdImg.setOnClickListener(this);
        mBtStart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_start:
                // Both the failure and the success path below hide this dialog on the UI thread.
                LoadingDialog.show(this, LoadingDialog.DialogType.CENTER, true, "请稍候……");
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A file that cannot be decoded ends the step with an error.
                        final Bitmap fg = BitmapFactory.decodeFile(mImgPath);
                        if (null == fg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.hidden();
                                    ToastUtil.err("加壳失败！");
                                }
                            });
                            return;
                        }
                        // Runs on the background thread: the border is decoded from resources on
                        // each press, the picture fills 30% of its width and 88% of its height,
                        // and the PNG name comes from TimeUtils.createID.
                        final String imgPath = ImgUtil.saveBitmpToAPPFilePng(heBitmap(BitmapFactory.decodeResource(AddBorderActivity_Img.this.getResources(), R.drawable.bg001),fg, 30, 88), TimeUtils.createID());
                        HistoryBeanSqlUtil.getInstance().addImg(imgPath, "img");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.hidden();
                                ToastUtil.success("加壳成功！");
                                // Only success closes the screen; after a decode failure the user
                                // stays here.
                                AddBorderActivity_Img.this.finish();
                            }
                        });
                    }
                });
                break;
        }
    }
}
