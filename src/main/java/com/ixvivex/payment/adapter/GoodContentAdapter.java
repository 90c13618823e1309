/*
 * Feeds product detail images to an AdapterView, one full-width image per row. getView reuses rows
 * through a holder kept in the view's tag, sizes each image to the screen width and to a height
 * derived from the item's ratio string, then passes the URL to Glide. The adapter holds the
 * caller's list reference, so getCount and getView read whatever that list contains at the time
 * they run.
 */
package com.ixvivex.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvivex.payment.R;
import com.ixvivex.payment.data.GoodDetail;

import java.util.ArrayList;

/**
 * 商品详情图片列表适配器
 */
public class GoodContentAdapter extends BaseAdapter {
    private ArrayList<GoodDetail> list;
    private Context context=null;
    private LayoutInflater inflater = null;

    public GoodContentAdapter(Context context, ArrayList<GoodDetail> list) {
        this.list = list;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the position itself rather than the GoodDetail at that position, so callers wanting
     * the entity must read the list.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        GoodDetail entity = list.get(position);
        if (convertView == null) {
            // Inflated without a parent, so the holder is built once here and recovered from the
            // tag whenever the row is reused.
            convertView = inflater.inflate(R.layout.item_goodcontant, null);
            holder = new ViewHolder();
            holder.pictureImageView = (ImageView) convertView.findViewById(R.id.img_picture);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置控件的高度
        int width = context.getResources().getDisplayMetrics().widthPixels;

        int height = 0;
        try {
            // Height keeps the image's aspect: on a 1080-pixel screen with ratio "1.5", 1080 / 1.5
            // gives 720. A ratio that does not parse, or a null ratio, leaves the height at 0.
            height = Math.round(width / Float.parseFloat(entity.getRatio()));
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
        ViewGroup.LayoutParams imagePhotoLayoutParams = holder.pictureImageView.getLayoutParams();
        imagePhotoLayoutParams.width = width;
        imagePhotoLayoutParams.height = height;
        holder.pictureImageView.setLayoutParams(imagePhotoLayoutParams);
        if (entity.getUrl() != null) {
            Glide.with(context).load(entity.getUrl()).into(holder.pictureImageView);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
            ImageView pictureImageView;
        }

}
