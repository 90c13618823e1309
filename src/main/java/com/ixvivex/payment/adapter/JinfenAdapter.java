/*
 * Shows CardDetails as selectable points cells, each showing getCardNum. The selection lives in
 * mBooleanArray, keyed by position. mLastCheckedPosition remembers the earlier pick, so
 * setItemChecked alone keeps at most one position true. onBindViewHolder paints each cell from
 * that array. Taps are only passed on to the listener, so the caller has to call setItemChecked to
 * change the selection.
 */
package com.ixvivex.payment.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivex.payment.R;
import com.ixvivex.payment.data.CardDetails;

import java.util.List;

/**
 * Three-column grid of the points values a card may carry (cardNum holds the value); the
 * checked one is highlighted.
 */
public class JinfenAdapter extends RecyclerView.Adapter {
	private Context mContext;
	private List<CardDetails> mEntityList;
	private OnItemClickListener onItemClickListener;
	/**
	 * Positions missing from the array read as false, so nothing is highlighted until
	 * setItemChecked is called.
	 */
	private SparseBooleanArray mBooleanArray = new SparseBooleanArray();
	/**
	 * -1 means there was no earlier selection, which the guard in setItemChecked skips.
	 */
	private int mLastCheckedPosition = -1;

	public JinfenAdapter(Context context, List<CardDetails> entityList) {
		this.mContext = context;
		this.mEntityList = entityList;
	}

	/**
	 * Marks the picked value and clears the one marked before.
	 */
	public void setItemChecked(int position) {
		mBooleanArray.put(position, true);
		// Skips clearing when nothing was checked before or the same position is picked again; for
		// example, picking 2 and then 2 again keeps 2 marked.
		if (mLastCheckedPosition > -1 && mLastCheckedPosition != position) {
			mBooleanArray.put(mLastCheckedPosition, false);
		}
		// Redraws every cell so both the new and the old cell repaint; the last position is
		// updated only afterwards.
		notifyDataSetChanged();
		mLastCheckedPosition = position;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_jifen, parent, false);
		return new categorViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
		CardDetails item = mEntityList.get(position);
		categorViewHolder viewHolder = (categorViewHolder) holder;
		viewHolder.tv_name.setText(item.getCardNum());
		// Both branches set the background and text colour, so a recycled cell never keeps the
		// other state's colours.
		if (mBooleanArray.get(position)) {
			viewHolder.tv_name.setBackgroundColor(Color.parseColor("#E83F3F"));
			viewHolder.tv_name.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			viewHolder.tv_name.setBackgroundColor(Color.parseColor("#EEEEEE"));
			viewHolder.tv_name.setTextColor(Color.parseColor("#333333"));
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
		TextView tv_name;

		public categorViewHolder(View itemView) {
			super(itemView);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
		}
	}
}
