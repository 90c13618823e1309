/*
 * Callback for a delete click that passes the clicked view, its position and the item count.
 */
package com.ixvivex.payment.callback;

import android.view.View;

public interface OnClickDeleteListenter {

    void onItemClick(View view, int position,int itemCount);
}
