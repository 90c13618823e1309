// Stand-in for com.hjm.bottomtabbar.BottomTabBar (not served here): a fragment area above a row of
// tabs (icon and name) with an optional divider between; shows the first tab's fragment and switches
// fragments (made once from their class) on a tab tap.
package com.hjm.bottomtabbar;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomTabBar extends LinearLayout {
    private static final int SELECT_COLOR = Color.parseColor("#F1453B"), UNSELECT_COLOR = Color.parseColor("#626262");
    private final FrameLayout content;
    private final View divider;
    private final LinearLayout tabs;
    private FragmentManager fragmentManager;
    private final List<Class> fragmentClasses = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<int[]> icons = new ArrayList<>();
    private int current = -1;

    public BottomTabBar(Context context) {
        this(context, null);
    }

    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new FrameLayout(context);
        content.setId(View.generateViewId());
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        divider = new View(context);
        divider.setVisibility(GONE);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        tabs = new LinearLayout(context);
        tabs.setBackgroundColor(Color.WHITE);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public BottomTabBar init(FragmentManager manager) {
        fragmentManager = manager;
        return this;
    }

    public BottomTabBar addTabItem(String name, int selectIcon, int normalIcon, Class fragmentClass) {
        final int index = fragmentClasses.size();
        fragmentClasses.add(fragmentClass);
        fragments.add(null);
        icons.add(new int[]{selectIcon, normalIcon});
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        int pad = (int) (5 * getResources().getDisplayMetrics().density);
        tab.setPadding(0, pad, 0, pad);
        ImageView icon = new ImageView(getContext());
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        tab.addView(icon, new LayoutParams(size, size));
        TextView text = new TextView(getContext());
        text.setText(name);
        text.setTextSize(12);
        tab.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(index);
            }
        });
        tabs.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (index == 0) {
            select(0);
        } else {
            paint(index, false);
        }
        return this;
    }

    public BottomTabBar isShowDivider(boolean show) {
        divider.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    public BottomTabBar setDividerColor(int color) {
        divider.setBackgroundColor(color);
        return this;
    }

    private void select(int index) {
        if (index == current) return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments.get(current));
            paint(current, false);
        }
        Fragment fragment = fragments.get(index);
        if (fragment == null) {
            try {
                fragment = (Fragment) fragmentClasses.get(index).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            fragments.set(index, fragment);
            transaction.add(content.getId(), fragment);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
        current = index;
        paint(index, true);
    }

    private void paint(int index, boolean selected) {
        LinearLayout tab = (LinearLayout) tabs.getChildAt(index);
        ((ImageView) tab.getChildAt(0)).setImageResource(icons.get(index)[selected ? 0 : 1]);
        ((TextView) tab.getChildAt(1)).setTextColor(selected ? SELECT_COLOR : UNSELECT_COLOR);
    }
}
