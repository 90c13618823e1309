/*
 * Fills a grid with review images, each cell loading one Command's image URL through Glide. Cell
 * size comes from the default display width, and square cells are set up only when a cell is first
 * inflated, so reused cells keep that size. The holder stored in the view's tag carries the
 * ImageView between reuses. getItem returns the position rather than the Command.
 */
package com.ixvivex.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvivex.payment.R;
import com.ixvivex.payment.data.Command;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
    private ArrayList<Command> list;
    private Context context=null;
    private LayoutInflater inflater = null;

    public  ImageAdapter(Context context, ArrayList<Command> list) {
        this.list = list;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Side length of a square cell is a third of the screen width less 20 pixels: on a
        // 1080-pixel display, 1080/3 − 20 gives 340.
        int imageheight=width/3-20;

        Command entity = list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_image, null);
            holder = new ViewHolder();
            holder.avaterImageView = (ImageView) convertView.findViewById(R.id.imageview);

            ArrayList<Object> list=new ArrayList<>();
            if(list.size()==1){
                ViewGroup.LayoutParams layoutParams = holder.avaterImageView.getLayoutParams();
                layoutParams.height=300;
                layoutParams.width=wm.getDefaultDisplay().getWidth();
                holder.avaterImageView.setLayoutParams(layoutParams);
            }else {
                ViewGroup.LayoutParams layoutParams = holder.avaterImageView.getLayoutParams();
                layoutParams.height=imageheight;
                layoutParams.width=imageheight;
                holder.avaterImageView.setLayoutParams(layoutParams);
            }





            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The load runs on every call, for new and reused cells alike, so a recycled cell gets the
        // image for its current position.
        Glide.with(context).load(entity.getImage()).into(holder.avaterImageView);

        return convertView;
    }

    class ViewHolder {
        ImageView avaterImageView;
    }
}
