package com.ixvivex.payment.activity.bus;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.TextWidthColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.R;
import com.ixvivex.payment.fragment.MyMessageFragment1;

/**
 * 联盟消息: one tab a message type, in MassageAdapter's order: 审核通知 (applications to my
 * leagues), 我的通知 (invitations to me), 申请通知 (my applications), 邀请通知 (my invitations).
 */
public class MyMessageAct extends BaseActivity {
    private RelativeLayout backRl;
    private String[] sts = {"审核通知", "我的通知", "申请通知", "邀请通知"};

    @Override
    protected int initLayoutId() {
        return R.layout.activity_my_message;
    }

    @Override
    protected void initData() {
        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        backRl.setOnClickListener(this);
        Indicator indicator = (Indicator) findViewById(R.id.indicator);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#1C5CFE"), Color.parseColor("#353535")).setSize(14, 14));
        indicator.setScrollBar(new TextWidthColorBar(getApplicationContext(), indicator, Color.parseColor("#1C5CFE"), 7));
        viewPager.setOffscreenPageLimit(4);
        new IndicatorViewPager(indicator, viewPager).setAdapter(new MessageListAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    class MessageListAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public MessageListAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return sts.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.order_title_item, container, false);
            }
            ((TextView) convertView).setText(sts[position]);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            return new MyMessageFragment1(String.valueOf(position));
        }
    }
}
