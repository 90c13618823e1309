// Stand-in for com.shizhefei.view.indicator.Indicator (ViewPagerIndicator library, not served here):
// the tab strip an IndicatorViewPager drives; FixedIndicatorView is the view for layouts.
package com.shizhefei.view.indicator;

import com.shizhefei.view.indicator.slidebar.TextWidthColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public interface Indicator {
    void setOnTransitionListener(OnTransitionTextListener listener);

    void setScrollBar(TextWidthColorBar scrollBar);

    /** Builds one tab per page from the adapter's getViewForTab. */
    void setAdapter(IndicatorViewPager.IndicatorPagerAdapter adapter);

    void setCurrentItem(int item);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    interface OnItemSelectedListener {
        void onItemSelected(int select);
    }
}
