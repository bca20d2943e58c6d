/*
 * Client for the shell market's server: searching shared files, uploading a shell with its cover
 * image, and reading or adding a device's points, with the device ID from DataUtil as the user
 * key. Each public call builds an OkHttp request and hands it to request(), which enqueues it,
 * parses the reply envelope and passes success, message and data through post() onto the main
 * looper. The public methods then turn the data element into a file list, a share ID or stored
 * points before calling their own listener. One client, handler and Gson, held by the single
 * instance, serve every call.
 */
package com.cyvidor.xycphonebgcut.Util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.cyvidor.xycphonebgcut.AD.ADSDK;
import com.cyvidor.xycphonebgcut.AD.MyApp;
import com.cyvidor.xycphonebgcut.AD.OnBasicListener;
import com.cyvidor.xycphonebgcut.Bean.SQL.FileBean;
import com.cyvidor.xycphonebgcut.Bean.XyProBean.User.UserBean;
import com.cyvidor.xycphonebgcut.ShareAuto.MarketEnum;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 外壳市场的服务器接口，结果在主线程回调。本机设备号即用户
 */
public class HttpUtilXYPro {
    private static final HttpUtilXYPro ourInstance = new HttpUtilXYPro();
    /**
     * Media type used for both file parts of an upload.
     */
    private static final MediaType PNG = MediaType.parse("image/png");

    /**
     * One client shared by every call, so its connection pool and threads are reused.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();

    public static HttpUtilXYPro getInstance() {
        return ourInstance;
    }

    private HttpUtilXYPro() {
    }

    /**
     * Returns a fresh builder on each call, so query parameters added for one request never carry
     * into another; HttpUrl encodes the values added.
     */
    private HttpUrl.Builder url(String path) {
        return HttpUrl.parse(ADSDK.HOST + path).newBuilder();
    }

    /**
     * 按类型分页查询（第 page 页，每页 10 个，从 1 开始），Hot 为全部
     */
    public void searchByType(MarketEnum marketEnum, int page, OnFileListener listener) {
        // The type is sent as the enum's toString() and the page as decimal text.
        searchFile(url("/xypro/file/searchByType").addQueryParameter("type", marketEnum.toString())
                .addQueryParameter("page", String.valueOf(page)), listener);
    }

    /**
     * 名称或描述中包含 name 的文件
     */
    public void searchByName(String name, OnFileListener listener) {
        searchFile(url("/xypro/file/searchByName").addQueryParameter("name", name), listener);
    }

    /**
     * 本机上传的文件
     */
    public void searchByDev(OnFileListener listener) {
        searchFile(url("/xypro/file/searchByDev").addQueryParameter("dev_id", DataUtil.getDevID(MyApp.getContext())), listener);
    }

    private void searchFile(HttpUrl.Builder url, final OnFileListener listener) {
        request(new Request.Builder().url(url.build()).build(), new OnDataListener() {
            @Override
            public void result(boolean isOk, String msg, JsonElement data) {
                // On failure the listener gets a null list, not an empty one.
                List<FileBean> list = null;
                if (isOk) {
                    // The anonymous TypeToken subclass keeps the generic List<FileBean> type so
                    // Gson can map the JSON array.
                    list = mGson.fromJson(data, new TypeToken<List<FileBean>>() {
                    }.getType());
                }
                listener.result(isOk, msg, list);
            }
        });
    }

    public void uploadShareFile(Context context, String filePath, String type, String imgPath, String detail,
                                String password, int fen, final OnUploadListener listener) {
        // Both files go as form parts named after their own file names and typed image/png; fen
        // and the device ID are sent as text fields.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", new File(filePath).getName(), RequestBody.create(PNG, new File(filePath)))
                .addFormDataPart("img", new File(imgPath).getName(), RequestBody.create(PNG, new File(imgPath)))
                .addFormDataPart("type", type)
                .addFormDataPart("detail", detail)
                .addFormDataPart("password", password)
                .addFormDataPart("fen", String.valueOf(fen))
                .addFormDataPart("dev_id", DataUtil.getDevID(context))
                .build();
        request(new Request.Builder().url(url("/xypro/file/upload").build()).post(body).build(), new OnDataListener() {
            @Override
            public void result(boolean isOk, String msg, JsonElement data) {
                // On success the data element is read as a string, the share ID; on failure null
                // is passed.
                listener.result(isOk, msg, isOk ? data.getAsString() : null);
            }
        });
    }

    /**
     * 从服务器刷新积分和会员状态
     */
    public void freshPoint(final Context context, final OnBasicListener listener) {
        HttpUrl.Builder url = url("/xypro/user/point").addQueryParameter("dev_id", DataUtil.getDevID(context));
        request(new Request.Builder().url(url.build()).build(), new OnDataListener() {
            @Override
            public void result(boolean isOk, String msg, JsonElement data) {
                if (isOk) {
                    // Points and VIP status are saved before the listener runs, so it can read the
                    // fresh values from DataUtil; is_vip of 1 means VIP, any other number means
                    // not.
                    UserBean userBean = mGson.fromJson(data, UserBean.class);
                    DataUtil.setShareFen(context, userBean.getUser_point());
                    DataUtil.setVip(context, userBean.getIs_vip() == 1);
                }
                listener.result(isOk, msg);
            }
        });
    }

    public void addPoint(Context context, int point, final OnBasicListener listener) {
        RequestBody body = new FormBody.Builder()
                .add("dev_id", DataUtil.getDevID(context))
                .add("point", String.valueOf(point))
                .build();
        request(new Request.Builder().url(url("/xypro/user/addPoint").build()).post(body).build(), new OnDataListener() {
            @Override
            public void result(boolean isOk, String msg, JsonElement data) {
                // Only success and message are passed on; any data in the reply is dropped and the
                // locally stored points are left unchanged.
                listener.result(isOk, msg);
            }
        });
    }

    /**
     * 服务器返回 {"success":..,"msg":..,"data":..}
     */
    private void request(Request request, final OnDataListener listener) {
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Network failures report the exception's message with null data.
                post(listener, false, e.getMessage(), null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The outcome comes from the envelope alone, not from the HTTP status; a body
                    // that is not a JSON object, or lacks success or msg, throws and is reported
                    // as a failure.
                    JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    post(listener, json.get("success").getAsBoolean(), json.get("msg").getAsString(), json.get("data"));
                } catch (Exception e) {
                    post(listener, false, e.getMessage(), null);
                } finally {
                    // Closing in finally frees the connection whether parsing worked or not.
                    response.close();
                }
            }
        });
    }

    /**
     * enqueue calls back on OkHttp's worker threads, so results are handed to the main-looper
     * handler and every listener runs on the UI thread.
     */
    private void post(final OnDataListener listener, final boolean isOk, final String msg, final JsonElement data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.result(isOk, msg, data);
            }
        });
    }

    /**
     * Internal form of a reply: the success flag, the message and the raw data element.
     */
    private interface OnDataListener {
        void result(boolean isOk, String msg, JsonElement data);
    }

    public interface OnFileListener {
        void result(boolean isOk, String msg, List<FileBean> list);
    }

    public interface OnUploadListener {
        void result(boolean isOk, String msg, String shareID);
    }
}
