/*
 * Binds a list of goods into a RecyclerView using one of two row layouts, chosen by the type
 * string given at construction. onCreateViewHolder inflates the layout matching "one" or "two".
 * onBindViewHolder fills the name, subtitle, price, sales count and cover image from the GoodsList
 * at that position. Clicks and long clicks on a row are forwarded with the row's position to the
 * OnItemClickListener, which must be registered through setOnItemClickListener before any row is
 * tapped.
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
import com.ixvivex.payment.data.GoodsList;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"static-access", "deprecation"})
public class GoodsListAdapter extends RecyclerView.Adapter  {
    private OnItemClickListener onItemClickListener;
    private Context mContext;
    private List<GoodsList> mEntityList;
    // Layout selector: "one" and "two" are the only values that onCreateViewHolder matches.
    private String mType;

    public GoodsListAdapter(Context context, ArrayList<GoodsList> entityList,String type) {
        this.mContext = context;
        this.mEntityList = entityList;
        this.mType=type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=null;
        if(mType.equals("one")){
            view=LayoutInflater.from(mContext).inflate(R.layout.item_one_goodslist,parent,false);
        }else if(mType.equals("two")){
            view=LayoutInflater.from(mContext).inflate(R.layout.item_two_goodslist,parent,false);
        }
        return new categorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Copied into a final local so the click listeners created below can capture the position
        // bound here.
        final int cur= position;
        GoodsList entity = mEntityList.get(position);
        categorViewHolder myHolder= (categorViewHolder) holder;
        myHolder.titleTextView.setText(entity.getName());
        if(entity.getSubtitle().equals("")){
            // Visibility is reset to VISIBLE in the other branch, so a recycled row that was
            // hidden shows its subtitle again.
            myHolder.subtitleTextView.setVisibility(View.INVISIBLE);
        }else {
            myHolder.subtitleTextView.setVisibility(View.VISIBLE);
            myHolder.subtitleTextView.setText(entity.getSubtitle());
        }

        // The price is shown after a yen sign, so "12.5" becomes "¥12.5".
        myHolder.priceTextView.setText("¥"+entity.getPrice());
        myHolder.salenumTextView.setText("销量："+entity.getSale_num());
        if(!entity.getCover_image().equals("")){
            // An empty cover URL skips the load. dontAnimate makes Glide set the image without its
            // default transition.
            Glide.with(mContext).load(entity.getCover_image()).dontAnimate().into(myHolder.pictureImageView);
        }

        // Listeners are set on every bind and replace the ones left by the row this holder showed
        // before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(holder.itemView, cur);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemClickListener.onItemLongClick(holder.itemView, cur);
                // Returning true marks the long press as handled, so a plain click is not also
                // delivered.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEntityList.size();
    }
    private class categorViewHolder extends RecyclerView.ViewHolder {
        ImageView pictureImageView;
        TextView titleTextView,subtitleTextView,priceTextView,salenumTextView;

        public categorViewHolder(View view) {
            super(view);
            pictureImageView=view.findViewById(R.id.img_picture);
            titleTextView=view.findViewById(R.id.txt_title);
            subtitleTextView=view.findViewById(R.id.txt_subtitle);
            priceTextView=view.findViewById(R.id.txt_price);
            salenumTextView=view.findViewById(R.id.txt_salenum);
        }
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);  //单击

        void onItemLongClick(View view, int position);  //长按
    }
}
