// Stand-in for SmartRefreshLayout 1.1's com.scwang.smartrefresh.layout.util.SmartUtil: dp2px only.
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class SmartUtil {
    public static int dp2px(float dpValue) {
        return (int) (0.5f + dpValue * Resources.getSystem().getDisplayMetrics().density);
    }
}
