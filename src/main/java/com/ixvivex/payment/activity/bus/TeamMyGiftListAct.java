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
import com.ixvivex.payment.fragment.TeamMyGiftListFragment1;
import com.ixvivex.payment.fragment.TeamMyGiftListFragment2;

/**
 * A league member's gifts in the league given by the "leagueId" extra: the tabs 由我上传 (my own
 * gifts) and 联盟的 (the other shops' gifts).
 */
public class TeamMyGiftListAct extends BaseActivity {
    private RelativeLayout backRl;
    private String[] sts = {"由我上传", "联盟的"};
    String leagueId;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_team_mygift;
    }

    @Override
    protected void initData() {
        leagueId = getIntent().getStringExtra("leagueId");
        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        backRl.setOnClickListener(this);
        Indicator indicator = (Indicator) findViewById(R.id.indicator);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#1C5CFE"), Color.parseColor("#353535")).setSize(14, 14));
        indicator.setScrollBar(new TextWidthColorBar(getApplicationContext(), indicator, Color.parseColor("#1C5CFE"), 7));
        viewPager.setOffscreenPageLimit(2);
        new IndicatorViewPager(indicator, viewPager).setAdapter(new GiftListAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    class GiftListAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public GiftListAdapter(FragmentManager fragmentManager) {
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
            if (position == 0) {
                return new TeamMyGiftListFragment1(leagueId);
            }
            return new TeamMyGiftListFragment2(leagueId);
        }
    }
}
