/*
 * Collects a picked PNG file, a cover image, a market category, a points value, an optional
 * password and a description, and sends them as one shared-file upload. Picking a file happens
 * only after storage permission is granted. The file is decoded to check that it is a readable
 * bitmap, its name prefills the description, and a copy saved through ImgUtil becomes the cover.
 * An album pick can replace that cover. The grid adapter and the click handlers share
 * mMarketEnumChose. The title bar's menu button runs upLoad, which validates the inputs, hands
 * everything to HttpUtilXYPro and closes the screen on success.
 */
package com.cyvidor.xycphonebgcut.ShareAuto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yyfilepickerlibrary.SDK.YYPickSDK;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.cyvidor.xycphonebgcut.AD.ADSDK;
import com.cyvidor.xycphonebgcut.AD.MyApp;
import com.cyvidor.xycphonebgcut.Activity.BaseActivity;
import com.cyvidor.xycphonebgcut.Activity.KyWebViewActivity;
import com.cyvidor.xycphonebgcut.R;
import com.cyvidor.xycphonebgcut.Util.ClickUtils;
import com.cyvidor.xycphonebgcut.Util.FileUtils;
import com.cyvidor.xycphonebgcut.Util.HttpUtilXYPro;
import com.cyvidor.xycphonebgcut.Util.ImgUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhoneBgFileUploadActivity extends BaseActivity implements View.OnClickListener {

    TitleBarView mIdTitleBar;
    LinearLayout mIdTipLayout;
    TextView mBtAddFile;
    RoundedImageView mAutoIcon;
    TextView mTvName;
    TextView mTvPath;
    TextView mBtChangeFile;
    LinearLayout mIdFileLayout;
    RoundedImageView mBtAddImg;
    EditText mIdEditFen;
    EditText mIdEditPassword;
    GridView mIdGridview;
    EditText mIdEditDetail;
    private Intent mIntent;
    /**
     * Path of the picked file; reset to null when decoding fails, and upLoad refuses to run while
     * it is empty.
     */
    private String mFilePath;
    /**
     * Cover image path: set to the saved copy when a file is picked, and overwritten by any later
     * album pick.
     */
    private String mImgPath;
    /**
     * Selected category, read by the adapter in getView, so it must be set before the grid gets
     * its adapter.
     */
    private MarketEnum mMarketEnumChose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_design_upload);
        initView();
        setTitle();
        // Must run after initView, because it uses mIdGridview.
        showPhoneList();
    }

    private void showPhoneList() {
        List<MarketEnum> list = new ArrayList<>();
        for (MarketEnum marketEnum : MarketEnum.values()) {
            // The Hot value is left out of the choices, so uploads can never be tagged with it.
            if (marketEnum.equals(MarketEnum.Hot)) {
                continue;
            }
            list.add(marketEnum);
        }
        // The first remaining value becomes the default selection; this is done before setAdapter
        // so the first getView already has something to compare against.
        mMarketEnumChose = list.get(0);
        MyAdapter myAdapter = new MyAdapter(list);
        mIdGridview.setAdapter(myAdapter);
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdTipLayout = (LinearLayout) findViewById(R.id.id_tip_layout);
        mBtAddFile = (TextView) findViewById(R.id.bt_add_file);
        mAutoIcon = (RoundedImageView) findViewById(R.id.auto_icon);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvPath = (TextView) findViewById(R.id.tv_path);
        mBtChangeFile = (TextView) findViewById(R.id.bt_change_file);
        mIdFileLayout = (LinearLayout) findViewById(R.id.id_file_layout);
        mBtAddImg = (RoundedImageView) findViewById(R.id.bt_add_img);
        mIdEditFen = (EditText) findViewById(R.id.id_edit_fen);
        mIdEditPassword = (EditText) findViewById(R.id.id_edit_password);
        mIdGridview = (GridView) findViewById(R.id.id_gridview);
        mIdEditDetail = (EditText) findViewById(R.id.id_edit_detail);

        mIdTipLayout.setOnClickListener(this);
        mBtAddFile.setOnClickListener(this);
        mBtChangeFile.setOnClickListener(this);
        mBtAddImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_tip_layout:
                mIntent = new Intent(this, KyWebViewActivity.class);
                mIntent.putExtra("title", "《共享须知》");
                mIntent.putExtra("url", ADSDK.HOST + "/know.html");
                startActivity(mIntent);
                break;
            case R.id.bt_add_file:
            case R.id.bt_change_file:
                // The file picker runs only when the permission callback reports success; a
                // refusal does nothing further.
                YYPerUtils.sdThree(this, "选择本地图片文件需要申请存储权限哦", new OnPerListener() {
                    @Override
                    public void result(boolean isok, String msg) {
                        if (isok) {
                            // Only the first returned path is used; the trailing "png" argument is
                            // passed to the picker along with the listener.
                            YYPickSDK.getInstance(PhoneBgFileUploadActivity.this).choseFileList(1, true, new YYPickSDK.OnPickListener() {
                                @Override
                                public void result(boolean isok, String content, List<String> list) {
                                    if (isok) {
                                        mFilePath = list.get(0);
                                        File file = new File(mFilePath);
                                        String fileName = FileUtils.getFileNameNoEnd(file);
                                        // The description is overwritten with the model prefix
                                        // plus the file name from FileUtils.getFileNameNoEnd, even
                                        // if decoding fails below; the user can still edit it
                                        // afterwards.
                                        mIdEditDetail.setText("手机型号：" + fileName);
                                        // The full bitmap is decoded both to reject unreadable
                                        // files and to serve as the source for the cover copy.
                                        Bitmap sizeBitmap = BitmapFactory.decodeFile(mFilePath);
                                        // A file that cannot be decoded is not taken.
                                        if (null == sizeBitmap) {
                                            // Clearing the path makes upLoad warn until another
                                            // file is picked, and the layout switches back to the
                                            // add-file button.
                                            mFilePath = null;
                                            mIdFileLayout.setVisibility(View.GONE);
                                            mBtAddFile.setVisibility(View.VISIBLE);
                                            ToastUtil.err("图片读取失败");
                                            return;
                                        }
                                        // Replaces any cover picked earlier from the album, so
                                        // picking a file again resets the cover.
                                        mImgPath = ImgUtil.saveBitmpToAPPFilePng10Percent(sizeBitmap, fileName);
                                        // The picked file itself is shown in the cover slot, not
                                        // the saved copy at mImgPath.
                                        Glide.with(PhoneBgFileUploadActivity.this).load(mFilePath).into(mBtAddImg);
                                        mIdFileLayout.setVisibility(View.VISIBLE);
                                        mBtAddFile.setVisibility(View.GONE);
                                        mTvName.setText(file.getName());
                                        mTvPath.setText(mFilePath);
                                    }
                                }
                            }, "png");
                        }
                    }
                });
                break;
            case R.id.bt_add_img:
                // Picks one image; on cancel mImgPath keeps its previous value.
                YYChoseSDK.getInstance(this).chosePic(false, 1, new YYChoseSDK.OnSelectListener() {
                    @Override
                    public void onResult(ArrayList<Photo> photoArrayList, boolean isOriginal) {
                        mImgPath = photoArrayList.get(0).path;
                        Glide.with(PhoneBgFileUploadActivity.this).load(mImgPath).into(mBtAddImg);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
        }
    }

    private void setTitle() {
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {
                // The title bar's menu button is the only trigger for the upload.
                upLoad();
            }
        });
    }

    /**
     * The checks run in order: file chosen, description present, points not over 200. The
     * description check uses the untrimmed text, so a whitespace-only description passes and is
     * then sent as an empty string after trimming.
     */
    private void upLoad() {

        try {
            if (TextUtils.isEmpty(mFilePath)) {
                ToastUtil.warning("请先选择文件！");
                return;
            }
            if (TextUtils.isEmpty(mIdEditDetail.getText().toString())) {
                ToastUtil.warning("描述不能为空！");
                return;
            }
            // Empty or non-numeric input yields 0. For example "300" is rejected here, while " 150
            // " passes as 150.
            int fen = getFen();
            if (fen > 200) {
                ToastUtil.warning("积分不能超过200分！");
                return;
            }

            String password = mIdEditPassword.getText().toString().trim();
            String detail = mIdEditDetail.getText().toString().trim();
            // A blank password is sent as an empty string; any other value goes through
            // FileUtils.encode first.
            if (TextUtils.isEmpty(password)) {
                password = "";
            } else {
                password = FileUtils.encode(password);
            }
            // The category is sent as the enum's toString. The result arrives in the callback:
            // success vibrates, shows a toast and closes the screen, while failure only shows a
            // toast and keeps the form.
            HttpUtilXYPro.getInstance().uploadShareFile(this, mFilePath, mMarketEnumChose.toString(), mImgPath, detail, password, fen, new HttpUtilXYPro.OnUploadListener() {
                @Override
                public void result(boolean isok, String result, String shareID) {
                    if (isok) {
                        ClickUtils.onlyVibrate(MyApp.getContext());
                        ToastUtil.success("上传成功,请等待审核！");
                        finish();
                    } else {
                        ToastUtil.err("上传失败！");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.err("读取数据错误！");
        }
    }

    /**
     * Parses the trimmed points field. For example "abc" or an empty field returns 0, and "42"
     * returns 42.
     */
    private int getFen() {
        int fen = 0;
        try {
            fen = Integer.parseInt(mIdEditFen.getText().toString().trim());
        } catch (Exception e) {
            return fen;
        }
        return fen;
    }

    /**
     * Grid adapter for the category choices. getView inflates a new view on every call and does
     * not reuse the passed view. getItem and getItemId return fixed placeholder values.
     */
    private class MyAdapter extends BaseAdapter {

        private List<MarketEnum> mList;

        public MyAdapter(List<MarketEnum> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            view = View.inflate(PhoneBgFileUploadActivity.this, R.layout.item_phone_type, null);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.id_mm);
            ImageView mImgIcon = (ImageView) view.findViewById(R.id.id_img);
            TextView mTvName = (TextView) view.findViewById(R.id.id_name);
            final MarketEnum marketEnum = mList.get(position);
            Glide.with(PhoneBgFileUploadActivity.this).load(marketEnum.getImg()).into(mImgIcon);
            mTvName.setText(marketEnum.getShareTypeName());

            // The highlight border marks the current selection; all other cells get the plain
            // background.
            if (mMarketEnumChose.equals(marketEnum)) {
                layout.setBackgroundResource(R.drawable.chose_border);
            } else {
                layout.setBackgroundResource(R.drawable.whitebg5dp);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the tapped category, then redraws the whole grid so the highlight
                    // moves to it.
                    mMarketEnumChose = marketEnum;
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }
}
