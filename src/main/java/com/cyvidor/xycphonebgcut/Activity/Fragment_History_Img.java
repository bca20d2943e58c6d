/*
 * Fragment that lists saved records of type "img" as a thumbnail grid and starts the flow for
 * adding a new image. On every onResume it re-queries HistoryBeanSqlUtil, then either shows the
 * empty layout or binds a MyAdapter over the records in reversed order. That adapter adds one
 * trailing cell that acts as an add button. Both the top add button and that cell go through
 * addMethod, which checks the network, sometimes shows an ad, asks for storage permission, opens a
 * single-image picker and hands the chosen path to DefineBgActivity_Img. Tapping a thumbnail opens
 * BrowseImgListActivity with the tapped grid position.
 */
package com.cyvidor.xycphonebgcut.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.cyvidor.xycphonebgcut.AD.ADSDK;
import com.cyvidor.xycphonebgcut.AD.MyApp;
import com.cyvidor.xycphonebgcut.Bean.SQL.HistoryBean;
import com.cyvidor.xycphonebgcut.Bean.SQL.HistoryBeanSqlUtil;
import com.cyvidor.xycphonebgcut.DefineBg.DefineBgActivity_Img;
import com.cyvidor.xycphonebgcut.R;
import com.cyvidor.xycphonebgcut.Util.RandomUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("ValidFragment")
public class Fragment_History_Img extends Fragment implements View.OnClickListener {
    /**
     * Context used for the ad, permission, picker, Glide and intent calls; it comes from the
     * one-argument constructor, or from onCreateView when it is still null.
     */
    private Context mContext;

    public Fragment_History_Img() {

    }

    public Fragment_History_Img(Context context) {
        this.mContext = context;
    }


    /**
     * Views bound in onCreateView; showListView depends on them, and onResume only runs after the
     * view exists, so they are set by then.
     */
    TextView mBtAdd;
    LinearLayout mIdEmpty;
    GridView mIdGridview;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The system recreates the fragment with the no-arg constructor; the attached Activity is
        // used then.
        if (mContext == null) {
            mContext = getActivity();
        }
        // Inflated without a parent; the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_history_img, null);

        mBtAdd = (TextView) view.findViewById(R.id.bt_add);
        mIdEmpty = (LinearLayout) view.findViewById(R.id.id_empty);
        mIdGridview = (GridView) view.findViewById(R.id.id_gridview);
        mBtAdd.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        super.onResume();

        //获取数据后显示
        showListView();

    }

    /**
     * 显示出listView
     */
    private void showListView() {
        // Queried again on every resume, so records added while another screen was on top appear
        // as soon as this fragment comes back.
        List<HistoryBean> allByType = HistoryBeanSqlUtil.getInstance().searchAllByType("img");
        if (allByType.size() == 0) {
            //没有数据
            mIdEmpty.setVisibility(View.VISIBLE);
            mIdGridview.setVisibility(View.GONE);
        } else {
            //有数据
            mIdEmpty.setVisibility(View.GONE);
            mIdGridview.setVisibility(View.VISIBLE);

            //设置数据
            Collections.reverse(allByType);
            // The list is reversed in place before binding, so grid position 0 holds the last
            // record the query returned; positions sent to BrowseImgListActivity follow this
            // reversed order.
            mIdGridview.setAdapter(new MyAdapter(allByType));
        }
    }

    /**
     * Shared by all thumbnail clicks; each click replaces it with a new intent before starting the
     * activity.
     */
    private Intent mIntent;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_add:
                //添加数据
                addMethod();
                break;
        }
    }

    private void addMethod() {
        // Without a connection the flow stops here with a warning toast, before any ad or
        // permission prompt.
        final boolean isNetworkConnected = ADSDK.getInstance().isNetworkConnected(MyApp.getContext());
        if (!isNetworkConnected) {
            ToastUtil.warning("请先打开网络");
            return;
        }


        // When mIsGDT is false, an ad is shown first only if RandomUtil.getRandomNum(1, 6) returns
        // 3. The ad callback calls addImg whatever isFinish is, so picking goes on even if the ad
        // did not finish.
        if (!ADSDK.mIsGDT) {
            final int randomNum = RandomUtil.getRandomNum(1, 6);
            if (randomNum == 3) {
                //展示广告
                ADSDK.getInstance().showAD(mContext, false, new ADSDK.OnADFinishListener() {
                    @Override
                    public void result(boolean isFinish) {
                        addImg();
                    }
                });
            } else {
                addImg();
            }
        } else {
            addImg();
        }
    }

    private void addImg() {
        String desc = "本地存储权限申请目的：\n" +
                "读取本地图片文件、编辑图片、保存图片、分享图片等";

        // The picker opens only after the permission callback reports isGranted; a refusal ends
        // the flow with no message.
        YYPerUtils.sdMIThree(mContext, desc, new OnPerListener() {
            @Override
            public void result(boolean isGranted, String permission) {
                if (isGranted) {
                    int maxCount = 1;
                    YYChoseSDK.getInstance(mContext)
                            .chosePic(false, maxCount, new YYChoseSDK.OnSelectListener() {
                                @Override
                                public void onResult(ArrayList<Photo> photos, boolean isOri) {
                                    // maxCount is 1, so the first entry is the single chosen
                                    // image, sent to the editor under the "imgPath" key.
                                    String imgPath = photos.get(0).path;
                                    Intent intent = new Intent(mContext, DefineBgActivity_Img.class);
                                    intent.putExtra("imgPath", imgPath);
                                    startActivity(intent);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }
            }
        });

    }

    /**
     * Grid adapter over the reversed records, plus one extra cell for adding; getView reads mList
     * directly instead of using getItem.
     */
    private class MyAdapter extends BaseAdapter {
        List<HistoryBean> mList;

        public MyAdapter(List<HistoryBean> list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            // One cell more than there are records. For example, 3 records give 4 cells: positions
            // 0 to 2 are thumbnails and position 3 is the add button.
            return mList.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new cell is inflated on every call, so each cell's visibility and listeners are
            // set from scratch for its position.
            View inflate = View.inflate(mContext, R.layout.item_history_img, null);
            RoundedImageView idImg = (RoundedImageView) inflate.findViewById(R.id.id_img);
            ImageView btAdd = (ImageView) inflate.findViewById(R.id.bt_add);

            // The position equal to the list size is the trailing cell; it runs the same addMethod
            // as the top button.
            if (position == mList.size()) {
                btAdd.setVisibility(View.VISIBLE);
                idImg.setVisibility(View.GONE);

                //+按钮
                btAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addMethod();
                    }
                });
            } else {
                final HistoryBean historyBean = mList.get(position);
                btAdd.setVisibility(View.GONE);
                idImg.setVisibility(View.VISIBLE);

                Glide.with(mContext)
                        .load(historyBean.getPath())
                        .into(idImg);

                //点击
                idImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The grid position is passed under "position"; it indexes the reversed
                        // list shown here.
                        mIntent = new Intent(mContext, BrowseImgListActivity.class);
                        mIntent.putExtra("position", position);
                        startActivity(mIntent);

                    }
                });


            }

            return inflate;
        }
    }

}
