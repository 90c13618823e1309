/*
 * Static screen for the activity_set_rule layout whose only behavior is a back button: initData
 * registers the activity as the back view's click listener, and onClick finishes the activity.
 */
package com.ixvivex.payment.activity;

import android.view.View;
import android.widget.RelativeLayout;

import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.R;

public class RuleSetAct extends BaseActivity {

    private RelativeLayout backRl;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_set_rule;
    }

    @Override
    protected void initData() {
        backRl = (RelativeLayout)findViewById(R.id.rl_back);
        backRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
