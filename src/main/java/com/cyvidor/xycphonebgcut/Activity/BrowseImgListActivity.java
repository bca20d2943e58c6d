/*
 * Full-screen pager over saved images. It loads every history row of type img and reverses the
 * list so the newest image comes first. Each page is a zoomable PhotoView, with a current/total
 * counter below. The position extra picks the starting page and counts from the newest image.
 */
package com.cyvidor.xycphonebgcut.Activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.youyi.yyviewsdklibrary.Dialog.photoview.PhotoView;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.cyvidor.xycphonebgcut.Bean.SQL.HistoryBean;
import com.cyvidor.xycphonebgcut.Bean.SQL.HistoryBeanSqlUtil;
import com.cyvidor.xycphonebgcut.R;

import java.util.Collections;
import java.util.List;

/**
 * 浏览已保存的图片，最新的在前，从 position 开始
 */
public class BrowseImgListActivity extends BaseActivity {
    TitleBarView mIdTitleBar;
    ViewPager mIdViewpager;
    TextView mIdTipMsg;
    private List<HistoryBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_img_list);
        initView();

        mList = HistoryBeanSqlUtil.getInstance().searchAllByType("img");
        // Rows come back oldest first, so after reversing, index 0 is the most recent save.
        Collections.reverse(mList);
        mIdViewpager.setAdapter(new MyAdapter());
        mIdViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTip(position);
            }
        });
        // Example: with 5 images and position 2, the pager opens on the third newest and the tip
        // reads 3/5.
        int position = getIntent().getIntExtra("position", 0);
        mIdViewpager.setCurrentItem(position);
        // Called directly because the page listener fires only when the page changes, which misses
        // a start at page 0.
        showTip(position);
    }

    private void showTip(int position) {
        mIdTipMsg.setText((position + 1) + "/" + mList.size());
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdViewpager = (ViewPager) findViewById(R.id.id_viewpager);
        mIdTipMsg = (TextView) findViewById(R.id.id_tip_msg);
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMenuClick(View view) {

            }

            @Override
            public void onTitleClick(View view) {

            }
        });
    }

    /**
     * Makes a new PhotoView for each page and uses the view itself as the page key. So
     * isViewFromObject is an identity check, and destroyItem can remove the object as a View.
     */
    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(BrowseImgListActivity.this);
            Glide.with(BrowseImgListActivity.this).load(mList.get(position).getPath()).into(photoView);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
