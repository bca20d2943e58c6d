/*
 * Shows shared files in a sliding tab bar, with one Market_Detail page for each MarketEnum value,
 * Hot included, and titles from getShareTypeName. Header buttons close the screen, open search,
 * open the upload form, or open the user's own shares. showMenu refreshes the points balance
 * before building a bottom menu whose optional third entry leads to addPoint. addPoint shows an
 * ad, then lets a VIP user with remaining daily free uses earn 100 points.
 */
package com.cyvidor.xycphonebgcut.ShareAuto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.SlidingTabLayout;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.cyvidor.xycphonebgcut.AD.ADSDK;
import com.cyvidor.xycphonebgcut.AD.MyApp;
import com.cyvidor.xycphonebgcut.AD.OnBasicListener;
import com.cyvidor.xycphonebgcut.Activity.BaseActivity;
import com.cyvidor.xycphonebgcut.R;
import com.cyvidor.xycphonebgcut.Util.ActivityUtil;
import com.cyvidor.xycphonebgcut.Util.DataUtil;
import com.cyvidor.xycphonebgcut.Util.HttpUtilXYPro;
import com.cyvidor.xycphonebgcut.Util.LayoutDialogUtil;
import com.cyvidor.xycphonebgcut.Util.LogUtil;
import com.cyvidor.xycphonebgcut.Util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class PhoneBgListActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PhoneBgListActivity";
    ImageView mBtClose;
    ImageView mBtSearch;
    ImageView mBtUpload;
    ImageView mBtMy;
    SlidingTabLayout mIdTablayout;
    ViewPager mIdViewpager;
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bg_list);
        initView();
        setViewPager();
    }

    private void setViewPager() {
        List<Fragment> listFragment = new ArrayList<>();
        List<String> listName = new ArrayList<>();
        // Enum order fixes the tab order, and fragments and titles are added at matching indices
        // so each tab title lines up with its page.
        for (MarketEnum marketEnum : MarketEnum.values()) {
            listFragment.add(new Market_Detail(this, marketEnum));
            listName.add(marketEnum.getShareTypeName());
        }
        String[] mTitles = listName.toArray(new String[listName.size()]);
        //新建适配器
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), listFragment);
        mIdViewpager.setAdapter(myPagerAdapter);
        // Must run after the adapter is set; the title array has one entry per page.
        mIdTablayout.setViewPager(mIdViewpager, mTitles);
    }

    private void initView() {
        mBtClose = (ImageView) findViewById(R.id.bt_close);
        mBtSearch = (ImageView) findViewById(R.id.bt_search);
        mBtUpload = (ImageView) findViewById(R.id.bt_upload);
        mBtMy = (ImageView) findViewById(R.id.bt_my);
        mIdTablayout = (SlidingTabLayout) findViewById(R.id.id_tablayout);
        mIdViewpager = (ViewPager) findViewById(R.id.id_viewpager);


        mBtClose.setOnClickListener(this);
        mBtSearch.setOnClickListener(this);
        mBtUpload.setOnClickListener(this);
        mBtMy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_close:
                finish();
                break;
            case R.id.bt_search:
                mIntent = new Intent(this, SearchMarketActivity.class);
                startActivity(mIntent);
                break;
            case R.id.bt_upload:
                mIntent = new Intent(this, PhoneBgFileUploadActivity.class);
                startActivity(mIntent);
                break;
            case R.id.bt_my:
                ActivityUtil.skipActivity(this, ShareSelfActivity.class);
                break;
        }
    }

    /**
     * Does nothing when checkLogin returns true. The refresh result is ignored, and the menu is
     * built in the callback so the points shown come from DataUtil.getShareFen after the refresh.
     */
    private void showMenu() {
        if (MyApp.getInstance().checkLogin(this)) {
            return;
        }
        HttpUtilXYPro.getInstance().freshPoint(this, new OnBasicListener() {
            @Override
            public void result(boolean isok, String result) {
                //积分
                List<LayoutDialogUtil.MenuBean> menuBeans = new ArrayList<>();
                menuBeans.add(new LayoutDialogUtil.MenuBean(R.drawable.share_up, "上传文件", null));
                menuBeans.add(new LayoutDialogUtil.MenuBean(R.drawable.share_my, "我的上传", null));
                // The points entry, index 2, exists only when ADSDK.mIsGDT is false, so in that
                // case case 2 below can never be chosen.
                if (!ADSDK.mIsGDT) {//赚取积分菜单
                    menuBeans.add(new LayoutDialogUtil.MenuBean(R.drawable.share_fen, "赚取积分", "当前积分:" + DataUtil.getShareFen(MyApp.getContext())));
                }
                LayoutDialogUtil.getInstance().buttomMenuDialog(PhoneBgListActivity.this, menuBeans, new LayoutDialogUtil.OnMenuClickListener() {
                    @Override
                    public void click(int pos) {
                        // Entries 0 and 1 only close the menu; only index 2 has an action.
                        switch (pos) {

                            case 0:
                                break;
                            case 1:
                                break;
                            case 2://赚取积分
                                addPoint();
                                break;
                        }
                    }
                }, false);
            }
        });
    }

    /**
     * Shows an ad, then applies the daily free counter kept under the key from
     * TimeUtils.getAlarmTimeDay(). The isGDT flag is not used.
     */
    private void addPoint() {

        ADSDK.getInstance().showAD(this, false, new ADSDK.OnADFinishListener() {
            @Override
            public void result(final boolean isGDT) {
                int freeNum = DataUtil.getFreePoint(TimeUtils.getAlarmTimeDay());
                LogUtil.d(TAG, "freeNum:" + freeNum);
                // For non-VIP users only a warning is shown and the counter stays unchanged.
                if (DataUtil.getVip(MyApp.getContext())) {
                    // For example, with freeNum 3 the success toast appears, 2 is stored, and 100
                    // points are requested. With 0 only the limit warning appears.
                    if (freeNum > 0) {
                        // The success toast and the counter decrement happen before the server
                        // replies, and they do not depend on its result.
                        ToastUtil.success("赚取积分成功！");
                        freeNum--;
                        DataUtil.setFreePoint(TimeUtils.getAlarmTimeDay(), freeNum);
                        HttpUtilXYPro.getInstance().addPoint(PhoneBgListActivity.this, 100, new OnBasicListener() {
                            @Override
                            public void result(boolean isok, String result) {
                                //赚取积分
                                HttpUtilXYPro.getInstance().freshPoint(PhoneBgListActivity.this, new OnBasicListener() {
                                    @Override
                                    public void result(boolean isok, String result) {

                                    }
                                });
                            }
                        });
                    } else {
                        ToastUtil.warning("今天赚积分次数已超，请明天再试！");
                    }
                } else {
                    ToastUtil.warning("请开通会员再赚积分！");
                }
            }
        });
    }

    /**
     * Returns the fragments prebuilt in setViewPager by index, instead of creating them on demand.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> mList;

        public MyPagerAdapter(FragmentManager supportFragmentManager, List<Fragment> listFragment) {
            super(supportFragmentManager);
            mList = listFragment;
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }
}
