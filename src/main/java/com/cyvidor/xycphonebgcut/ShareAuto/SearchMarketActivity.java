/*
 * Market search screen. Every text change and every submit calls search, which stores the query in
 * mSearchName and asks HttpUtilXYPro for matching files. A reply is shown only if its query is
 * still the latest, and each shown result replaces the adapter outright. An empty query clears the
 * list without sending a request.
 */
package com.cyvidor.xycphonebgcut.ShareAuto;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.youyi.yyviewsdklibrary.View.MySearchView;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.cyvidor.xycphonebgcut.Activity.BaseActivity;
import com.cyvidor.xycphonebgcut.Bean.SQL.FileBean;
import com.cyvidor.xycphonebgcut.R;
import com.cyvidor.xycphonebgcut.ShareAuto.Adapter.ShareAdapter;
import com.cyvidor.xycphonebgcut.Util.HttpUtilXYPro;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索市场：名称或描述包含输入内容的文件
 */
public class SearchMarketActivity extends BaseActivity {
    TitleBarView mIdTitleBar;
    MySearchView mIdSearchView;
    RecyclerView mRecyclerView;
    private String mSearchName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_market);
        initView();
        // An empty adapter is set so the list exists before any search.
        showListView(new ArrayList<FileBean>());
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdSearchView = (MySearchView) findViewById(R.id.id_search_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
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
        mIdSearchView.setOnTextChangeListener(new MySearchView.OnTextChangeListener() {
            @Override
            public void change(String name) {
                search(name);
            }

            @Override
            public void onclick(String name) {
                search(name);
            }
        });
    }

    private void search(final String name) {
        mSearchName = name;
        if (TextUtils.isEmpty(name)) {
            showListView(new ArrayList<FileBean>());
            return;
        }
        // Example: typing ab and then abc sends two requests, and an ab reply that arrives last is
        // dropped because mSearchName is abc. isOk and msg are not checked, and a null list is
        // shown as empty.
        HttpUtilXYPro.getInstance().searchByName(name, new HttpUtilXYPro.OnFileListener() {
            @Override
            public void result(boolean isOk, String msg, List<FileBean> list) {
                // 只显示最后一次输入的结果
                if (name.equals(mSearchName)) {
                    showListView(list == null ? new ArrayList<FileBean>() : list);
                }
            }
        });
    }

    private void showListView(List<FileBean> list) {
        // isSelf is false, so rows show download counts without the type.
        mRecyclerView.setAdapter(new ShareAdapter(this, false, list));
    }
}
