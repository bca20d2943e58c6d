/*
 * Full-screen guide screen that pages through three inflated layouts in a ViewPager, with a
 * SpringIndicator attached to the same pager. The start button on the third page records through
 * DataUtil that the guide has been shown, opens AppFirstActivity and finishes this screen. The
 * back key goes to exit, which closes the screen only on a second press within 2000 ms.
 */
package com.cyvidor.xycphonebgcut.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.cyvidor.xycphonebgcut.AD.AppFirstActivity;
import com.cyvidor.xycphonebgcut.R;
import com.cyvidor.xycphonebgcut.Util.DataUtil;

import github.chenupt.springindicator.SpringIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class KyFirstIndoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Android requires requestWindowFeature before setContentView. initView must run before
        // setViewpager, because setViewpager uses mIdViewpager and mIndicator.
        setContentView(R.layout.activity_ky_first_indo);

        //初始化View
        initView();

        //设置ViewPage
        setViewpager();
    }


    /**
     * The three guide pages, created once; the adapter adds and removes these same instances
     * instead of inflating a page each time.
     */
    private List<View> mViewList;

    /**
     * 设置ViewPage
     */
    private void setViewpager() {
        mViewList = new ArrayList<>();

        View inflate1 = View.inflate(KyFirstIndoActivity.this, R.layout.activity_ky01, null);
        mViewList.add(inflate1);
        View inflate2 = View.inflate(KyFirstIndoActivity.this, R.layout.activity_ky02, null);
        mViewList.add(inflate2);
        final View inflate3 = View.inflate(KyFirstIndoActivity.this, R.layout.activity_ky03, null);
        mViewList.add(inflate3);


        /**
         * 设置点击事件
         */
        TextView idStart = (TextView) inflate3.findViewById(R.id.id_start);
        // Only the third page has a start button, and it is this screen's only route on to
        // AppFirstActivity; the flag is saved before leaving.
        idStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存已显示过引导页
                DataUtil.setHasShowGuide(KyFirstIndoActivity.this, true);

                //跳转到AppFirstActivity
                Intent intent = new Intent(KyFirstIndoActivity.this, AppFirstActivity.class);
                startActivity(intent);

                //销毁本页面
                finish();
            }
        });


        //adapter
        MyAdapter myAdapter = new MyAdapter();
        mIdViewpager.setAdapter(myAdapter);
        mIndicator.setViewPager(mIdViewpager);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // Back presses are handled by exit and return false here; every other key goes to the
            // default handling.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Time of the last back press that showed the hint. It starts at 0, so the first press always
     * shows the hint.
     */
    private long exitTime = 0;

    //监听返回键
    public void exit() {
        try {
            // If the first press comes at time t, it shows the hint and stores t. A press at
            // t+1500 finishes the screen; a press at t+2500 shows the hint again and restarts the
            // window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.info("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
        } catch (Exception exce) {
            exce.printStackTrace();
        }
    }


    /**
     * adapter
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Always 3, the number of pages built in setViewpager.
            return mViewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is returned as the page key, which isViewFromObject compares by
            // identity.
            View view = mViewList.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same stored view instance so it can be added again when the user pages
            // back.
            container.removeView(mViewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are 1-based page numbers, so position 0 gives "1".
            String pageTitle = (position + 1) + "";
            return pageTitle;
        }


    }


    /**
     * 初始化控件
     */
    ViewPager mIdViewpager;
    SpringIndicator mIndicator;


    /**
     * Must run after setContentView, because the lookups search the inflated layout.
     */
    private void initView() {
        mIdViewpager = (ViewPager) findViewById(R.id.id_viewpager);
        mIndicator = (SpringIndicator) findViewById(R.id.indicator);
    }

}
