/*
 * Binds a RecyclerView of shops: each ShopsInfo row shows name, address, an optional image and a
 * distance badge derived from the distance string. Row taps and long presses are forwarded with
 * the bound position to the OnItemClickListener, which must be set before the first tap because
 * the handlers do not check it for null. setItemChecked keeps a single checked position in a
 * boolean map and redraws the list.
 */
package com.ixvivex.payment.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvivex.payment.R;
import com.ixvivex.payment.data.ShopsInfo;

import java.util.List;

public class MoreShopsAdapter extends RecyclerView.Adapter {
	private Context mContext;
	private List<ShopsInfo> mEntityList;
	private OnItemClickListener onItemClickListener;
	private SparseBooleanArray mBooleanArray;

	/**
	 * -1 means no position has been checked, so the first setItemChecked call has nothing to
	 * clear.
	 */
	private int mLastCheckedPosition = -1;
	public MoreShopsAdapter(Context context, List<ShopsInfo> entityList) {
		this.mContext = context;
		this.mEntityList = entityList;
		this.mBooleanArray = new SparseBooleanArray(mEntityList.size());
	}

	/**
	 * Marks position true, clears and refreshes the previously checked one, redraws everything,
	 * then remembers position for the next call.
	 */
	public void setItemChecked(int position ) {
		mBooleanArray.put(position, true);
		if(mLastCheckedPosition > -1) {
			mBooleanArray.put(mLastCheckedPosition, false);
			notifyItemChanged(mLastCheckedPosition);
		}
		notifyDataSetChanged();
		mLastCheckedPosition = position;
	}
	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.more_shop_item, parent, false);
		return new categorViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
		ShopsInfo mShopInfo = mEntityList.get(position);

		categorViewHolder categortViewHolder = (categorViewHolder) holder;

		categortViewHolder.tv_name.setText(mShopInfo.getShopName());
		categortViewHolder.tv_address.setText(mShopInfo.getAddress());

		// A null distance shows the same label that a zero distance gets below, so unknown and
		// zero distances look alike.
		if (mShopInfo.getDistance() == null){
			categortViewHolder.tv_gap.setText("热门");
		}else {
			// parseInt throws on a non-numeric distance. The km label is the next whole kilometre above:
			// "2500" shows "<3km".
			if (Integer.parseInt(mShopInfo.getDistance())>= 1000){
				categortViewHolder.tv_gap.setText("<"+(Integer.parseInt(mShopInfo.getDistance())/1000 + 1) +"km");
			}else if (Integer.parseInt(mShopInfo.getDistance())<1000){
				categortViewHolder.tv_gap.setText("<"+mShopInfo.getDistance()+"m");
			}
			// 距离为0时显示热门
			if (categortViewHolder.tv_gap.getText().toString().equals("<0m")){
				categortViewHolder.tv_gap.setText("热门");
			}
		}

		// A null image URL leaves the ImageView untouched, so a recycled row keeps its previous
		// image.
		if (mShopInfo.getShopImg()!=null){
			Glide.with(mContext).load(mShopInfo.getShopImg()).dontAnimate().into(categortViewHolder.iv_img);
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onItemClickListener.onItemClick(holder.itemView, position);
			}
		});
		// Returning true consumes the long press so that no ordinary click follows it.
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
		TextView tv_name,tv_address,tv_gap;
		public categorViewHolder(View itemView) {
			super(itemView);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			tv_address = (TextView)itemView.findViewById(R.id.tv_address);

			tv_gap = (TextView)itemView.findViewById(R.id.tv_gap);


			// 商家品牌
			iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
		}
	}

}
