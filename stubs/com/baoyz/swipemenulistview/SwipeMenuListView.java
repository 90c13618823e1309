// Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView (SwipeMenuListView library, not served
// here): a ListView whose rows each carry a menu from the SwipeMenuCreator; swiping a row left
// opens its menu, a tap on a menu item calls the listener with the row position, the menu and the
// item index, and the row closes unless the listener returns true.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private final int touchSlop;
    private float downX, downY;
    private Row touchRow, openRow;
    private boolean swiping, wasOpen;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public boolean hasStableIds() {
                return adapter.hasStableIds();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
                row.bind(position, adapter.getView(position, row.content, row));
                return row;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }
        });
    }

    private boolean horizontal(MotionEvent ev) {
        float dx = ev.getX() - downX;
        return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            int position = pointToPosition((int) downX, (int) downY);
            View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            touchRow = child instanceof Row ? (Row) child : null;
            if (openRow != null && openRow != touchRow) {
                openRow.open(false);
                openRow = null;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touchRow != null && horizontal(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && !swiping && touchRow != null && horizontal(ev)) {
            swiping = true;
            wasOpen = touchRow.isOpen();
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!swiping) return super.onTouchEvent(ev);
        float dx = ev.getX() - downX;
        if (action == MotionEvent.ACTION_MOVE) {
            touchRow.drag((wasOpen ? -touchRow.menuWidth() : 0) + dx);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            swiping = false;
            boolean open = wasOpen ? dx < touchRow.menuWidth() / 2f : -dx > touchRow.menuWidth() / 2f;
            touchRow.open(open);
            openRow = open ? touchRow : null;
        }
        return true;
    }

    /** A list row: the adapter's view with the menu laid over its right side, shown when open. */
    private class Row extends FrameLayout {
        View content;
        final LinearLayout menuView;
        final SwipeMenu menu;
        int position;

        Row(Context context) {
            super(context);
            menu = new SwipeMenu();
            if (menuCreator != null) menuCreator.create(menu);
            menuView = new LinearLayout(context);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView title = new TextView(context);
                title.setText(item.title);
                title.setTextColor(item.titleColor);
                title.setTextSize(item.titleSize);
                title.setGravity(Gravity.CENTER);
                if (item.background != 0) title.setBackgroundResource(item.background);
                final int index = i;
                title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuItemClickListener == null || !menuItemClickListener.onMenuItemClick(position, menu, index)) {
                            open(false);
                            if (openRow == Row.this) openRow = null;
                        }
                    }
                });
                menuView.addView(title, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
            menuView.setVisibility(GONE);
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void bind(int position, View view) {
            this.position = position;
            if (view != content) {
                if (content != null) removeView(content);
                content = view;
                addView(view, 0);
            }
            open(false);
        }

        int menuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) width += item.width;
            return width;
        }

        boolean isOpen() {
            return menuView.getVisibility() == VISIBLE;
        }

        void drag(float offset) {
            menuView.setVisibility(VISIBLE);
            content.setTranslationX(Math.max(-menuWidth(), Math.min(0, offset)));
        }

        /**
         * Open and close jump straight to their end position with no animation, whereas the
         * library's menu layout slides the row there.
         */
        void open(boolean open) {
            menuView.setVisibility(open ? VISIBLE : GONE);
            if (content != null) content.setTranslationX(open ? -menuWidth() : 0);
        }
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
