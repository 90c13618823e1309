/*
 * Binds a RecyclerView of alliance messages, where the type code "0" to "3" given to the
 * constructor decides how each MessageInfo row is worded and whether its status shows as
 * agree/refuse controls or as a coloured result label. onBindViewHolder fills in the league name
 * and image, picks controls or label from the status code, then builds the sender line from type.
 * Taps on agree, on refuse and on the row, and long presses on the row, are all forwarded with the
 * bound position to one OnItemClickListener. That listener must be set before the first tap,
 * because the handlers call it without a null check.
 */
package com.ixvivex.payment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvivex.payment.R;
import com.ixvivex.payment.data.MessageInfo;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.HashMap;
import java.util.List;

public class MassageAdapter extends RecyclerView.Adapter {
	private Context mContext;
	private List<MessageInfo> mEntityList;
	private OnItemClickListener onItemClickListener;
	/**
	 * Per-position checked flags written by setItemChecked; choosing a new position sets it true
	 * and the previously chosen one false.
	 */
	private SparseBooleanArray mBooleanArray;
	CustomDialog dialoging;
	String type;
	private HashMap<String,String> mMap = new HashMap<String,String>();
	/**
	 * -1 means nothing has been checked yet, so the first setItemChecked call has no earlier
	 * position to clear.
	 */
	private int mLastCheckedPosition = -1;
	/**
	 * type must be non-null, since it is compared with equals here and on every bind; a value
	 * outside "0" to "3" logs nothing, takes the result-label branch when binding and leaves the
	 * sender line with whatever text the view already had.
	 */
	public MassageAdapter(Context context, List<MessageInfo> entityList, String type) {
		dialoging = new CustomDialog(context,R.style.CustomDialog,"数据提交中...");
		this.mContext = context;
		this.type = type;
		this.mEntityList = entityList;
		this.mBooleanArray = new SparseBooleanArray(mEntityList.size());
		if (this.type.equals("0")){
			Log.e("9527","【审核通知】：别人申请加入我的联盟");
		}else if (this.type.equals("1")){
			Log.e("9527","【我的通知】：别人邀请我加入联盟消息");
		}else if (this.type.equals("2")){
			Log.e("9527","【申请通知】：我申请加入的联盟的通知");
		}else if (this.type.equals("3")){
			Log.e("9527","【邀请通知】：我邀请别人加入联盟");
		}
	}

