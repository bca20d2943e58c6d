/*
 * Builds the market screen: a row of buttons, plus a ViewPager with one Market_Detail page per
 * MarketEnum constant, titled in a SlidingTabLayout. The context comes from the constructor or,
 * when that is null, from the Activity captured in onAttach, which the framework calls before
 * onCreateView. Button clicks route through this fragment's onClick to start the search, upload or
 * personal-share screens. showMenu and addPoint form a chain: refresh the user's points, show a
 * bottom menu, and on its third item play an ad and then award points, subject to a VIP check and
 * a daily quota.
 */
package com.cyvidor.xycphonebgcut.ShareAuto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.flyco.tablayout.SlidingTabLayout;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.cyvidor.xycphonebgcut.AD.ADSDK;
import com.cyvidor.xycphonebgcut.AD.MyApp;
import com.cyvidor.xycphonebgcut.AD.OnBasicListener;
import com.cyvidor.xycphonebgcut.R;
import com.cyvidor.xycphonebgcut.Util.ActivityUtil;
import com.cyvidor.xycphonebgcut.Util.DataUtil;
import com.cyvidor.xycphonebgcut.Util.HttpUtilXYPro;
import com.cyvidor.xycphonebgcut.Util.LayoutDialogUtil;
import com.cyvidor.xycphonebgcut.Util.LogUtil;
import com.cyvidor.xycphonebgcut.Util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MarketFragment extends Fragment implements View.OnClickListener {
    private View mView;
    private static final String TAG = "MarketFragment";

    Activity mActivity;

    private ImageView mBtClose;
    SlidingTabLayout mIdTablayout;
    ViewPager mIdViewpager;
    private Intent mIntent;
    private Context mContext;

    ImageView mBtSearch, mBtUpload, mBtMy;

    /**
     * Stores the caller's context; the no-arg constructor leaves it null, and onCreateView then
     * falls back to the attached Activity.
     */
    public MarketFragment(Context mContext) {
        this.mContext = mContext;
    }

    public MarketFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    public Activity getMyActivity() {
        return mActivity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // A view from an earlier call is detached from any parent before the reference is dropped,
        // so the old view does not stay inside a container; a fresh view is always inflated
        // afterwards.
        if (mView != null) {
            ViewGroup viewGroup = (ViewGroup) mView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mView);
            }
            mView = null;
        }
        if (mContext == null) {
            mContext = getMyActivity();
        }
        // Inflated without a parent; the framework attaches the returned view itself.
        mView = View.inflate(mContext, R.layout.fragment_market, null);

        mBtClose = (ImageView) mView.findViewById(R.id.bt_close);
        mBtSearch = (ImageView) mView.findViewById(R.id.bt_search);
        mBtUpload = (ImageView) mView.findViewById(R.id.bt_upload);
        mBtMy = (ImageView) mView.findViewById(R.id.bt_my);

        mIdTablayout = mView.findViewById(R.id.id_tablayout);
        mIdViewpager = mView.findViewById(R.id.id_viewpager);

        mBtClose.setOnClickListener(this);
        mBtSearch.setOnClickListener(this);
        mBtUpload.setOnClickListener(this);
        mBtMy.setOnClickListener(this);


        setViewPager();

        return mView;
    }


    /**
     * Fills two parallel lists in MarketEnum declaration order, so page i of the pager always
     * matches tab title i. The child fragment manager keeps the pages nested inside this fragment.
     */
    private void setViewPager() {


        List<Fragment> mList = new ArrayList<>();
        List<String> mTitleList = new ArrayList<>();
        for (MarketEnum mMarketEnum : MarketEnum.values()) {
            mList.add(new Market_Detail(mContext, mMarketEnum));
            mTitleList.add(mMarketEnum.getShareTypeName());
        }

        String[] strings = mTitleList.toArray(new String[mTitleList.size()]);

        MyPagerAdapter mAdapter = new MyPagerAdapter(getChildFragmentManager(), mList);

        mIdViewpager.setAdapter(mAdapter);
        mIdTablayout.setViewPager(mIdViewpager, strings);
    }


    /**
     * Search and upload start their activities directly from mContext; the personal-share screen
     * is opened through ActivityUtil instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_search:
                mIntent = new Intent(mContext, SearchMarketActivity.class);
                mContext.startActivity(mIntent);


                break;
            case R.id.bt_upload:
                mIntent = new Intent(mContext, PhoneBgFileUploadActivity.class);
                mContext.startActivity(mIntent);


                break;

            case R.id.bt_my:
                ActivityUtil.skipActivity(mContext, ShareSelfActivity.class);

                break;

        }
    }


    /**
     * Serves a fixed list of page fragments handed in at construction; getCount and getItem both
     * read that same list, so indexes stay in range.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mList;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> mList) {
            super(fm);
            this.mList = mList;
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

    /**
     * Stops at once when checkLogin returns true. Otherwise it refreshes points first and builds
     * the menu in the callback whatever isOk is, so the points shown come after that refresh.
     */
    private  void  showMenu(){

        if (MyApp.getInstance().checkLogin(mContext)) {
            return;
        }

        HttpUtilXYPro.getInstance().freshPoint(mContext, new OnBasicListener() {
            @Override
            public void result(boolean isOk, String mMsg) {

                List<LayoutDialogUtil.MenuBean> mList = new ArrayList<>();
                mList.add(new LayoutDialogUtil.MenuBean(R.drawable.share_up, "上传文件", null));
                mList.add(new LayoutDialogUtil.MenuBean(R.drawable.share_my, "我的上传", null));
                // The third item exists only when ADSDK.mIsGDT is false, so menu position 2, and
                // with it addPoint, is reachable only then.
                if (!ADSDK.mIsGDT){
                    mList.add(new LayoutDialogUtil.MenuBean(R.drawable.share_fen, "赚取积分", "当前积分:" + DataUtil.getShareFen(MyApp.getContext())));
                }

                LayoutDialogUtil.getInstance().buttomMenuDialog(mContext, mList, new LayoutDialogUtil.OnMenuClickListener() {
                    @Override
                    public void click(int position) {
                        switch (position) {
                            case 0:

                                break;
                            case 1:

                                break;

                            case 2:
                                addPoint();
                                break;
                        }
                    }
                }, false);

            }
        });

    }

    /**
     * Shows an ad, and in its callback, whatever isOK is, applies the VIP and daily-count checks
     * before asking the server to add 100 points.
     */
    private void addPoint() {
        /**********广告***********/

        ADSDK.getInstance().showAD(mContext, false, new ADSDK.OnADFinishListener() {
            @Override
            public void result(boolean isOK) {

                /***********频率限制**************/
                int freeNum = DataUtil.getFreePoint(TimeUtils.getAlarmTimeDay());

                LogUtil.d(TAG, "freeNum:" + freeNum);

                // Non-VIP users get a warning and return here, before the daily count is read for
                // use or changed.
                if (DataUtil.getVip(MyApp.getContext())) {

                } else {
                    ToastUtil.warning("请开通会员再赚积分！");
                    return;
                }

                // For example, with freeNum 1 the award goes ahead and 0 is stored; the next
                // attempt that day stops at this branch.
                if (freeNum <= 0) {
                    ToastUtil.warning("今天赚积分次数已超，请明天再试！");
                    return;
                }

                ToastUtil.success("赚取积分成功！");
                // The reduced count is saved before the server request is made, so a request that
                // then fails still uses up one of the day's tries.
                --freeNum;
                DataUtil.setFreePoint(TimeUtils.getAlarmTimeDay(), freeNum);


                // Points are refreshed once the add request returns, whatever its isOk result.
                HttpUtilXYPro.getInstance().addPoint(mContext, 100, new OnBasicListener() {
                    @Override
                    public void result(boolean isOk, String mMsg) {
                        HttpUtilXYPro.getInstance().freshPoint(mContext, new OnBasicListener() {
                            @Override
                            public void result(boolean isOk, String mMsg) {
                            }
                        });
                    }
                });


            }
        });

    }

    /**
     * mView is kept here; the next onCreateView detaches and replaces it.
     */
    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

}
