/*
 * Menu screen for membership card features: initData binds six card entries and a back button and
 * registers this activity as their click listener. onClick opens MyVipCardListAct for the first
 * entry and MyGiftListAct for the sixth, both with the shared slide animation; entries two to five
 * only show a fixed toast, and back closes the screen.
 */
package com.ixvivex.payment.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.Utils;

public class VipCardManagerAct extends BaseActivity {

    private RelativeLayout cardRl01;
    private RelativeLayout cardRl02;
    private RelativeLayout cardRl03;
    private RelativeLayout cardRl04;
    private RelativeLayout cardRl05;
    private RelativeLayout cardRl06;
    private RelativeLayout backRl;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_vipcardmanager;
    }

    @Override
    protected void initData() {
        cardRl01 = (RelativeLayout) findViewById(R.id.rl_card01);
        cardRl02 = (RelativeLayout) findViewById(R.id.rl_card02);
        cardRl03 = (RelativeLayout) findViewById(R.id.rl_card03);
        cardRl04 = (RelativeLayout) findViewById(R.id.rl_card04);
        cardRl05 = (RelativeLayout) findViewById(R.id.rl_card05);
        cardRl06 = (RelativeLayout) findViewById(R.id.rl_card06);
        backRl = (RelativeLayout) findViewById(R.id.rl_back);

        // All seven views share this activity's onClick, which tells them apart by view id.
        cardRl01.setOnClickListener(this);
        cardRl02.setOnClickListener(this);
        cardRl03.setOnClickListener(this);
        cardRl04.setOnClickListener(this);
        cardRl05.setOnClickListener(this);
        cardRl06.setOnClickListener(this);
        backRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click, but only the two navigating entries use it.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.rl_card01:intent.setClass(this,MyVipCardListAct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in,R.anim.activity_out);
                break;
            case R.id.rl_card06:intent.setClass(this,MyGiftListAct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in,R.anim.activity_out);
                break;
            case R.id.rl_back:finish();
                break;

            // These four entries have no target screen; each one shows the same toast.
            case R.id.rl_card02:Utils.Toast(VipCardManagerAct.this,"此功能即将开放");
                break;
            case R.id.rl_card03:Utils.Toast(VipCardManagerAct.this,"此功能即将开放");
                break;
            case R.id.rl_card04:Utils.Toast(VipCardManagerAct.this,"此功能即将开放");
                break;
            case R.id.rl_card05:Utils.Toast(VipCardManagerAct.this,"此功能即将开放");
                break;
        }
    }
}
