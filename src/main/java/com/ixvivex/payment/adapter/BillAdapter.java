/*
 * Shows BillInfo records in a RecyclerView, one item_bill row each. onCreateViewHolder inflates
 * the row and keeps its four views in categorViewHolder. onBindViewHolder fills them from the item
 * at the position, picking the price getter from the type string fixed at construction. It then
 * sends taps and long taps to the listener set through setOnItemClickListener. The list is held by
 * reference, so the caller's changes show after a notify call.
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
import com.ixvivex.payment.data.BillInfo;

import java.util.List;

/**
 * Bill rows: shop picture, name, time and amount; the voucher list (type "可用代金券") shows
 * the voucher amount, other types (or none) the amount paid.
 */
public class BillAdapter extends RecyclerView.Adapter {
	private Context mContext;
	/**
	 * Held by reference; getItemCount and binding read it directly, so it must not be null.
	 */
	private List<BillInfo> mEntityList;
	private String type;//可用代金券 / 消费记录
	private OnItemClickListener onItemClickListener;

	public BillAdapter(Context context, List<BillInfo> entityList, String type) {
		this.mContext = context;
		this.mEntityList = entityList;
		this.type = type;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_bill, parent, false);
		return new categorViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
		BillInfo item = mEntityList.get(position);
		categorViewHolder viewHolder = (categorViewHolder) holder;
		viewHolder.tv_name.setText(item.getName());
		viewHolder.tv_time.setText(item.getCtime());
		// Exact string match on type, so null or any other string takes the paid-price branch; for
		// example, type 消费记录 shows getPrice().
		if ("可用代金券".equals(type)) {
			viewHolder.tv_price.setText("￥" + item.getDongjiePrice());
		} else {
			viewHolder.tv_price.setText("￥" + item.getPrice());
		}
		// Glide loads the shop picture asynchronously into the recycled ImageView; dontAnimate
		// shows it without Glide's default transition.
		Glide.with(mContext).load(item.getShopurl()).dontAnimate().into(viewHolder.iv_img);

		// Click handlers are attached again on every bind, so each one captures the position it
		// was bound with and reports it to the listener with the row view.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onItemClickListener.onItemClick(holder.itemView, position);
			}
		});
		// Returning true consumes the long press, so no ordinary click follows it.
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				onItemClickListener.onItemLongClick(holder.itemView, position);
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
		TextView tv_name, tv_time, tv_price;

		public categorViewHolder(View itemView) {
			super(itemView);
			iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			tv_time = (TextView) itemView.findViewById(R.id.tv_time);
			tv_price = (TextView) itemView.findViewById(R.id.tv_price);
		}
	}
}
