/*
 * Callback that passes the clicked view, its position, a type, the item count and a number.
 */
package com.ixvivex.payment.callback;

import android.view.View;

public interface OnClickAddCloseListenter {

    void onItemClick(View view, int position,int _type, int itemCount, int number);
}
