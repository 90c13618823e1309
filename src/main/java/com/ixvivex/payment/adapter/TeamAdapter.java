/*
 * Shows TeamInfo rows from item_team: the name, a picture loaded with Glide, and an optional type
 * label. onBindViewHolder decides for each row whether the label appears, based only on whether
 * getTypename returns null. It also wires taps and long taps to the listener given to
 * setOnItemClickListener and passes the bound position. The list reference is kept as given, so
 * its size drives getItemCount.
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
import com.ixvivex.payment.data.TeamInfo;

import java.util.List;

/**
 * League or shop rows: picture, name, and on the league's member rows the label
 * ("移除" for the leader, "成员" otherwise).
 */
public class TeamAdapter extends RecyclerView.Adapter {
	private Context mContext;
	private List<TeamInfo> mEntityList;
	private OnItemClickListener onItemClickListener;

	public TeamAdapter(Context context, List<TeamInfo> entityList) {
		this.mContext = context;
		this.mEntityList = entityList;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_team, parent, false);
		return new categorViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
		TeamInfo item = mEntityList.get(position);
		categorViewHolder viewHolder = (categorViewHolder) holder;
		viewHolder.tv_name.setText(item.getName());
		// Visibility is set in both branches because holders are reused; without the VISIBLE call,
		// a row hidden for one item with a null typename would stay hidden for the next item. An
		// empty string counts as present and shows an empty label.
		if (item.getTypename() != null) {
			viewHolder.tv_type.setVisibility(View.VISIBLE);
			viewHolder.tv_type.setText(item.getTypename());
		} else {
			viewHolder.tv_type.setVisibility(View.GONE);
		}
		Glide.with(mContext).load(item.getImg()).dontAnimate().into(viewHolder.iv_img);

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is not null-checked, so it must be set before any tap reaches a
				// row.
				onItemClickListener.onItemClick(holder.itemView, position);
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				onItemClickListener.onItemLongClick(holder.itemView, position);
				// Returning true consumes the long press.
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
		TextView tv_name, tv_type;

		public categorViewHolder(View itemView) {
			super(itemView);
			iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			tv_type = (TextView) itemView.findViewById(R.id.tv_type);
		}
	}
}
