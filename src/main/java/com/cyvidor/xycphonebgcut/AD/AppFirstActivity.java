package com.cyvidor.xycphonebgcut.AD;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.cyvidor.xycphonebgcut.Activity.BaseActivity;
import com.cyvidor.xycphonebgcut.Activity.Fragment_History_Img;
import com.cyvidor.xycphonebgcut.Activity.Fragment_History_Video;
import com.cyvidor.xycphonebgcut.Activity.KyFirstIndoActivity;
import com.cyvidor.xycphonebgcut.R;
import com.cyvidor.xycphonebgcut.ShareAuto.MarketFragment;
import com.cyvidor.xycphonebgcut.Util.DataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页：首次打开显示引导页，否则显示主界面（图片记录、视频记录、外壳市场）
 */
public class AppFirstActivity extends BaseActivity {
    SlidingTabLayout mIdTablayout;
    ViewPager mIdViewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        final List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new Fragment_History_Img(this));
        fragmentList.add(new Fragment_History_Video(this));
        fragmentList.add(new MarketFragment(this));
        String[] titles = {"图片外壳", "视频外壳", "外壳市场"};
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
        mIdTablayout.setViewPager(mIdViewpager, titles);
    }

    private void initView() {
        mIdTablayout = (SlidingTabLayout) findViewById(R.id.id_tablayout);
        mIdViewpager = (ViewPager) findViewById(R.id.id_viewpager);
    }
}
