/*
 * Lets the user pick a phone shell from a list downloaded at startup, then fetch that shell's
 * image and save it as the stored choice. onCreate restores the previously saved shell, wires the
 * views, then downloads a JSON list into app storage; when it arrives it is parsed and handed to
 * an adapter. Tapping a row only marks it as chosen in memory and redraws. The title bar's menu
 * action downloads the chosen image, writes its local path into the bean, persists it through
 * DataUtil and closes. Typing in the search view filters the downloaded list by case-insensitive
 * substring.
 */
package com.cyvidor.xycphonebgcut.DefineBg;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.youyi.yyviewsdklibrary.ArrayGson;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.LoadingDialog;
import com.youyi.yyviewsdklibrary.View.MySearchView;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.cyvidor.xycphonebgcut.AD.MyApp;
import com.cyvidor.xycphonebgcut.AD.OnBasicListener;
import com.cyvidor.xycphonebgcut.Activity.BaseActivity;
import com.cyvidor.xycphonebgcut.R;
import com.cyvidor.xycphonebgcut.Util.DataUtil;
import com.cyvidor.xycphonebgcut.Util.FileUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ChoseBgListActivity extends BaseActivity {
    private static final String TAG = "ChoseBgListActivity";


    private TitleBarView mIdTitleBar;
    private TextView mIdTipMsg;
    private MySearchView mIdSearchView;
    private ListView mIdListview;
    /**
     * Full parsed list. It stays null until the list download succeeds, and the filter always
     * starts from it, so narrowing and then widening a search works.
     */
    private List<BgInfoBean> mBgInfoBeanList;
    /**
     * Current selection. It starts as the persisted shell, which may be null, and is replaced by
     * row taps. It is written back to storage only after the menu download succeeds.
     */
    private BgInfoBean mChoseBean;
    /**
     * Last search text. getView reads it to highlight names, so it must be set before setData
     * triggers a redraw.
     */
    private String mSearchName;
    private MyAdapter mMyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_bg_list);
        // Restoring the saved choice lets its row appear ticked once the list arrives.
        mChoseBean = DataUtil.getBgJson(MyApp.getContext());
        initView();
        // initView must run first, because the download callback calls showListView, which needs
        // mIdListview to be assigned.
        downImgList();
    }

    private void downImgList() {
        // Both callbacks hide this dialog, so it never stays up after either outcome.
        LoadingDialog.show(this, LoadingDialog.DialogType.CENTER,true,"");
        String url = "https://files.example/download/xycphonebgcut/bglist/list.txt";
        File appDir = MyApp.getContext().getFilesDir();
        // FileCallBack stores the response body as bglist.txt in the app's files directory and
        // passes that File to onResponse.
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(appDir.getAbsolutePath(),"bglist.txt") {
            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.hidden();
                ToastUtil.err("资源加载失败");
                // Without a list there is nothing to show, so the screen closes.
                finish();
            }

            @Override
            public void onResponse(File response) {
                LoadingDialog.hidden();
                if (null != response) {
                    String result = FileUtils.readFileToString(response);
                    // The list and adapter exist only once this callback has run. Row rendering
                    // relies on both; search waits for them.
                    mBgInfoBeanList = new ArrayGson().fromJsonList(result, BgInfoBean.class);
                    showListView();

                } else {
                    ToastUtil.err("资源加载失败");
                    finish();
                }
            }

            @Override
            public void inProgress(float progress, long total) {
            }
        });
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdTipMsg = (TextView) findViewById(R.id.id_tip_msg);
        mIdSearchView = (MySearchView) findViewById(R.id.id_search_view);
        mIdListview = (ListView) findViewById(R.id.id_listview);


        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onMenuClick(View v) {
                // The menu acts as the confirm button. With nothing chosen it only warns.
                if (null == mChoseBean) {
                    ToastUtil.warning("请先选择一个外壳");
                } else {
                    // The image is downloaded first, and the choice is persisted only on success.
                    // On failure the listener gets false, the screen stays open and the stored
                    // shell is left unchanged.
                    downLoadBg(mChoseBean, new OnBasicListener() {
                        @Override
                        public void result(boolean boo, String msg) {
                            if (boo) {
                                // The local path is what DefineBgActivity_Img's showData checks
                                // for existence before decoding the shell.
                                mChoseBean.setSd_path(msg);
                                DataUtil.setBgJson(MyApp.getContext(), mChoseBean);
                                finish();
                            }
                        }
                    });
                }

            }
        });

        mIdSearchView.setOnTextChangeListener(new MySearchView.OnTextChangeListener() {
            @Override
            public void change(String name) {
                // Before the list has arrived there is nothing to filter.
                if (null == mBgInfoBeanList) {
                    return;
                }
                // This is stored before setData so the rows redrawn next highlight the new text.
                mSearchName = name;
                if (TextUtils.isEmpty(mSearchName)) {
                    //显示全部
                    mMyAdapter.setData(mBgInfoBeanList);
                } else {
                    //筛选
                    List<BgInfoBean> filterList = new ArrayList<>();
                    for (BgInfoBean bgInfoBean : mBgInfoBeanList) {
                        String beanName = bgInfoBean.getName().toLowerCase();
                        // A name passes when its lowercase form contains the lowercase query. For
                        // example, "Mate" keeps "huawei_mate50".
                        if (beanName.equals(mSearchName.toLowerCase()) || beanName.contains(mSearchName.toLowerCase())) {
                            filterList.add(bgInfoBean);
                        }
                    }
                    // A fresh list is built on every change, so the full list itself is never
                    // modified.
                    mMyAdapter.setData(filterList);
                }
            }

            @Override
            public void onclick(String name) {

            }
        });

    }

    /**
     * Downloads the image named by the bean from the remote folder and saves it under the same
     * name in the files directory. It reports the file's absolute path, or an error message,
     * through the listener.
     */
    private void downLoadBg(BgInfoBean bgInfoBean, OnBasicListener onBasicListener) {
        LoadingDialog.show(this, LoadingDialog.DialogType.CENTER,true,"");
        String url = "https://files.example/download/xycphonebgcut/bglist/" + bgInfoBean.getName();
        File appDir = MyApp.getContext().getFilesDir();
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(appDir.getAbsolutePath(),bgInfoBean.getName()) {
            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.hidden();
                ToastUtil.err("图片加载失败");
                if (null != onBasicListener) {
                    onBasicListener.result(false, e.getMessage());
                }
            }

            @Override
            public void onResponse(File response) {
                LoadingDialog.hidden();
                if (null != response) {
                    if (null != onBasicListener) {
                        onBasicListener.result(true,response.getAbsolutePath());
                    }
                } else {
                    ToastUtil.err("图片加载失败");
                    if (null != onBasicListener) {
                        onBasicListener.result(false, "图片加载失败");
                    }
                }
            }

            @Override
            public void inProgress(float progress, long total) {
            }
        });
    }

    private void showListView() {
        // The adapter keeps the full list reference. Later searches swap it through setData.
        mMyAdapter = new MyAdapter(mBgInfoBeanList);
        mIdListview.setAdapter(mMyAdapter);
    }

    /**
     * Rows are built straight from mList. getItem and getItemId return placeholders, so each row's
     * click handler holds its own bean instead.
     */
    private class MyAdapter extends BaseAdapter {
        private List<BgInfoBean> mList;

        public MyAdapter(List<BgInfoBean> list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            // The count follows whichever list setData supplied last.
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view is ignored, so each row
            // gets fresh listeners bound to its own bean.
            View inflate = View.inflate(ChoseBgListActivity.this, R.layout.item_chose_bg, null);

            RoundedImageView mIdImg = (RoundedImageView) inflate.findViewById(R.id.id_img);
            TextView mIdName = (TextView) inflate.findViewById(R.id.id_name);
            ImageView mIdChose = (ImageView) inflate.findViewById(R.id.id_chose);
            ImageView mIdUnchose = (ImageView) inflate.findViewById(R.id.id_unchose);

            BgInfoBean bgInfoBean = mList.get(i);
            String name = bgInfoBean.getName();
            String url = "https://files.example/download/xycphonebgcut/bglist/" + name;
            // The preview comes from the same remote path that downLoadBg later fetches.
            Glide.with(ChoseBgListActivity.this).load(url).into(mIdImg);
            if (!TextUtils.isEmpty(mSearchName)) {
                String nameRed = "<font color='#FF0000'>" + mSearchName + "</font>";
                // replace is case-sensitive while the filter ignores case. A query of "mate" turns
                // red inside "huawei_mate50", but "Mate" matches the row and shows it without red.
                mIdName.setText(Html.fromHtml(name.replace(mSearchName, nameRed)));
            } else {
                mIdName.setText(name);
            }

            mIdImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the thumbnail opens a larger view of the same URL instead of
                    // selecting the row.
                    YYSDK.getInstance().showBigImg(ChoseBgListActivity.this,mIdImg,url,false);
                }
            });
            //选择状态
            if (null != mChoseBean) {
                // Selection is compared by name, so a bean restored from storage matches its row
                // even though it is a different object.
                if (mChoseBean.getName().equals(name)) {
                    //已选择
                    mIdChose.setVisibility(View.VISIBLE);
                    mIdUnchose.setVisibility(View.GONE);
                } else {
                    //未选择
                    mIdChose.setVisibility(View.GONE);
                    mIdUnchose.setVisibility(View.VISIBLE);
                }
            } else {
                //未选择
                mIdChose.setVisibility(View.GONE);
                mIdUnchose.setVisibility(View.VISIBLE);
            }

            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This changes only the in-memory selection. Nothing is saved until the menu
                    // action.
                    mChoseBean = bgInfoBean;
                    // Redrawing every row clears the tick on the previously chosen row.
                    MyAdapter.this.notifyDataSetChanged();
                }
            });
            return inflate;
        }

        public void setData(List<BgInfoBean> list) {
            // The list reference is replaced, not copied.
            mList = list;
            this.notifyDataSetChanged();
        }
    }
}
