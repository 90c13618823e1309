/*
 * Shows CardDetails as item_vipcard rows in a RecyclerView. Each bind fills the name, the card
 * number through cardNum, and a validity line chosen by the expire type. It then loads the photo
 * and sends taps to the listener set with setOnItemClickListener. cardNum is package-private and
 * not final, so a subclass in the package can change the number text without touching the rest of
 * the binding.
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
import com.ixvivex.payment.data.CardDetails;

import java.util.List;

/**
 * VIP card rows: card picture, name, card number and validity (the same wording as the card
 * detail screens).
 */
public class MyVipCardAdapter extends RecyclerView.Adapter {
	private Context mContext;
	private List<CardDetails> mEntityList;
	private OnItemClickListener onItemClickListener;

	public MyVipCardAdapter(Context context, List<CardDetails> entityList) {
		this.mContext = context;
		this.mEntityList = entityList;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_vipcard, parent, false);
		return new categorViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
		CardDetails item = mEntityList.get(position);
		categorViewHolder viewHolder = (categorViewHolder) holder;
		viewHolder.tv_name.setText(item.getName());
		viewHolder.tv_cardnum.setText(cardNum(item));
		// expireType "1" 到期时间, "2" 永久, otherwise 领完为止
		if ("1".equals(item.getExpireType())) {
			// Keeps the first ten characters of the create and expire times; both strings must be
			// at least that long, or substring throws.
			viewHolder.tv_time.setText("有效期：" + item.getCreateTime().substring(0, 10) + " 至 " + item.getExpireTime().substring(0, 10));
		} else if ("2".equals(item.getExpireType())) {
			// Type 2 shows the fixed 永久 text and reads no dates.
			viewHolder.tv_time.setText("有效期：" + "永久");
		} else {
			// Any other type, including null, shows the fixed 领完服务 text; the times are not read.
			viewHolder.tv_time.setText("有效期：" + "领完服务");
		}
		// dontAnimate shows the picture without Glide's default transition once it has loaded.
		Glide.with(mContext).load(item.getPhotoUrl()).dontAnimate().into(viewHolder.iv_img);

		// Handlers are attached again on each bind and report the row view with the position it
		// was bound with.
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

	/** The card number the row shows. */
	String cardNum(CardDetails item) {
		// Returns getCardNum unchanged; overriding this method is the single place to format the
		// shown number.
		return item.getCardNum();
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
		TextView tv_name, tv_time, tv_cardnum;

		public categorViewHolder(View itemView) {
			super(itemView);
			iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			tv_time = (TextView) itemView.findViewById(R.id.tv_time);
			tv_cardnum = (TextView) itemView.findViewById(R.id.tv_cardnum);
		}
	}
}
