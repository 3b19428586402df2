/* Stand-in for XRefreshView (com.andview.refreshview, not served by any registry): a FrameLayout
   around one scrollable child (its first child). How a pull is recognized: DOWN keeps the start
   point; when a MOVE goes more than the touch slop from it, more vertically than sideways, this view
   takes the gesture over (onInterceptTouchEvent, so otherwise a list child scrolls and clicks
   normally; the child gets CANCEL) if the finger goes down while the child cannot scroll up, or up
   while it cannot scroll further down and pull-load is enabled. A child of zero height can scroll
   neither way. On UP the listener gets onRelease(dy) and, when the pull covered at least 100 px,
   onRefresh (down) or onLoadMore (up), once until stopRefresh / stopLoadMore; no pull is taken
   while one of them runs. While pulling, the child follows the finger by half the distance. */
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

public class XRefreshView extends FrameLayout {
    private static final int PULL_DISTANCE = 100;
    private final int touchSlop;
    private XRefreshViewListener listener;
    private boolean pullLoadEnable, autoRefresh, refreshing, loadingMore, pulling, pullDown;
    private float startX, startY;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /** true: a refresh starts once when this view is attached. */
    public void setAutoRefresh(boolean auto) {
        autoRefresh = auto;
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!autoRefresh) return;
        autoRefresh = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (refreshing || loadingMore || listener == null) return;
                refreshing = true;
                listener.onRefresh();
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true; // keeps the gesture when no child took its DOWN
    }

    private boolean track(MotionEvent ev) {
        float dy = ev.getY() - startY;
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - startX)
                        && !refreshing && !loadingMore) {
                    pullDown = dy > 0;
                    pulling = pullDown ? !canScroll(child, -1) : pullLoadEnable && !canScroll(child, 1);
                }
                if (pulling && child != null) {
                    child.setTranslationY(pullDown ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pulling) break;
                pulling = false;
                if (child != null) child.setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL || listener == null) break;
                listener.onRelease(dy);
                if ((pullDown ? dy : -dy) < PULL_DISTANCE) break;
                if (pullDown) {
                    refreshing = true;
                    listener.onRefresh();
                } else {
                    loadingMore = true;
                    listener.onLoadMore();
                }
                break;
        }
        return pulling;
    }

    private static boolean canScroll(View child, int direction) {
        if (child == null || child.getHeight() == 0) return false;
        if (!(child instanceof AbsListView)) return child.canScrollVertically(direction);
        AbsListView list = (AbsListView) child;
        int n = list.getChildCount();
        if (n == 0) return false;
        return direction < 0
                ? list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < list.getPaddingTop()
                : list.getLastVisiblePosition() < list.getCount() - 1
                || list.getChildAt(n - 1).getBottom() > list.getHeight() - list.getPaddingBottom();
    }

    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore();

        void onRelease(float direction);
    }
}
