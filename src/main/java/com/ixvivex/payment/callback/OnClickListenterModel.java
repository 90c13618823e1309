/*
 * Callback for a click that passes an agree flag, the clicked view, its position and an extra
 * value.
 */
package com.ixvivex.payment.callback;

import android.view.View;

public interface OnClickListenterModel {
    void onItemClick(boolean agree,View view, int position,int extra);
}
