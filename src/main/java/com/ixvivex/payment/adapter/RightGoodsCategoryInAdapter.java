/*
 * Binds one grid of GoodCategory cells, each showing a name and, when present, an icon loaded with
 * Glide, and forwards cell taps and long presses with the bound position to a listener. The
 * listener must be set before the first tap because the handlers call it without a null check.
 * RightGoodsCategoryAdapter builds one of these per section and opens the goods list from the tap.
 */
package com.ixvivex.payment.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvivex.payment.R;
import com.ixvivex.payment.data.GoodCategory;

import java.util.List;

public class RightGoodsCategoryInAdapter extends RecyclerView.Adapter {
	private Context mContext;
	private List<GoodCategory> mEntityList;
	private OnItemClickListener onItemClickListener;

	public RightGoodsCategoryInAdapter(Context context, List<GoodCategory> entityList) {
		this.mContext = context;
		this.mEntityList = entityList;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Inflating with a null parent means the layout_ attributes on the item's root element are
		// not applied to the cell.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_rightgoodcategory, null);
		return new categorViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
		GoodCategory data = mEntityList.get(position);
		categorViewHolder categoryViewHolder = (categorViewHolder) holder;
		(categoryViewHolder).tv_name.setText(data.getName());


		// getImage() must be non-null; an empty string skips loading and leaves whatever icon the
		// recycled view showed last.
		if (!data.getImage().equals("")){
			Glide.with(mContext).load(data.getImage()).dontAnimate().into(categoryViewHolder.iv_icon	);
		}


		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onItemClickListener.onItemClick(holder.itemView, position);
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				onItemClickListener.onItemLongClick(holder.itemView, position);
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list gives an empty grid rather than failing.
		return mEntityList==null? 0:mEntityList.size();
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}

	//设置回调监听
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	//子项布局的控件
	private class categorViewHolder extends RecyclerView.ViewHolder {
		private TextView tv_name;
		private ImageView iv_icon;
		public categorViewHolder(View itemView) {
			super(itemView);

			//二级
			tv_name = (TextView) itemView.findViewById(R.id.item_home_name);
			iv_icon = (ImageView) itemView.findViewById(R.id.item_album);
		}
	}

}
