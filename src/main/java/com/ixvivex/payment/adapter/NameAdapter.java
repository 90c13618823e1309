/*
 * Serves as the base for one-line lists over any item type. Each row inflates item_name and shows
 * the text that the subclass's name method returns for the item at that position. The constructor
 * and name are package-private, so subclasses must live in this package. Taps and long taps go to
 * the single listener given to setOnItemClickListener.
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
import java.util.List;

/**
 * One-line rows of names: regions, MCCs, banks, industries.
 */
public abstract class NameAdapter<T> extends RecyclerView.Adapter {
	private Context mContext;
	private List<T> mEntityList;
	private OnItemClickListener onItemClickListener;

	NameAdapter(Context context, List<T> entityList) {
		this.mContext = context;
		this.mEntityList = entityList;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_name, parent, false);
		return new categorViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
		categorViewHolder viewHolder = (categorViewHolder) holder;
		// name is called on every bind, so a reused row shows the text of the item it now holds,
		// not the previous one.
		viewHolder.tv_name.setText(name(mEntityList.get(position)));

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// There is no null check here, so the listener must be set before a row can be
				// clicked.
				onItemClickListener.onItemClick(holder.itemView, position);
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				onItemClickListener.onItemLongClick(holder.itemView, position);
				// Returning true consumes the long press, so no click fires after it.
				return true;
			}
		});
	}

	/** The name the row shows. */
	abstract String name(T item);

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
