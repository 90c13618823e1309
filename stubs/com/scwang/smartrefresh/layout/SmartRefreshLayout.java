// Stand-in for SmartRefreshLayout 1.1's com.scwang.smartrefresh.layout.SmartRefreshLayout (not
// served here): wraps its content; a pull down at the top calls the refresh listener, a pull up at
// the end of the content calls the load-more listener; the content stays moved until finish*.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true, enableLoadMore = true, loadMoreWhenNotFull = true;
    private boolean refreshing, loading;
    private float downY;
    private int pull; // 1 pulling down, -1 pulling up, 0 none
    private final int touchSlop, trigger;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            pull = pullFor(ev.getY() - downY);
            return pull != 0;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0) pull = pullFor(dy);
                if (pull != 0 && getChildCount() > 0) getChildAt(0).setTranslationY(pull * Math.min(trigger, Math.abs(dy) / 2));
                return true;
            case MotionEvent.ACTION_UP:
                if (pull == 1 && dy >= trigger) {
                    refreshing = true;
                    if (refreshListener != null) refreshListener.onRefresh(this);
                } else if (pull == -1 && -dy >= trigger) {
                    loading = true;
                    if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
                }
                settle();
                pull = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                pull = 0;
                settle();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** 1 when dy starts a refresh pull, -1 a load-more pull, 0 otherwise. */
    private int pullFor(float dy) {
        if (refreshing || loading || getChildCount() == 0 || Math.abs(dy) < touchSlop) return 0;
        View content = getChildAt(0);
        if (dy > 0) return enableRefresh && !canScroll(content, -1) ? 1 : 0;
        boolean full = canScroll(content, -1) || canScroll(content, 1);
        // Load more starts here only from a pull; the library by default also starts it on its own
        // when the content is scrolled to its end.
        return enableLoadMore && !canScroll(content, 1) && (full || loadMoreWhenNotFull) ? -1 : 0;
    }

    private static boolean canScroll(View v, int direction) {
        if (v.getVisibility() != VISIBLE) return false;
        if (v.canScrollVertically(direction)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (canScroll(g.getChildAt(i), direction)) return true;
        }
        return false;
    }

    private void settle() {
        // The gap left by the shifted content stays empty, whereas the library draws its refresh
        // header or load-more footer there.
        if (getChildCount() > 0) getChildAt(0).setTranslationY(refreshing ? trigger : loading ? -trigger : 0);
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        loadMoreWhenNotFull = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        settle();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        settle();
        return this;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }
}
