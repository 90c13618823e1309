/*
 * Shows two payment rows that both open PaymentCodeAct with a slide transition, and a back row
 * that closes the screen.
 */
package com.ixvivex.payment.activity.bus;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.R;

public class ChoosePaymentAct extends BaseActivity {
    private RelativeLayout rl1, rl2, back;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_choose_payment;
    }

    @Override
    protected void initData() {
        rl1 = this.findViewById(R.id.rl1);
        rl2 = this.findViewById(R.id.rl2);
        back = this.findViewById(R.id.rl_back);

        // Passing this works because the activity is itself the click listener; onClick below
        // dispatches on the view id.
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent is built on every click, but only the two payment rows use it; back just
        // finishes.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl1:

                intent.setClass(this, PaymentCodeAct.class);
                startActivity(intent);
                this.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.rl2:

                intent.setClass(this, PaymentCodeAct.class);
                startActivity(intent);
                this.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
