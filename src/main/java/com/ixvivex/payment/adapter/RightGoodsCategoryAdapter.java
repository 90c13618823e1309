/*
 * Draws one titled section per top-level GoodCategory, each holding a three-column grid of that
 * category's children, with a new RightGoodsCategoryInAdapter built on every getView. Tapping the
 * section title, or a grid cell, starts GoodsListAvtivity with an empty keyword and a category_id.
 * The id comes from the tapped child, or from the section's own category when it has no child
 * list, in which case the grid shows one cell repeating the category's name and image.
 */
package com.ixvivex.payment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivex.payment.R;
import com.ixvivex.payment.activity.user.GoodsListAvtivity;
import com.ixvivex.payment.data.GoodCategory;

import java.util.ArrayList;

public class RightGoodsCategoryAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GoodCategory> list;
	/**
	 * Holds only the inner adapter made by the latest getView; each section's grid keeps its own
	 * through setAdapter.
	 */
	RightGoodsCategoryInAdapter adapter;

	public RightGoodsCategoryAdapter (Context context, ArrayList<GoodCategory> mList) {
		this.context = context;
		this.list = mList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHold hold;
		final GoodCategory data = list.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_rightgoodcategorylist, null);
			hold = new ViewHold();
			hold.tv_name = (TextView) convertView.findViewById(R.id.item_title);
			hold.recycleView = (RecyclerView) convertView.findViewById(R.id.recycler_view);
			hold.rl_title = (RelativeLayout) convertView.findViewById(R.id.rl_title);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		hold.tv_name.setText(data.getName());

		// This local list hides the field of the same name; it holds one cell copying the parent's
		// name and image and is used only when getChildrenlist() returns null, while an empty
		// non-null child list gives an empty grid.
		final ArrayList<GoodCategory> list = new ArrayList<GoodCategory>();
		GoodCategory mGoodCategory = new GoodCategory();
		mGoodCategory.setName(data.getName());
		mGoodCategory.setImage(data.getImage());
		list.add(mGoodCategory);
		final ArrayList<GoodCategory> secondList = data.getChildrenlist();
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		hold.recycleView.setLayoutManager(linearLayoutManager);
		// The last setLayoutManager call is the one that stays, so the grid lays out three cells
		// per row.
		hold.recycleView.setLayoutManager(new GridLayoutManager(context, 3));
		// Turning nested scrolling off lets the enclosing list handle scrolling instead of the
		// inner grid.
		hold.recycleView.setNestedScrollingEnabled(false);

		if (secondList == null) {
			adapter = new RightGoodsCategoryInAdapter(context, list);
		} else {
			adapter = new RightGoodsCategoryInAdapter(context, secondList);
		}
		adapter.setOnItemClickListener(new RightGoodsCategoryInAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(context, GoodsListAvtivity.class);
				// The goods screen receives an empty keyword, so it is opened by category_id
				// alone.
				intent.putExtra("keyword", "");
				// secondList and data are captured for this bind, so the id sent matches the
				// section this view was last bound to.
				if (secondList == null) {
					intent.putExtra("category_id", data.getCategory_id());
				} else {
					intent.putExtra("category_id", secondList.get(position).getCategory_id());
				}

				context.startActivity(intent);
			}
			@Override
			public void onItemLongClick(View view, int position) {

			}
		});

		hold.recycleView.setAdapter(adapter);

		hold.rl_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, GoodsListAvtivity.class);
				intent.putExtra("category_id", data.getCategory_id());
				intent.putExtra("keyword", "");
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	private static class ViewHold {
		private TextView tv_name;
		private RelativeLayout rl_title;
		private RecyclerView recycleView;
	}
}
