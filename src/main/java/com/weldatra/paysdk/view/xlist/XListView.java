/*
 * A ListView with a pull-down refresh header and a tap-to-load footer, both built in the
 * constructor. The header's visible size is the height in headerContent's layout params.
 * onTouchEvent changes that height while dragging and decides on release whether to refresh;
 * pullRefreshing and stopRefresh set it directly. The refreshing and loading flags stop each
 * callback from firing again until stopRefresh, stopLoadMore or the enable setters clear them.
 */
package com.weldatra.paysdk.view.xlist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、点底部加载更多的 ListView。头部和底部在代码里搭。
 * 头部一直在（第 0 行），所以 onItemClick 的数据行位置要减 1；头部和底部本身点了不算 item。
 */
public class XListView extends ListView {

    /** 下拉刷新和加载更多的回调 */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** 下拉时手指移动距离和头部高度的比例 */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 means no reference position yet. onTouchEvent fills it from the first event it sees and
     * resets it on release or cancel.
     */
    private float lastY = -1;

    /** 头部内容的高度超过它，松手就刷新；刷新时头部也是这个高度 */
    private final int refreshHeight;

    private final LinearLayout headerContent;
    private final ProgressBar headerProgress;
    private final TextView headerText;
    private final LinearLayout footerContent;
    private final ProgressBar footerProgress;
    private final TextView footerText;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 this is 120 px. It is both the release threshold and the footer's fixed
        // height.
        refreshHeight = (int) (60 * density);

        // 外层按内容高度包住内容，内容的高度就是头部露出来的高度
        LinearLayout header = new LinearLayout(context);
        headerContent = new LinearLayout(context);
        headerContent.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context);
        headerProgress.setVisibility(View.GONE);
        headerContent.addView(headerProgress, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
        headerText = new TextView(context);
        headerText.setText("下拉刷新");
        headerText.setTextColor(Color.WHITE);
        headerText.setPadding((int) (8 * density), 0, 0, 0);
        headerContent.addView(headerText);
        // Height 0 hides the header at first; later changes go through setHeaderHeight, which
        // edits these same params.
        header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footerContent = new LinearLayout(context);
        footerContent.setGravity(Gravity.CENTER);
        footerProgress = new ProgressBar(context);
        footerProgress.setVisibility(View.GONE);
        footerContent.addView(footerProgress, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
        footerText = new TextView(context);
        footerText.setText("加载更多");
        footerText.setTextColor(Color.WHITE);
        footerText.setPadding((int) (8 * density), 0, 0, 0);
        footerContent.addView(footerText);
        // Only a tap on the footer starts loading; scrolling to the end does not.
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(footerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, refreshHeight));
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /** 是否允许下拉刷新；关掉时收起头部 */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            // Clearing refreshing here lets a new drag start from scratch if pull refresh is
            // turned on again.
            refreshing = false;
            setHeaderHeight(0);
        }
    }

    /** 是否允许加载更多；关掉时隐藏底部 */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // A pending load is dropped, so the next footer tap calls onLoadMore again even if
        // stopLoadMore never came.
        loading = false;
        footerProgress.setVisibility(View.GONE);
        if (enable) {
            footerText.setText("加载更多");
            footerContent.setVisibility(View.VISIBLE);
        } else {
            footerContent.setVisibility(View.GONE);
        }
    }

    /** 直接显示 "正在刷新" 的头部（不回调 onRefresh，调用处自己发请求）；不允许下拉刷新时不显示 */
    public void pullRefreshing() {
        if (!pullRefreshEnable) {
            return;
        }
        // Setting refreshing blocks dragging, and any further onRefresh on release, until
        // stopRefresh.
        refreshing = true;
        setHeaderHeight(refreshHeight);
        headerText.setText("正在刷新");
        headerProgress.setVisibility(View.VISIBLE);
    }

    /** 刷新结束，收起头部 */
    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
        headerText.setText("下拉刷新");
        headerProgress.setVisibility(View.GONE);
    }

    /** 加载更多结束 */
    public void stopLoadMore() {
        loading = false;
        footerProgress.setVisibility(View.GONE);
        footerText.setText("加载更多");
    }

    public void showFooterView() {
        footerContent.setVisibility(View.VISIBLE);
    }

    public void hideFooterView() {
        footerContent.setVisibility(View.GONE);
    }

    /** 底部显示 "没有更多了" */
    public void setNoMoreText() {
        // Only the text changes. A tap while not loading still calls onLoadMore and replaces this
        // text.
        footerProgress.setVisibility(View.GONE);
        footerText.setText("没有更多了");
    }

    public void setHeaderTextColorDark() {
        headerText.setTextColor(Color.DKGRAY);
    }

    public void setFooterTextColorDark() {
        footerText.setTextColor(Color.DKGRAY);
    }

    private void startLoadMore() {
        // The loading flag ignores repeat taps until stopLoadMore or setPullLoadEnable clears it.
        if (!pullLoadEnable || loading) {
            return;
        }
        loading = true;
        footerProgress.setVisibility(View.VISIBLE);
        footerText.setText("正在加载");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        // Negative values are raised to 0, so pushing the header back up collapses it without
        // going below zero.
        params.height = Math.max(height, 0);
        headerContent.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            // Covers gestures whose ACTION_DOWN this view did not receive, so the first delta is
            // measured from the first event seen.
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // getRawY is in screen coordinates, so the header resizing does not shift the
                // measured position.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // 在列表顶部往下拉，或头部已经拉出来时，改变头部高度
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // Finger travel is divided by 1.8, so at density 2 the header passes 120 px
                    // just after 216 px of drag and then shows "松开刷新". Each step truncates to
                    // whole pixels, so many small moves add up to slightly less.
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
                    headerText.setText(getHeaderHeight() > refreshHeight ? "松开刷新" : "下拉刷新");
                    // Pinning row 0 keeps the header in view, and returning true stops the list
                    // from also scrolling by this move.
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 松手：超过刷新高度就刷新，否则收起
                lastY = -1;
                // Cancel counts as a release. A header that is not refreshing either snaps to the
                // refresh height and calls onRefresh, or collapses: 150 px against a 120 px
                // threshold refreshes, 100 px collapses.
                if (!refreshing && getHeaderHeight() > 0) {
                    if (pullRefreshEnable && getHeaderHeight() > refreshHeight) {
                        pullRefreshing();
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
            default:
                break;
        }
        // Every other case, including a drag not handled above, goes to normal ListView scrolling.
        return super.onTouchEvent(ev);
    }
}
