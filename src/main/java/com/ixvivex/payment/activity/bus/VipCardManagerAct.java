/*
 * Shows a menu of six card rows and a back button, all handled by this activity's onClick. Row 1
 * opens MyVipCardListAct and row 6 opens MyGiftListAct, both with the activity_in/activity_out
 * transition. Rows 2 to 5 only show the same toast. Back finishes the screen. The views are looked
 * up through R.id_2, and the same ids are used in the switch.
 */
package com.ixvivex.payment.activity.bus;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.Utils;

public class VipCardManagerAct extends BaseActivity {
    private RelativeLayout backRl,cardRl01,cardRl02,cardRl03,cardRl04,cardRl05,cardRl06;
    @Override
    protected int initLayoutId() {
        return R.layout.activity_vipcardmanager;
    }

    @Override
    protected void initData() {
        cardRl01=findViewById(R.id_2.rl_card01);
        cardRl02=findViewById(R.id_2.rl_card02);
        cardRl03=findViewById(R.id_2.rl_card03);
        cardRl04=findViewById(R.id_2.rl_card04);
        cardRl05=findViewById(R.id_2.rl_card05);
        cardRl06=findViewById(R.id_2.rl_card06);
        backRl=findViewById(R.id_2.rl_back);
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
        // A single Intent is created for each click and is used only by the two rows that
        // navigate.
        Intent intent=new Intent();
        switch (v.getId()) {
            case R.id_2.rl_card01:
                intent.setClass(this,MyVipCardListAct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id_2.rl_card02:
                // Rows 2, 3, 4 and 5 share this toast and do not start anything.
                Utils.Toast(VipCardManagerAct.this,"此功能即将开放");
                break;
            case  R.id_2.rl_card03:
                Utils.Toast(VipCardManagerAct.this,"此功能即将开放");
                break;
            case R.id_2.rl_card04:
                Utils.Toast(VipCardManagerAct.this,"此功能即将开放");
                break;
            case R.id_2.rl_card05:
                Utils.Toast(VipCardManagerAct.this,"此功能即将开放");
                break;
            case R.id_2.rl_card06:
                intent.setClass(this,MyGiftListAct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id_2.rl_back:
                finish();
                break;

        }
    }
}
