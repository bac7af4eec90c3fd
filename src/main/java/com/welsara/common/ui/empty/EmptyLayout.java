package com.welsara.common.ui.empty;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表的加载中、空数据、加载失败三种状态。状态视图放在列表所在的位置（与列表同一父布局，
 * 使用列表的布局参数），显示状态时隐藏列表，dismissEmptyLayout 后重新显示列表。
 * 没有列表时（listView 为 null），状态视图加到 setContainerViewGroup 给出的布局中。
 */
public class EmptyLayout {

    private final Context mContext;
    private final View mListView;
    private ViewGroup mContainer;
    private FrameLayout mStateLayout;

    private ViewGroup mEmptyView;
    private View mLoadingView;
    private View mErrorView;
    private boolean mShowEmptyView = true;

    public EmptyLayout(Context context, View listView) {
        mContext = context;
        mListView = listView;
    }

    public void setContainerViewGroup(ViewGroup container) {
        mContainer = container;
    }

    public void setEmptyView(ViewGroup emptyView) {
        mEmptyView = emptyView;
    }

    public void setShowEmptyView(boolean showEmptyView) {
        mShowEmptyView = showEmptyView;
    }

    public void showLoading() {
        if (mLoadingView == null) {
            FrameLayout loading = new FrameLayout(mContext);
            ProgressBar progressBar = new ProgressBar(mContext);
            loading.addView(progressBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mLoadingView = loading;
        }
        showState(mLoadingView);
    }

    public void showEmpty() {
        if (!mShowEmptyView || mEmptyView == null) {
            dismissEmptyLayout();
            return;
        }
        showState(mEmptyView);
    }

    public void showError() {
        if (mErrorView == null) {
            TextView error = new TextView(mContext);
            error.setGravity(Gravity.CENTER);
            error.setText("加载失败");
            mErrorView = error;
        }
        showState(mErrorView);
    }

    public void dismissEmptyLayout() {
        if (mStateLayout != null) {
            mStateLayout.removeAllViews();
            mStateLayout.setVisibility(View.GONE);
        }
        if (mListView != null) {
            mListView.setVisibility(View.VISIBLE);
        }
    }

    private void showState(View stateView) {
        if (!attach()) {
            return;
        }
        if (stateView.getParent() != mStateLayout) {
            if (stateView.getParent() instanceof ViewGroup) {
                ((ViewGroup) stateView.getParent()).removeView(stateView);
            }
            mStateLayout.removeAllViews();
            mStateLayout.addView(stateView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mStateLayout.setVisibility(View.VISIBLE);
        if (mListView != null) {
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * 第一次显示状态时把状态布局加到列表旁边（或容器中）
     */
    private boolean attach() {
        if (mStateLayout != null && mStateLayout.getParent() != null) {
            return true;
        }
        if (mStateLayout == null) {
            mStateLayout = new FrameLayout(mContext);
        }
        if (mListView != null && mListView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) mListView.getParent();
            parent.addView(mStateLayout, parent.indexOfChild(mListView) + 1, mListView.getLayoutParams());
            return true;
        }
        if (mContainer != null) {
            mContainer.addView(mStateLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return true;
        }
        return false;
    }
}
