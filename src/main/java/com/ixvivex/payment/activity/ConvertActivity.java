/*
 * Hosts a two-tab pager. Its tab labels come from sts, and its pages are a BillFragment1 and a
 * BillFragment2. onCreate sets the layout, then calls initView to find the pager and indicator,
 * then calls initData to style the indicator and attach the adapter. That order matters because
 * initData uses both views. The nested adapter reads sts for the tab count and labels and collects
 * page fragments in the shared list field.
 */
package com.ixvivex.payment.activity;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.TextWidthColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.DisplayUtil;
import com.ixvivex.payment.data.Member;
import com.ixvivex.payment.data.MemberDAO;
import com.ixvivex.payment.fragment.BillFragment1;
import com.ixvivex.payment.fragment.BillFragment2;

import java.util.ArrayList;
import java.util.List;

public class ConvertActivity extends FragmentActivity implements View.OnClickListener{

	private IndicatorViewPager indicatorViewPager;
	private LayoutInflater inflate;
	private String[] sts;

	ImageView backImageView;


	ViewPager viewPager;
	Indicator indicator;
	TextView balance;
	EditText editText;
	List<Fragment> list = new ArrayList<>();
	int userid;
	Member member;
	MemberDAO memberdao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convert);
		initView();
		initData();
	}



	public void initView() {
	getIntent();
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		indicator = (Indicator)findViewById(R.id.indicator);

	}

	public void initData() {
	// getCount returns the length of this array, so it sets both how many tabs and page positions
	// exist and what each tab says.
	sts = new String[]{"已领取","已失效"};
		int unSelectColor = Color.parseColor("#353535");
		int selectColor = Color.parseColor("#7348FF");
		int scrollBarColor = Color.parseColor("#7348FF");
		// The selected tab's text uses the purple color and the others use the dark grey; both
		// sizes are 14, so switching tabs changes only the color.
		indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(14, 14));
		indicator.setScrollBar(new TextWidthColorBar(getApplicationContext(), indicator, scrollBarColor, 7));
		// A limit of 4 is more than the two pages, so the page that is off screen is kept rather
		// than destroyed.
		viewPager.setOffscreenPageLimit(4);
		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
		inflate = LayoutInflater.from(getApplicationContext());
		//设置适配器
		indicatorViewPager.setAdapter(new IntegralListAdapter(getSupportFragmentManager()));

	}



	@Override
	public void onClick(View v) {
	}
	
	
	
	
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
			// Reuses convertView when one is passed in; the cast below needs the root of
			// order_title_item to be a TextView.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.order_title_item, container, false);
			}
			TextView textView = (TextView) convertView;
			// Adds padding of 5, converted by DisplayUtil.dipToPix, on the left and right, with
			// none on the top or bottom.
			int padding = DisplayUtil.dipToPix(getApplicationContext(), 5);
			textView.setPadding(padding, 0, padding, 0);
			textView.setText(sts[position]);
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			BillFragment1 fragmentTwo = new BillFragment1();
			BillFragment2 fragmentThree = new BillFragment2();
			
			list.add(fragmentTwo);
			list.add(fragmentThree);

			return list.get(position);
		}
	}



}
