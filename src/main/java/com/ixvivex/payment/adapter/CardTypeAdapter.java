/*
 * Lists VIP style groups as item_card_type rows, each holding a nested RecyclerView. Binding a
 * group sets its name, gives the nested list a two-column GridLayoutManager and a new StyleAdapter
 * over item.getList(), and sends the row's taps to the outer listener. StyleAdapter binds each
 * style's title and picture. On tap it starts PersonVipCardDetailAct with the style's url, title,
 * content and id as extras. Both adapters use the outer mContext to inflate, to run Glide and to
 * start the activity.
 */
package com.ixvivex.payment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvivex.payment.R;
import com.ixvivex.payment.activity.user.PersonVipCardDetailAct;
import com.ixvivex.payment.data.VipStyleInfo;

import java.util.List;

/**
 * Card style groups: each row shows the group name over a two-column grid of its styles; tapping
 * a style opens PersonVipCardDetailAct, whose 选择 sends the style back to the card form.
 */
public class CardTypeAdapter extends RecyclerView.Adapter {
	private Context mContext;
	private List<VipStyleInfo> mEntityList;
	private OnItemClickListener onItemClickListener;

	public CardTypeAdapter(Context context, List<VipStyleInfo> entityList) {
		this.mContext = context;
		this.mEntityList = entityList;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_card_type, parent, false);
		return new categorViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
		VipStyleInfo item = mEntityList.get(position);
		categorViewHolder viewHolder = (categorViewHolder) holder;
		viewHolder.tv_name.setText(item.getStyleName());
		// A new layout manager and adapter are set on every bind because the holder may be
		// recycled from another group; this replaces the grid it showed before.
		viewHolder.recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
		// Keeps scroll gestures with the outer list instead of the inner grid.
		viewHolder.recyclerView.setNestedScrollingEnabled(false);
		viewHolder.recyclerView.setAdapter(new StyleAdapter(item.getList()));

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The outer row tap reports the group position; taps on styles inside the grid are
				// handled by StyleAdapter instead.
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
		RecyclerView recyclerView;

		public categorViewHolder(View itemView) {
			super(itemView);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
		}
	}

	/**
	 * The styles of one group: background picture and title.
	 */
	private class StyleAdapter extends RecyclerView.Adapter<StyleViewHolder> {
		/**
		 * May be null; getItemCount treats null as zero styles.
		 */
		private List<VipStyleInfo> styles;

		StyleAdapter(List<VipStyleInfo> styles) {
			this.styles = styles;
		}

		@NonNull
		@Override
		public StyleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new StyleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_card_style, parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull StyleViewHolder holder, int position) {
			// Final so the click listener below can read this style after binding.
			final VipStyleInfo style = styles.get(position);
			holder.tv_title.setText(style.getStyleTitle());
			Glide.with(mContext).load(style.getUrl()).dontAnimate().into(holder.iv_img);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The four extra key names form the contract with PersonVipCardDetailAct,
					// which has to read the same keys.
					Intent intent = new Intent(mContext, PersonVipCardDetailAct.class);
					intent.putExtra("url", style.getUrl());
					intent.putExtra("title", style.getStyleTitle());
					intent.putExtra("content", style.getStyleContent());
					intent.putExtra("id", style.getId());
					mContext.startActivity(intent);
				}
			});
		}

		@Override
		public int getItemCount() {
			// A group whose style list is null shows an empty grid instead of throwing.
			return styles == null ? 0 : styles.size();
		}
	}

	/**
	 * Holds the picture and title views of one item_card_style cell, looked up once when the cell
	 * is created.
	 */
	private class StyleViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_img;
		TextView tv_title;

		StyleViewHolder(View itemView) {
			super(itemView);
			iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
			tv_title = (TextView) itemView.findViewById(R.id.tv_title);
		}
	}
}
