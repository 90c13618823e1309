/*
 * Shows HomeIndex cards as item_main_function rows in a RecyclerView over a list held by
 * reference. Each bind sets the name, builds the claimed-count text and loads the photo with
 * Glide. It then passes taps and long taps, with the bound position, to the listener set through
 * setOnItemClickListener.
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
import com.ixvivex.payment.data.HomeIndex;

import java.util.List;

/**
 * VIP cards of the home, market, search and scanned-shop lists: picture, name and how many
 * of the issued copies are claimed.
 */
public class MainFunctionAdapter extends RecyclerView.Adapter {
	/**
	 * Used to inflate rows and as the owner of the Glide requests.
	 */
	private Context mContext;
	private List<HomeIndex> mEntityList;
	private OnItemClickListener onItemClickListener;

	public MainFunctionAdapter(Context context, List<HomeIndex> entityList) {
		this.mContext = context;
		this.mEntityList = entityList;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_main_function, parent, false);
		return new categorViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
		HomeIndex item = mEntityList.get(position);
		categorViewHolder viewHolder = (categorViewHolder) holder;
		viewHolder.tv_name.setText(item.getName());
		// Claimed count over total as given; for example, 3 claimed of 10 shows 已领 3/10.
		viewHolder.tv_count.setText("已领 " + item.getGetCount() + "/" + item.getAllCount());
		// Loads asynchronously into the recycled ImageView; dontAnimate leaves out Glide's default
		// transition.
		Glide.with(mContext).load(item.getPhotoUrl()).dontAnimate().into(viewHolder.iv_img);

		// Listeners are replaced on each bind, so they carry the position bound last.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onItemClickListener.onItemClick(holder.itemView, position);
			}
		});
		// Returns true to consume the long press, so no click follows.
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
		ImageView iv_img;
		TextView tv_name, tv_count;

		public categorViewHolder(View itemView) {
			super(itemView);
			iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			tv_count = (TextView) itemView.findViewById(R.id.tv_count);
		}
	}
}
