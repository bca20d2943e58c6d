/*
 * Fragment that lists saved records of type "video" as a thumbnail grid, and lets the user add new
 * videos and delete existing ones. On every onResume it re-queries HistoryBeanSqlUtil and shows
 * either the empty layout or a MyAdapter over the reversed records plus a trailing add cell.
 * addMethod checks the network, may show an ad, requests storage permission, opens a single-video
 * picker and passes the chosen path to DefineBgActivity_Video. Tapping a cell plays its video in
 * VideoPlayingActivity. A long press asks for confirmation, then removes the file, the database
 * row and the list entry, and refreshes the grid.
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
import com.cyvidor.xycphonebgcut.DefineBg.DefineBgActivity_Video;
import com.cyvidor.xycphonebgcut.R;
import com.cyvidor.xycphonebgcut.Util.LayoutDialogUtil;
import com.cyvidor.xycphonebgcut.Util.RandomUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("ValidFragment")
public class Fragment_History_Video extends Fragment implements View.OnClickListener {
    /**
     * Context for the ad, permission, picker, Glide, dialog and intent calls; it comes from the
     * one-argument constructor, or from onCreateView when it is still null.
     */
    private Context mContext;

    public Fragment_History_Video() {

    }

    public Fragment_History_Video(Context context) {
        this.mContext = context;
    }


    /**
     * Bound in onCreateView; showListView uses them both on resume and after the last record is
     * deleted.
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
        View view = inflater.inflate(R.layout.fragment_history_video, null);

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
        // Re-read on each resume and after the last item is deleted, so the grid always starts
        // from what the database holds at that moment.
        List<HistoryBean> allByType = HistoryBeanSqlUtil.getInstance().searchAllByType("video");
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
            // Reversed in place so position 0 is the last record the query returned; deletions
            // remove by this same reversed position.
            mIdGridview.setAdapter(new MyAdapter(allByType));
        }
    }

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


    /**
     * 添加数据
     */
    private void addMethod() {
        // Without a connection the flow ends with a warning toast, before any ad or permission
        // request.
        final boolean isNetworkConnected = ADSDK.getInstance().isNetworkConnected(MyApp.getContext());
        if (!isNetworkConnected) {
            ToastUtil.warning("请先打开网络");
            return;
        }

        // With mIsGDT set, the video picker starts directly. Otherwise an ad comes first only when
        // RandomUtil.getRandomNum(1, 6) returns 3, and its callback calls addVideo whatever
        // isFinish is.
        if (ADSDK.mIsGDT) {
            addVideo();
        } else {
            final int randomNum = RandomUtil.getRandomNum(1, 6);
            if (randomNum == 3) {
                //展示广告
                ADSDK.getInstance().showAD(mContext, false, new ADSDK.OnADFinishListener() {
                    @Override
                    public void result(boolean isFinish) {
                        addVideo();

                    }
                });
            } else {
                addVideo();
            }
        }
    }

    private void addVideo() {
        String desc = "本地存储权限申请目的：\n" +
                "读取本地文件、文件分享、文件保存";

        // The picker opens only when the permission callback reports isGranted; a refusal ends the
        // flow silently.
        YYPerUtils.sdThree(mContext, desc, new OnPerListener() {
            @Override
            public void result(boolean isGranted, String permission) {
                if (isGranted) {
                    YYChoseSDK.getInstance(mContext)
                            .choseVideo(1, new YYChoseSDK.OnSelectListener() {
                                @Override
                                public void onResult(ArrayList<Photo> medias, boolean isOri) {
                                    //视频路径
                                    String path = medias.get(0).path;

                                    // choseVideo is asked for one item, so medias.get(0) is the
                                    // single selection; it is passed under the "videoPath" key.
                                    Intent intent = new Intent(mContext, DefineBgActivity_Video.class);
                                    intent.putExtra("videoPath", path);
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
     * Grid adapter over the reversed records plus one add cell. Long-press deletion shrinks mList
     * in place.
     */
    private class MyAdapter extends BaseAdapter {
        List<HistoryBean> mList;

        public MyAdapter(List<HistoryBean> list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            // One more cell than records: 2 videos give 3 cells, with the add button at position
            // 2.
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
            // A new cell is inflated on every call, so listeners and visibility are always set
            // from this position's data.
            View inflate = View.inflate(mContext, R.layout.item_history_video, null);
            RoundedImageView idImg = (RoundedImageView) inflate.findViewById(R.id.id_img);
            ImageView btAdd = (ImageView) inflate.findViewById(R.id.bt_add);

            // The last position is the add cell; it reuses addMethod, so it goes through the same
            // network, ad and permission steps.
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


                // Glide loads the thumbnail from the record's stored path.
                Glide.with(mContext)
                        .load(historyBean.getPath())
                        .into(idImg);

                //点击
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The whole cell takes the tap, not just the image; the record's stored
                        // path is handed to the player under "videoPath".
                        Intent intent = new Intent(mContext, VideoPlayingActivity.class);
                        intent.putExtra("videoPath", historyBean.getPath());
                        startActivity(intent);
                    }
                });

                //长按
                inflate.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // The record is deleted only when the confirmation dialog reports isOK;
                        // cancelling leaves the file, the row and the grid unchanged.
                        LayoutDialogUtil.showSureDialog(mContext,
                                true,
                                "温馨提示",
                                "您是否要删除该记录？",
                                true,
                                true,
                                "取消",
                                "确定删除",
                                new LayoutDialogUtil.OnResultClickListener() {
                                    @Override
                                    public void result(boolean isOK) {
                                        if (isOK) {
                                            //删除该条记录
                                            File file = new File(historyBean.getPath());
                                            // The file is removed first if it still exists, then
                                            // the row is removed by its history ID, so the next
                                            // query no longer returns this record.
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                            HistoryBeanSqlUtil.getInstance().delByID(historyBean.getHistoryID());
                                            // position is the index captured when this cell was
                                            // bound. Each removal is followed by showListView or
                                            // notifyDataSetChanged, which rebind the cells with
                                            // positions that match the shorter list.
                                            mList.remove(position);
                                            // Once the last record is gone, showListView
                                            // re-queries the database and, with no rows left,
                                            // switches to the empty layout instead of a grid
                                            // holding only the add cell.
                                            if (mList.size() == 0) {
                                                showListView();
                                            } else {
                                                notifyDataSetChanged();
                                            }
                                        }
                                    }
                                });

                        //消费长按事件
                        return true;
                    }
                });


            }

            return inflate;
        }
    }

}
