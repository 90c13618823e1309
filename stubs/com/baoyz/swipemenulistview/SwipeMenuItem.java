// Stand-in for com.baoyz.swipemenulistview.SwipeMenuItem (SwipeMenuListView library, not served
// here): one action of a row's menu (title, colours, size, width in px).
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {
    int background, titleColor = 0xFFFFFFFF, width, titleSize = 14;
    String title;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(int resId) {
        background = resId;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int size) {
        titleSize = size;
    }
}
