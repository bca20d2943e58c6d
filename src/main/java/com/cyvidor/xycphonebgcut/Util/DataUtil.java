/*
 * Keeps the app's small persistent settings in one private SharedPreferences file: the guide flag,
 * the chosen shell as Gson JSON, a device ID made on first read, the point balance and VIP flag
 * copied from the server, and per-day counts of remaining free point earnings. Every setter writes
 * with apply(), so later reads see the change at once while the disk write happens in the
 * background. The per-day methods take their context from MyApp instead of a parameter.
 */
package com.cyvidor.xycphonebgcut.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.cyvidor.xycphonebgcut.AD.MyApp;
import com.cyvidor.xycphonebgcut.DefineBg.BgInfoBean;

import java.util.UUID;

/**
 * 本地保存的设置
 */
public class DataUtil {
    private static final String FILE = "xycphonebgcut";
    private static final int FREE_POINT_DAY = 3;

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean getHasShowGuide(Context context) {
        return sp(context).getBoolean("hasShowGuide", false);
    }

    public static void setHasShowGuide(Context context, boolean hasShowGuide) {
        sp(context).edit().putBoolean("hasShowGuide", hasShowGuide).apply();
    }

    /**
     * 当前选择的外壳
     */
    public static BgInfoBean getBgJson(Context context) {
        // With no saved shell the stored string is null and Gson returns null, so callers must
        // handle a missing choice.
        return new Gson().fromJson(sp(context).getString("bgJson", null), BgInfoBean.class);
    }

    public static void setBgJson(Context context, BgInfoBean bgInfoBean) {
        sp(context).edit().putString("bgJson", new Gson().toJson(bgInfoBean)).apply();
    }

    /**
     * 本机设备号，首次使用时生成
     */
    public static String getDevID(Context context) {
        String devID = sp(context).getString("devID", null);
        // Generated once and stored, so every later call returns the same ID for as long as the
        // app's data is kept.
        if (devID == null) {
            devID = UUID.randomUUID().toString();
            sp(context).edit().putString("devID", devID).apply();
        }
        return devID;
    }

    /**
     * 服务器上的积分
     */
    public static int getShareFen(Context context) {
        return sp(context).getInt("shareFen", 0);
    }

    public static void setShareFen(Context context, int shareFen) {
        sp(context).edit().putInt("shareFen", shareFen).apply();
    }

    /**
     * 服务器用户记录中的会员状态
     */
    public static boolean getVip(Context context) {
        return sp(context).getBoolean("vip", false);
    }

    public static void setVip(Context context, boolean vip) {
        sp(context).edit().putBoolean("vip", vip).apply();
    }

    /**
     * 某天剩余的赚积分次数
     */
    public static int getFreePoint(String day) {
        // Each day string forms its own key, so a day never written starts at FREE_POINT_DAY (3);
        // counts stored under other days stay in the file and are not read.
        return sp(MyApp.getContext()).getInt("freePoint_" + day, FREE_POINT_DAY);
    }

    public static void setFreePoint(String day, int num) {
        sp(MyApp.getContext()).edit().putInt("freePoint_" + day, num).apply();
    }
}
