/*
 * Shows a web page whose title and URL come from the launching intent, in a WebView below a
 * TitleBarView whose back button finishes the screen. intentMethod runs from onCreate and again
 * from onNewIntent, so a new intent sent to the running instance replaces the title and loads the
 * new URL. A loading dialog opens before each load and is hidden when the WebViewClient reports
 * that the page has finished.
 */
package com.cyvidor.xycphonebgcut.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youyi.yyviewsdklibrary.LoadingDialog;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.cyvidor.xycphonebgcut.R;
import com.cyvidor.xycphonebgcut.Util.LogUtil;

public class KyWebViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView and then initView must come before intentMethod, which uses mIdTitleBar
        // and mWebView.
        setContentView(R.layout.activity_ky_webview);

        //初始化
        initView();

        //获取跳转传递过来的数据
        Intent intent = getIntent();

        //设置数据
        intentMethod(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        //获取数据后进行处理
        intentMethod(intent);
    }

    /**
     * URL of the most recent intent; each call to intentMethod overwrites it.
     */
    private String mUrl;

    /**
     * 获取intent中的数据
     *
     * @param intent
     */
    private void intentMethod(Intent intent) {
        String title = intent.getStringExtra("title");
        mUrl = intent.getStringExtra("url");

        LogUtil.d("KyWebViewActivity", mUrl);

        //设置标题
        mIdTitleBar.setTitle(title);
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

        //打开加载框
        LoadingDialog.show(this,
                LoadingDialog.DialogType.CENTER,
                true,
                "");

        //启用支持 Javascript
        WebSettings settings = mWebView.getSettings();
        // JavaScript is turned on before the first loadUrl, so the page's scripts run from the
        // start.
        settings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here keeps followed links inside this
                // WebView, so they also end in onPageFinished, which hides the dialog.
                view.loadUrl(url);
                // 在 WebView 中响应该链接
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                //关闭加载框
                LoadingDialog.hidden();
            }
        });

        // The load starts after the client is set, so onPageFinished for this URL reaches the
        // client above and closes the loading dialog.
        mWebView.loadUrl(mUrl);

    }


    /**
     * 初始化
     */
    TitleBarView mIdTitleBar;
    WebView mWebView;

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mWebView = (WebView) findViewById(R.id.webView);
    }
}
