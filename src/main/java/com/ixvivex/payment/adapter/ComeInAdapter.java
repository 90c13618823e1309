/*
 * Shows ComeIn income records as item_come_in rows, and the title string given at construction
 * decides the layout of each row. For the daily-transaction title it shows the order line and
 * hides the count. For any other title it hides the order line and shows the count. Taps and long
 * taps go to the listener set through setOnItemClickListener with the row view and the bound
 * position.
 */
package com.ixvivex.payment.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivex.payment.R;
import com.ixvivex.payment.data.ComeIn;

import java.util.List;

/**
 * Income report rows; title picks the columns: daily transactions ("每日流水") show the order
 * number, time and amount, the daily and monthly summaries the period, count and amount.
 */
public class ComeInAdapter extends RecyclerView.Adapter {
	private Context mContext;
	private List<ComeIn> mEntityList;
	private String title;//每日汇总 / 每月汇总 / 每日流水
	private OnItemClickListener onItemClickListener;

	public ComeInAdapter(Context context, List<ComeIn> entityList, String title) {
		this.mContext = context;
		this.mEntityList = entityList;
		this.title = title;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_come_in, parent, false);
		return new categorViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
		ComeIn item = mEntityList.get(position);
		categorViewHolder viewHolder = (categorViewHolder) holder;
		// Exact string match, so a null or unknown title gets the summary layout.
		if ("每日流水".equals(title)) {
			// Visibility is set in both branches because a recycled holder may have been hidden or
			// shown by the other layout.
			viewHolder.tv_order.setVisibility(View.VISIBLE);
			viewHolder.tv_order.setText("订单号：" + item.getOrderNumber());
			viewHolder.tv_time.setText(item.getcTime());
			viewHolder.tv_count.setVisibility(View.GONE);
			// Both layouts show getMaxPrice as the amount; only the time source differs, getcTime
			// here and getUpTime for the summaries.
			viewHolder.tv_price.setText("￥" + item.getMaxPrice());
		} else {
			viewHolder.tv_order.setVisibility(View.GONE);
			viewHolder.tv_count.setVisibility(View.VISIBLE);
			viewHolder.tv_time.setText(item.getUpTime());
			// The count is the record's getSum with the 笔 unit appended; for example, 12 becomes
			// 12笔.
			viewHolder.tv_count.setText(item.getSum() + "笔");
			viewHolder.tv_price.setText("￥" + item.getMaxPrice());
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
				return true;
			}
		});
	}

	@Override
	public int getItemCount() {
		// The list must not be null; its size is the row count.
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
		TextView tv_time, tv_order, tv_count, tv_price;

		public categorViewHolder(View itemView) {
			super(itemView);
			tv_time = (TextView) itemView.findViewById(R.id.tv_time);
			tv_order = (TextView) itemView.findViewById(R.id.tv_order);
			tv_count = (TextView) itemView.findViewById(R.id.tv_count);
			tv_price = (TextView) itemView.findViewById(R.id.tv_price);
		}
	}
}
