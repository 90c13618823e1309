/*
 * Shows VIP cards in two swipeable tabs, labelled "not expired" and "expired", each backed by its
 * own fragment. onCreate first checks the network. If there is none, it shows a toast and an
 * offline layout whose back button only closes the screen. Otherwise it inflates the card layout,
 * looks up the views in initView, then styles the tab indicator and attaches the adapter in
 * initData. The adapter reads `sts` for the tab count and labels, and keeps the created fragments
 * in the shared `list`.
 */
package com.ixvivex.payment.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.TextWidthColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.DisplayUtil;
import com.ixvivex.payment.Utils.StatusBarUtil;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.fragment.PersonVipCardFragment1;
import com.ixvivex.payment.fragment.PersonVipCardFragment2;

import java.util.ArrayList;
import java.util.List;

public class PersonVipCardAct extends FragmentActivity implements View.OnClickListener {

    ViewPager viewPager;
    private String[] sts;
    private LayoutInflater inflate;
    private IndicatorViewPager indicatorViewPager;
    RelativeLayout rl_back;
    Indicator indicator;

    List<Fragment> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#F8F8F8"));
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        // In the offline branch initView and initData never run, so `viewPager`, `indicator` and
        // `sts` stay null and only the back button of the offline layout is wired.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.Toast(this, "请检查网络链接");
            setContentView(R.layout.activity_no_wifi);
            rl_back = (RelativeLayout) findViewById(R.id.rl_back);
            rl_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            // initView must run before initData, because initData dereferences `indicator` and
            // `viewPager` without a null check.
            setContentView(R.layout.activity_person_vipcard);
            //找到各个控件
            initView();
            //为各个控件初始化数据
            initData();
        }
    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (Indicator) findViewById(R.id.indicator);

        rl_back.setOnClickListener(this);
    }

    public void initData() {
        // The length of this array sets the tab count returned by getCount, and its entries become
        // the tab labels in getViewForTab.
        sts = new String[]{"未过期", "已过期"};
        //设置标签文字和滑动条的颜色
        int select = Color.parseColor("#7348FF");
        int unSelect = Color.parseColor("#353535");
        int bottomColor = Color.parseColor("#7348FF");
        // Selected tab text is purple and unselected text is dark grey, both at size 14, with the
        // colour blending as the pager slides.
        indicator.setOnTransitionListener(new OnTransitionTextListener()
                        .setColor(select, unSelect)
                        .setSize(14, 14)
        );
        // The sliding bar under the selected tab uses the same purple as the selected text.
        indicator.setScrollBar(new TextWidthColorBar(getApplicationContext(), indicator, bottomColor, 7));
        viewPager.setOffscreenPageLimit(4);
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        inflate = LayoutInflater.from(getApplicationContext());

        // The adapter is attached last, after the indicator is styled and `inflate` is set.
        indicatorViewPager.setAdapter(new PersonVipCardAct.IntegralListAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * Supplies the tab views from `sts` and the page fragments from the two PersonVipCardFragment
     * classes.
     */
    class IntegralListAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public IntegralListAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return sts.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled tab view is reused and only its padding and text are reset; the inflated
            // layout's root must be a TextView for the cast below.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.order_title_item, container, false);
            }
            TextView textView = (TextView) convertView;
            // Converts 5dp to pixels so the horizontal tab padding stays the same size on any
            // screen density.
            int pix = DisplayUtil.dipToPix(PersonVipCardAct.this.getApplicationContext(), 5);
            textView.setPadding(pix, 0, pix, 0);
            textView.setText(sts[position]);
            return convertView;
        }

        /**
         * Each call creates one fragment of each type and appends both to `list`, so the list
         * grows by two per call. `list.get(position)` therefore returns entries from the first
         * call: position 0 gives the first PersonVipCardFragment1 and position 1 the first
         * PersonVipCardFragment2.
         */
        @Override
        public Fragment getFragmentForPage(int position) {
            PersonVipCardFragment1 p1 = new PersonVipCardFragment1();
            PersonVipCardFragment2 p2 = new PersonVipCardFragment2();
            list.add(p1);
            list.add(p2);
            return list.get(position);
        }
    }
}