	/**
	 * Sets position true, clears the last checked position and refreshes it, then redraws every
	 * row and remembers position for the next call.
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
		View view = LayoutInflater.from(mContext).inflate(R.layout.message_item, parent, false);
		return new categorViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
		// getStatus() is compared with equals below, so a message with a null status fails while
		// binding.
		MessageInfo mMessageInfo = mEntityList.get(position);

		categorViewHolder categortViewHolder = (categorViewHolder) holder;
		categortViewHolder.tv_shopName.setText(mMessageInfo.getLeagueName());
		// With a null image URL the ImageView is not touched, so a recycled row keeps the image it
		// showed before.
		if (mMessageInfo.getLeagueImg()!=null){
			Glide.with(mContext).load(mMessageInfo.getLeagueImg()).dontAnimate().into(categortViewHolder.iv_img);
		}

		//0 申请审核， 1邀请通知  2申请听知  3邀请响应

				 if (type.equals("0")||type.equals("1")){
					// Status "0" shows the agree/refuse group and hides the result label; this is
					// the only case in which types "0" and "1" show controls.
					if (mMessageInfo.getStatus().equals("0")){
						categortViewHolder.ll_type00.setVisibility(View.VISIBLE);
						categortViewHolder.tv_type01020304.setVisibility(View.GONE);
					}else{
						categortViewHolder.ll_type00.setVisibility(View.GONE);
						categortViewHolder.tv_type01020304.setVisibility(View.VISIBLE);
						// A status other than "1" to "4" leaves the label text and colour from
						// this view's previous binding.
						if (mMessageInfo.getStatus().equals("1")){
							categortViewHolder.tv_type01020304.setText("通过");
							categortViewHolder.tv_type01020304.setTextColor(Color.parseColor("#1C5CFE"));
						}else if(mMessageInfo.getStatus().equals("2")){
							categortViewHolder.tv_type01020304.setText("拒绝");
							categortViewHolder.tv_type01020304.setTextColor(Color.parseColor("#DE2B2B"));
						}else if(mMessageInfo.getStatus().equals("3")){
							categortViewHolder.tv_type01020304.setText("退出");
							categortViewHolder.tv_type01020304.setTextColor(Color.parseColor("#DE2B2B"));
						}else if(mMessageInfo.getStatus().equals("4")){
							categortViewHolder.tv_type01020304.setText("剔除");
							categortViewHolder.tv_type01020304.setTextColor(Color.parseColor("#DE2B2B"));
						}
					}
				 }else{//2申请审核显示结果， 3邀请审核显示结果
					// Types "2" and "3" never show controls; status "1" here gets a different
					// colour from the branch above, while "2" to "4" use the same colour in both
					// branches.
					categortViewHolder.ll_type00.setVisibility(View.GONE);
					categortViewHolder.tv_type01020304.setVisibility(View.VISIBLE);
					if (mMessageInfo.getStatus().equals("1")){
						categortViewHolder.tv_type01020304.setText("通过");
						categortViewHolder.tv_type01020304.setTextColor(Color.parseColor("#353535"));
					}else if(mMessageInfo.getStatus().equals("2")){
						categortViewHolder.tv_type01020304.setText("拒绝");
						categortViewHolder.tv_type01020304.setTextColor(Color.parseColor("#DE2B2B"));
					}else if(mMessageInfo.getStatus().equals("3")){
						categortViewHolder.tv_type01020304.setText("退出");
						categortViewHolder.tv_type01020304.setTextColor(Color.parseColor("#DE2B2B"));
					}else if(mMessageInfo.getStatus().equals("4")){
						categortViewHolder.tv_type01020304.setText("剔除");
						categortViewHolder.tv_type01020304.setTextColor(Color.parseColor("#DE2B2B"));
					}
				}

		//1返回自商家别人的联盟信息 ，3返回自己别人加入的联盟消息
		if (type.equals("1")){
			categortViewHolder.tv_superName.setText("自商家 "+mMessageInfo.getSuperName()+" 的邀请");
		}else if(type.equals("3")){
			categortViewHolder.tv_superName.setText("邀请商家 "+mMessageInfo.getShopName()+" 加入联盟");
		}else if(type.equals("0")){
			categortViewHolder.tv_superName.setText("自商家 "+mMessageInfo.getSuperName()+" 的加盟申请");
		}else if(type.equals("2")){
			categortViewHolder.tv_superName.setText("我发起的加盟申请");
		}
		// 同意
		categortViewHolder.tv_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onItemClickListener.onAgreeItemClick(((categorViewHolder) holder).tv_agree, position);
			}
		});
		// 拒绝
		categortViewHolder.tv_refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onItemClickListener.onRefuseItemClick(((categorViewHolder) holder).tv_refuse, position);
			}
		});
		// Item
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
				// Returning true consumes the long press, so no ordinary click is delivered after
				// it.
				return true;
			}
		});
	}

	@Override
	public int getItemCount() {
		return mEntityList.size();
	}

	/**
	 * Each method receives the row's adapter position as captured when the row was last bound.
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);

		void onAgreeItemClick(View view, int position);

		void onRefuseItemClick(View view, int position);

	}

	//设置回调监听
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	//子项布局的控件
	private class categorViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_img;
		private LinearLayout ll_type00;
		TextView tv_shopName,tv_agree,tv_superName,tv_refuse,tv_type01020304;
		public categorViewHolder(View itemView) {
			super(itemView);
			tv_shopName = (TextView) itemView.findViewById(R.id.tv_shopName);
			// 同意
			tv_agree = (TextView) itemView.findViewById(R.id.tv_agree);
			tv_superName = (TextView) itemView.findViewById(R.id.tv_superName);
			tv_type01020304 = (TextView)itemView.findViewById(R.id.tv_type01020304);
			// 拒绝
			tv_refuse = (TextView) itemView.findViewById(R.id.tv_refuse);
			ll_type00 = (LinearLayout)itemView.findViewById(R.id.ll_type00);


			iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
		}
	}

}
