/*
 * Shows the user's member cards in two tabs, each page a MyVipCardListFragment1 built from a
 * status string and swiped in a ViewPager under a coloured-text indicator. With no network at
 * creation it shows a no-connection screen whose only action is going back, and initData never
 * runs. The tab adapter pairs each title in sts with a fragment, and the add button opens
 * AddCardAct for a result.
 */
package com.ixvivex.payment.activity.bus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.ixvivex.payment.fragment.MyVipCardListFragment1;

import java.util.ArrayList;
import java.util.List;

/*
* 我的会员卡列表
* */
public class MyVipCardListAct extends FragmentActivity implements View.OnClickListener {
    RelativeLayout backRl;
    RelativeLayout rl_back;
    TextView addCardTv;
    TextView balance;
    EditText editText;
    LinearLayout ll_null;
    ViewPager viewPager;
    Indicator indicator;
    /**
     * Request code for AddCardAct; onActivityResult only hands the result to the superclass.
     */
    private static final int REQUESTCODE = 1;
    /**
     * Tab titles; their count sets how many pages the adapter offers.
     */
    private String[] sts;
    private IndicatorViewPager indicatorViewPager;
    private LayoutInflater inflate;
    int pos;
    /**
     * Read from the intent, 0 when the extra is absent.
     */
    int userid;
    /**
     * Grows by two fragments on each getFragmentForPage call; pages are picked from it by index.
     */
    List<Fragment> list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#F8F8F8"));
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        // Checked once at creation; the card views are set up only when a network is available.
        if (!Utils.isNetworkAvailable(this)){
            Utils.Toast(this,"请检查网络链接");
            setContentView(R.layout.activity_no_wifi);
            rl_back = (RelativeLayout) findViewById(R.id.rl_back);
            rl_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }else {
            setContentView(R.layout.activity_mycard_set);
            initData();
        }
    }

    protected void initData() {
        userid = getIntent().getIntExtra("userid",0);
        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        addCardTv = (TextView) findViewById(R.id.tv_add);
        ll_null = (LinearLayout) findViewById(R.id.ll_null);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (Indicator) findViewById(R.id.indicator);

        sts = new String[]{"已发行", "待发行"};

        int selectColor = Color.parseColor("#1C5CFE");
        int unSelectColor = Color.parseColor("#353535");
        int color = Color.parseColor("#1C5CFE");

        // Tab text takes selectColor when selected and unSelectColor otherwise, at size 14 in both
        // states.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(14, 14));
        indicator.setScrollBar(new TextWidthColorBar(getApplicationContext(), indicator, color, 7));
        // Higher than the two pages, so both stay created while the user swipes between them.
        viewPager.setOffscreenPageLimit(4);//预加载
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        inflate = LayoutInflater.from(getApplicationContext());

        indicatorViewPager.setAdapter(new MyVipCardListAct.IntegralListAdapter(getSupportFragmentManager()));

        backRl.setOnClickListener(this);
        addCardTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_add:
                intent.setClass(this, AddCardAct.class);
                startActivityForResult(intent, REQUESTCODE);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    class IntegralListAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public IntegralListAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);

        }

        @Override
        public int getCount() {
            // Two pages, one per title in sts.
            return sts.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // Reuses the given view when present; the inflated root is cast to TextView, so
                // the root of order_title_item must be one.
                convertView = getLayoutInflater().inflate(R.layout.order_title_item, container, false);
            }
            TextView textView = (TextView) convertView;
            // 5 dp converted to pixels for the screen density, used as left and right padding.
            int px = DisplayUtil.dipToPix(getApplicationContext(), 5);
            textView.setPadding(px, 0, px, 0);
            textView.setText(sts[position]);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Each call builds two new fragments, argument "2" then "1", appends both and picks by
            // position; index 0 always holds a "2" fragment and index 1 a "1" fragment, so tab 已发行
            // gets "2" and 待发行 gets "1" whatever the call order.
            MyVipCardListFragment1 myVipCardListFragment1 = new MyVipCardListFragment1("2");
            MyVipCardListFragment1 myVipCardListFragment2 = new MyVipCardListFragment1("1");
            list.add(myVipCardListFragment1);
            list.add(myVipCardListFragment2);
            return list.get(position);
        }
    }
}
