/*
 * Shows a list of Gift entries as cards, inflating item_gift for each row and filling it from the
 * Gift at that row's position. onCreateViewHolder builds a holder that looks its views up once.
 * onBindViewHolder writes the gift's text and starts a Glide load for its picture. Taps and long
 * taps on a row go to the listener given to setOnItemClickListener. The constructor keeps the list
 * reference it is given, so getItemCount follows the list's current size.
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
import com.ixvivex.payment.data.Gift;

import java.util.List;

/**
 * Gift cards of the two-column gift lists: picture, name, price and what is left.
 */
public class MyVipGiftAdapter extends RecyclerView.Adapter {
	private Context mContext;
	private List<Gift> mEntityList;
	private OnItemClickListener onItemClickListener;

	public MyVipGiftAdapter(Context context, List<Gift> entityList) {
		this.mContext = context;
		this.mEntityList = entityList;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_gift, parent, false);
		return new categorViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
		Gift item = mEntityList.get(position);
		categorViewHolder viewHolder = (categorViewHolder) holder;
		viewHolder.tv_name.setText(item.getName());
		// Price is text and is joined as given, so a price of "9.90" shows as ￥9.90 and a null
		// price would show as ￥null.
		viewHolder.tv_price.setText("￥" + item.getPrice());
		// With residueCount "3" and allCount "10" this line reads 剩余3/共10份; both values are
		// strings and are not checked against each other.
		viewHolder.tv_count.setText("剩余" + item.getResidueCount() + "/共" + item.getAllCount() + "份");
		// dontAnimate shows the picture without Glide's transition, and Glide.with(mContext) ties
		// the load to that context's lifecycle.
		Glide.with(mContext).load(item.getPhotoUrl()).dontAnimate().into(viewHolder.iv_img);

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is called without a null check, so setOnItemClickListener has to
				// run before any row can be tapped; the position passed is the one captured at
				// this bind.
				onItemClickListener.onItemClick(holder.itemView, position);
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				onItemClickListener.onItemLongClick(holder.itemView, position);
				// Returning true marks the long press as handled, so no ordinary click is
				// delivered after it.
				return true;
			}
		});
	}

	@Override
	public int getItemCount() {
		return mEntityList.size();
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
		ImageView iv_img;
		TextView tv_name, tv_price, tv_count;

		public categorViewHolder(View itemView) {
			super(itemView);
			iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			tv_price = (TextView) itemView.findViewById(R.id.tv_price);
			tv_count = (TextView) itemView.findViewById(R.id.tv_count);
		}
	}
}
