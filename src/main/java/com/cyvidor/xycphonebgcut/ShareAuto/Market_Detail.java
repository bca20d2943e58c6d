/*
 * Shows one market category's files as a single-column list, loaded page by page through
 * searchByType and sorted by download count. Pull-to-refresh resets the page to 1 and clears the
 * list, load-more fetches the next page, and tapping the empty view reloads. Each response is
 * merged into mShareList, skipping file ids already present, and every merge re-sorts the list and
 * sets a new adapter. mPageNum advances only when a page returns at least 10 items.
 */
package com.cyvidor.xycphonebgcut.ShareAuto;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;
import com.cyvidor.xycphonebgcut.AD.MyApp;
import com.cyvidor.xycphonebgcut.Bean.SQL.FileBean;
import com.cyvidor.xycphonebgcut.R;
import com.cyvidor.xycphonebgcut.ShareAuto.Adapter.ShareAdapter;
import com.cyvidor.xycphonebgcut.Util.DpUtil;
import com.cyvidor.xycphonebgcut.Util.HttpUtilXYPro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Market_Detail extends Fragment implements View.OnClickListener {

    private Activity mActivity;
    private Context myContext;
    private MarketEnum mMarketEnum;
    /**
     * Builds up across pages and is emptied only by pull-to-refresh.
     */
    private List<FileBean> mShareList = new ArrayList<>();
    private ShareAdapter mShareAdapter;

    SmartRefreshLayout mRefreshLayout;
    /**
     * Page number sent to the server, starting at 1; it is advanced only in the getData callback.
     */
    private int mPageNum = 1;
    LinearLayout mIdEmpty;
    RecyclerView mRecyclerView;
    NestedScrollView mIdNetscrollview;


    public Market_Detail() {
    }

    /**
     * The system uses the no-arg constructor when it recreates the fragment. The market type is
     * kept in the arguments, which the system restores, and the context is then the Activity.
     */
    public Market_Detail(Context myContext, MarketEnum mMarketEnum) {
        this.myContext = myContext;
        this.mMarketEnum = mMarketEnum;
        Bundle bundle = new Bundle();
        bundle.putSerializable("marketEnum", mMarketEnum);
        setArguments(bundle);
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
        // Both fields are restored together, keyed only on myContext being null.
        if (myContext == null) {
            myContext = getMyActivity();
            mMarketEnum = (MarketEnum) getArguments().getSerializable("marketEnum");
        }
        View view = inflater.inflate(R.layout.fragment_market_detail, null);


        mIdEmpty = view.findViewById(R.id.id_empty);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mIdNetscrollview = view.findViewById(R.id.id_netscrollview);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mIdEmpty.setOnClickListener(this);


        /*************RecyclerView的分割线************/

        DefaultItemDecoration mItemDecoration = new DefaultItemDecoration(getResources().getColor(R.color.transparent),
                DpUtil.dip2px(MyApp.getContext(), 10),
                DpUtil.dip2px(MyApp.getContext(), 10), 99);
        mRecyclerView.addItemDecoration(mItemDecoration);

        // A span count of 1 makes the grid a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(myContext, 1));
        mRecyclerView.setFocusable(false);

        // Listeners are set before the first request so that refresh and load-more work as soon as
        // data arrives.
        setRefresh();
        getData();

        return view;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    private void setRefresh() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The header closes after a fixed 1000 ms, not when the request finishes.
                mRefreshLayout.finishRefresh(1000);
                // Page and list are reset before the request; otherwise the id check in getData
                // would discard the fresh results as already present.
                mPageNum = 1;
                mShareList.clear();
                getData();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                mRefreshLayout.finishLoadMore(1000);
                getData();
            }
        });
    }

    private void getData() {
        HttpUtilXYPro.getInstance().searchByType(mMarketEnum, mPageNum, new HttpUtilXYPro.OnFileListener() {
            @Override
            public void result(boolean isOk, String mMsg, List<FileBean> mLis) {
                // Responses are ignored while mRefreshLayout is null.
                if (mRefreshLayout != null) {

                    if (mLis == null) {
                        mLis = new ArrayList<>();
                    }
                    // For example, page 1 returns 10 items, so load-more is enabled and mPageNum
                    // becomes 2; page 2 returns 4, so load-more is disabled and the page stays 2.
                    if (mLis.size() >= 10) {
                        mRefreshLayout.setEnableLoadMore(true);
                        ++mPageNum;
                    } else {
                        mRefreshLayout.setEnableLoadMore(false);
                    }

                    // Only ids already in mShareList are filtered out; the set is not updated
                    // while adding, so two beans with the same id in one response are both kept.
                    Set<String> hashSet = new HashSet<>();
                    for (FileBean mBean : mShareList) {
                        hashSet.add(mBean.getFile_id());
                    }

                    for (FileBean mB : mLis) {
                        if (!hashSet.contains(mB.getFile_id())) {
                            mShareList.add(mB);
                        }
                    }

                    showListView();
                }
            }
        });
    }


    /**
     * Shows the empty view when the list has no items. Each call re-sorts and creates a new
     * adapter, and any exception is only printed.
     */
    private void showListView() {

        try {
            if (mShareList.size() == 0) {
                mIdEmpty.setVisibility(View.VISIBLE);
            } else {
                mIdEmpty.setVisibility(View.GONE);
            }


            sortList(mShareList);
            mShareAdapter = new ShareAdapter(myContext, false, mShareList);
            mRecyclerView.setAdapter(mShareAdapter);
            mRecyclerView.setNestedScrollingEnabled(false);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*****************根据下载量从高到低排序*******************/

    private static void sortList(List<FileBean> mList) {
        Collections.sort(mList, new Comparator<FileBean>() {
            @Override
            public int compare(FileBean lhs, FileBean rhs) {
                if (lhs.getFile_down_num() > rhs.getFile_down_num()) {
                    return -1;
                } else if (lhs.getFile_down_num() == rhs.getFile_down_num()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
    }

    /**
     * Hides the empty view, starts the refresh animation, and calls getData directly with the
     * current mPageNum.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_empty:
                mIdEmpty.setVisibility(View.GONE);
                mRefreshLayout.autoRefresh();
                getData();
                break;
        }
    }
}
