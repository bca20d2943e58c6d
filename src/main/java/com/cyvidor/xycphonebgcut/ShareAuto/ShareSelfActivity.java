/*
 * Lists the files that HttpUtilXYPro.searchByDev returns, fetched once when the activity is
 * created. The result goes into an adapter in self mode, so each row also shows its type, and the
 * empty view shows when the list is empty.
 */
package com.cyvidor.xycphonebgcut.ShareAuto;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.cyvidor.xycphonebgcut.Activity.BaseActivity;
import com.cyvidor.xycphonebgcut.Bean.SQL.FileBean;
import com.cyvidor.xycphonebgcut.R;
import com.cyvidor.xycphonebgcut.ShareAuto.Adapter.ShareAdapter;
import com.cyvidor.xycphonebgcut.Util.HttpUtilXYPro;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的上传：本机上传的文件
 */
public class ShareSelfActivity extends BaseActivity {
    TitleBarView mIdTitleBar;
    RecyclerView mRecyclerView;
    LinearLayout mIdEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_self);
        initView();
        HttpUtilXYPro.getInstance().searchByDev(new HttpUtilXYPro.OnFileListener() {
            @Override
            public void result(boolean isOk, String msg, List<FileBean> list) {
                // A null list is treated as an empty result whatever isOk says, so the empty view
                // appears.
                if (list == null) {
                    list = new ArrayList<>();
                }
                mIdEmpty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                // Passing true makes each row show its type next to the download count.
                mRecyclerView.setAdapter(new ShareAdapter(ShareSelfActivity.this, true, list));
            }
        });
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mIdEmpty = (LinearLayout) findViewById(R.id.id_empty);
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
    }
}
