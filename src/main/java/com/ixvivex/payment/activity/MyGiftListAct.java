/*
 * Shows two tabbed gift lists in a ViewPager, or a no-network screen with only a back button if
 * there is no connection when the activity is created. When online, initData reads the user id,
 * wires a coloured sliding indicator to the pager and installs IntegralListAdapter, which labels
 * the tabs from sts and supplies one fragment per tab. The add button opens AddGiftAct with the
 * same user id through startActivityForResult, and the back button finishes the activity.
 */
package com.ixvivex.payment.activity;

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
import com.ixvivex.payment.activity.bus.AddGiftAct;
import com.ixvivex.payment.fragment.MyGiftListFragment1;
import com.ixvivex.payment.fragment.MyGiftListFragment2;

import java.util.ArrayList;
import java.util.List;

public class MyGiftListAct extends FragmentActivity implements View.OnClickListener {
    RelativeLayout backRl,rl_back;
    /**
     * Tab titles; its length sets the page count and each entry labels the tab at the same index.
     */
    private String[] sts;
    TextView balance;
    TextView addCardTv;
    int userid;
    private static final int REQUESTCODE = 1;
    int pos;
    LinearLayout ll_null;
    EditText editText;
    ViewPager viewPager;
    Indicator indicator;
    private IndicatorViewPager indicatorViewPager;
    private LayoutInflater inflate;
    /**
     * Backing store for the pager's fragments, filled by getFragmentForPage and read back by
     * position.
     */
    List<Fragment> list=new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBarColor(this,Color.parseColor("#F8F8F8"));
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        // Connectivity is checked only once, here; when offline, initData never runs, so the
        // pager, indicator and add button stay unset and only the back view of the no-network
        // layout is wired.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.Toast(this,"请检查网络链接");
            setContentView(R.layout.activity_no_wifi);
            rl_back=(RelativeLayout)findViewById(R.id.rl_back);
            rl_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }else {
            setContentView(R.layout.activity_mygit_set);
            initData();
        }
    }

    protected void initData() {
        // Defaults to 0 when the caller passed no user id; the value is only forwarded to
        // AddGiftAct.
        userid=getIntent().getIntExtra("userid",0);
        backRl=(RelativeLayout)findViewById(R.id.rl_back);
        addCardTv=(TextView)findViewById(R.id.tv_add);
        ll_null=(LinearLayout)findViewById(R.id.ll_null);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (Indicator) findViewById(R.id.indicator);
        //带渐变的文本
        sts=new String[]{"由我上传","已领取"};
        int selectColor = Color.parseColor("#1C5CFE");
        int unSelectColor = Color.parseColor("#353535");
        int scrollBarColor = Color.parseColor("#1C5CFE");
        // Selected tab text is blue and unselected text dark grey, both at size 14, with the
        // colours blended as the pager scrolls.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(14,14));
        indicator.setScrollBar(new TextWidthColorBar(getApplicationContext(), indicator,scrollBarColor, 7));

        // A limit of 4 is more than the two pages, so both fragments stay attached while switching
        // tabs.
        viewPager.setOffscreenPageLimit(4);
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        inflate = LayoutInflater.from(getApplicationContext());
        indicatorViewPager.setAdapter(new IntegralListAdapter(getSupportFragmentManager()));
        backRl.setOnClickListener(this);
        addCardTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_add:
                Intent intent=new Intent(MyGiftListAct.this, AddGiftAct.class);
                intent.putExtra("userid",userid);
                // Uses REQUESTCODE 1, but onActivityResult here only defers to the superclass, so
                // the lists are not reloaded when AddGiftAct returns.
                startActivityForResult(intent,REQUESTCODE);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,   data);

    }

    /**
     * Bridges sts to the indicator and pager: the tab count and titles come from sts, and the
     * pages come from list.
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
            // Inflates order_title_item only when the indicator has no view to reuse; the cast
            // below requires that layout's root to be a TextView.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.order_title_item, container, false);
            }
            TextView textView = (TextView) convertView;
            // 5 dp is converted to pixels for the current screen density and used only as
            // horizontal padding.
            int padding = DisplayUtil.dipToPix(getApplicationContext(), 5);
            textView.setPadding(padding, 0, padding, 0);
            textView.setText(sts[position]);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Both fragments are appended on every call, so index 0 of list always holds a
            // MyGiftListFragment1 and index 1 a MyGiftListFragment2, matching the tab titles in
            // that order.
            MyGiftListFragment1 fragment1=new MyGiftListFragment1();
            MyGiftListFragment2 fragment2 = new MyGiftListFragment2();
            list.add(fragment1);
            list.add(fragment2);
            return list.get(position);
        }
    }
}
