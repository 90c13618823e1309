/*
 * Shows the activity_bankcard layout and nothing more: it loads no data and handles no clicks.
 */
package com.ixvivex.payment.activity;

import android.view.View;

import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.R;

public class BankCardActivity extends BaseActivity {

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_bankcard;
    }
}
