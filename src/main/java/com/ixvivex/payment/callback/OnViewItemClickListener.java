/*
 * Callback for an item click that passes a boolean flag, the clicked view and its position.
 */
package com.ixvivex.payment.callback;

import android.view.View;

public interface OnViewItemClickListener {
    void onItemClick(boolean _mtype,View view, int position);
}
