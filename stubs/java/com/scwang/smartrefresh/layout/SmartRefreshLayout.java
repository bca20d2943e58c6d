package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout (not served): a pull down on the content refreshes, a pull up
 * loads more while load-more is enabled.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore = true;
    private float mDownY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    public boolean isEnableLoadMore() {
        return mEnableLoadMore;
    }

    /**
     * This stub does nothing here and ignores delayed, because it keeps no refresh state or
     * header; the library's finishRefresh closes the refresh header after the delay.
     */
    public void finishRefresh(int delayed) {
    }

    public void finishLoadMore(int delayed) {
    }

    /**
     * This stub calls the refresh listener at once, with no header animation, while the library
     * animates the header before it refreshes.
     */
    public boolean autoRefresh() {
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        return true;
    }

    public boolean autoLoadMore() {
        if (mEnableLoadMore && mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
            return true;
        }
        return false;
    }

    /** Sees the whole gesture, even once the content has asked its parents not to intercept. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - mDownY;
            View content = getChildAt(0);
            if (dy > getHeight() / 4f && (content == null || !content.canScrollVertically(-1))) {
                autoRefresh();
            } else if (-dy > getHeight() / 4f && (content == null || !content.canScrollVertically(1))) {
                autoLoadMore();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
