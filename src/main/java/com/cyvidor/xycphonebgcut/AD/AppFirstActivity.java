/*
 * Entry screen that sends users who have not seen the guide to the guide activity. Otherwise it
 * shows a three-tab pager of image history, video history and the shell market, plus two buttons
 * that start adding a border. Each button asks for storage permission, opens the picker for one
 * picture or one video and passes the chosen path to the matching border activity. onCreate calls
 * initView before setViewPager because the pager setup uses the views that initView looks up.
 */
package com.cyvidor.xycphonebgcut.AD;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.cyvidor.xycphonebgcut.Activity.BaseActivity;
import com.cyvidor.xycphonebgcut.Activity.Fragment_History_Img;
import com.cyvidor.xycphonebgcut.Activity.Fragment_History_Video;
import com.cyvidor.xycphonebgcut.Activity.KyFirstIndoActivity;
import com.cyvidor.xycphonebgcut.DefineBg.AddBorderActivity_Img;
import com.cyvidor.xycphonebgcut.DefineBg.AddBorderActivity_Video;
import com.cyvidor.xycphonebgcut.R;
import com.cyvidor.xycphonebgcut.ShareAuto.MarketFragment;
import com.cyvidor.xycphonebgcut.Util.DataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页：首次打开显示引导页，否则显示主界面（图片记录、视频记录、外壳市场、图片/视频加边框）
 */
public class AppFirstActivity extends BaseActivity implements View.OnClickListener {
    SlidingTabLayout mIdTablayout;
    ViewPager mIdViewpager;
    TextView mBtAddBorderImg;
    TextView mBtAddBorderVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This path finishes before the layout is inflated, so none of the view fields are set on
        // it.
        if (!DataUtil.getHasShowGuide(this)) {
            startActivity(new Intent(this, KyFirstIndoActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_app_first);
        initView();
        setViewPager();
    }

    private void setViewPager() {
        // Fragment order must match the titles array: position 0 is image history, 1 is video
        // history and 2 is the market.
        final List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new Fragment_History_Img(this));
        fragmentList.add(new Fragment_History_Video(this));
        fragmentList.add(new MarketFragment(this));
        String[] titles = {"图片外壳", "视频外壳", "外壳市场"};
        // Every fragment is created once up front, and the adapter returns it by position.
        mIdViewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        // Binds the tabs to the pager pages after the adapter is set and labels them from titles
        // in order.
        mIdTablayout.setViewPager(mIdViewpager, titles);
    }

    private void initView() {
        mIdTablayout = (SlidingTabLayout) findViewById(R.id.id_tablayout);
        mIdViewpager = (ViewPager) findViewById(R.id.id_viewpager);
        mBtAddBorderImg = (TextView) findViewById(R.id.bt_add_border_img);
        mBtAddBorderVideo = (TextView) findViewById(R.id.bt_add_border_video);
        mBtAddBorderImg.setOnClickListener(this);
        mBtAddBorderVideo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The Class argument picks the activity that receives the file, and the boolean picks the
        // video picker or the picture picker.
        switch (v.getId()) {
            case R.id.bt_add_border_img:
                addBorder(AddBorderActivity_Img.class, false);
                break;
            case R.id.bt_add_border_video:
                addBorder(AddBorderActivity_Video.class, true);
                break;
        }
    }

    /**
     * 申请存储权限后选一张图片或一个视频，交给加边框页面；拒绝权限或取消选择则什么也不做
     */
    private void addBorder(final Class<?> activity, final boolean isVideo) {
        String desc = "本地存储权限申请目的：\n" +
                "读取本地图片和视频文件、添加边框、保存文件等";
        // Nothing happens if permission is refused, because the picker opens only in the granted
        // branch.
        YYPerUtils.sdMIThree(this, desc, new OnPerListener() {
            @Override
            public void result(boolean isGranted, String permission) {
                if (isGranted) {
                    YYChoseSDK.OnSelectListener listener = new YYChoseSDK.OnSelectListener() {
                        @Override
                        public void onResult(ArrayList<Photo> photos, boolean isOri) {
                            Intent intent = new Intent(AppFirstActivity.this, activity);
                            // The picker is limited to one item, so photos.get(0) is the chosen
                            // file; its path goes under the imgPath extra even for a video.
                            intent.putExtra("imgPath", photos.get(0).path);
                            startActivity(intent);
                        }

                        @Override
                        public void onCancel() {

                        }
                    };
                    if (isVideo) {
                        YYChoseSDK.getInstance(AppFirstActivity.this).choseVideo(1, listener);
                    } else {
                        YYChoseSDK.getInstance(AppFirstActivity.this).chosePic(false, 1, listener);
                    }
                }
            }
        });
    }
}
