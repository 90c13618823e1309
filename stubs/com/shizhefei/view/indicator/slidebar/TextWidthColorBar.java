// Stand-in for com.shizhefei.view.indicator.slidebar.TextWidthColorBar (ViewPagerIndicator library,
// not served here): a bar of the given colour and height (px) under the selected tab, as wide as
// its text.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

public class TextWidthColorBar {
    private final Paint paint = new Paint();
    private final int height;

    public TextWidthColorBar(Context context, Indicator indicator, int color, int height) {
        paint.setColor(color);
        this.height = height;
    }

    public void draw(Canvas canvas, View tab) {
        float width = tab.getWidth();
        if (tab instanceof TextView) {
            TextView text = (TextView) tab;
            width = Math.min(width, text.getPaint().measureText(text.getText().toString()));
        }
        float center = tab.getLeft() + tab.getWidth() / 2f;
        canvas.drawRect(center - width / 2, tab.getBottom() - height, center + width / 2, tab.getBottom(), paint);
    }
}
