/*
 * Application class that stores itself in a static field during onCreate and initializes
 * ToastUtil. It exposes that instance as a Context for code that has none.
 */
package com.cyvidor.xycphonebgcut.AD;

import android.app.Application;
import android.content.Context;

import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

public class MyApp extends Application {
    private static MyApp sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ToastUtil.init(this);
    }

    public static MyApp getInstance() {
        return sInstance;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return sInstance;
    }

    /**
     * 返回 true 表示未登录。本机设备即用户，无需登录
     */
    public boolean checkLogin(Context context) {
        return false;
    }
}
