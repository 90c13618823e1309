/*
 * A settings menu. Each of four rows opens a sub-screen (shop, rules, team and consume settings)
 * with the same slide-in transition, and the back row closes the screen. initData binds the rows
 * to this activity as their click listener, and onClick chooses the target from the clicked view's
 * id.
 */
package com.ixvivex.payment.activity.bus;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.R;
import com.ixvivex.payment.activity.RuleSetAct;

public class SetAct extends BaseActivity {
    private RelativeLayout backRl, shopsetRl, rulesetRl, setteamRl, rl_consume;
    @Override
    protected int initLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    protected void initData() {
        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        shopsetRl = (RelativeLayout) findViewById(R.id.rl_shopset);
        rulesetRl = (RelativeLayout) findViewById(R.id.rl_ruleset);
        setteamRl = (RelativeLayout) findViewById(R.id.rl_setteam);
        rl_consume = (RelativeLayout) findViewById(R.id.rl_consume);

        backRl.setOnClickListener(this);
        setteamRl.setOnClickListener(this);
        shopsetRl.setOnClickListener(this);
        rulesetRl.setOnClickListener(this);
        rl_consume.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One Intent serves every branch, since each click runs only one case and sets its target
        // class.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_shopset:
                intent.setClass(SetAct.this, ShopSetAct.class);
                startActivity(intent);
                // Called right after startActivity so that the custom in/out animations apply to
                // this transition.
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.rl_ruleset:
                intent.setClass(SetAct.this, RuleSetAct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.rl_setteam:
                intent.setClass(SetAct.this, SetTeamAct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.rl_consume:
                intent.setClass(SetAct.this, ConsumeAct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
        }
    }
}
