/*
 * Callback for an item click that passes only the position and the item count.
 */
package com.ixvivex.payment.callback;

public interface OnSingleViewItemClickListener {

    void onItemClick(int position,int itemCount);
}
