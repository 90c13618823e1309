/*
 * Shows a list of category names, one row per GoodCategory, and highlights the one row whose
 * position equals selectItem with larger text and a visible line. setSelectItem only stores the
 * index, so rows already on screen keep their old styling until the caller asks the list to
 * redraw. Rows are recycled by keeping a ViewHolder in each inflated view's tag.
 */
package com.ixvivex.payment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivex.payment.R;
import com.ixvivex.payment.data.GoodCategory;

import java.util.ArrayList;

public class LeftGoodsCategoryAdapter extends BaseAdapter {
     private ArrayList<GoodCategory> list;
     private Context context;
     /**
      * Starts at 0, so the first category is highlighted before any selection is made; a value
      * outside 0 to count minus 1 highlights nothing.
      */
     private  int selectItem = 0;
     public int getSelectItem() {
          return selectItem;
     }

     public void setSelectItem(int selectItem) {
          this.selectItem = selectItem;
     }

     /**
      * Keeps the caller's list reference, so later changes to that list show on the next redraw;
      * getCount calls size() on it, so it must not be null.
      */
     public LeftGoodsCategoryAdapter(Context context, ArrayList<GoodCategory> all) {
          this.list = all;
          this.context = context;
     }

     @Override
     public int getCount() {
          return list.size();
     }

     @Override
     public Object getItem(int position) {
          return list.get(position);
     }

     @Override
     public long getItemId(int position) {
          return position;
     }

     @Override
     public View getView(int position, View convertView, ViewGroup parent) {
          final ViewHolder holder;
          // Inflates and looks up child views only when no recycled row is offered; otherwise the
          // holder saved in the tag is reused.
          if (convertView == null) {
               holder = new ViewHolder();
               convertView = View.inflate(context, R.layout.item_leftgoodscategory, null);

               holder.tv_name = (TextView) convertView.findViewById(R.id.item_name);
               holder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
               convertView.setTag(holder);
          } else {
               holder = (ViewHolder) convertView.getTag();
          }
          // Both branches set colour, size and line visibility, so a recycled row that was drawn
          // as selected loses its highlight.
          if(position == selectItem ){
               holder.tv_name.setTextColor(Color.parseColor("#7348FF"));
               holder.tv_name.setTextSize(15);
               holder.iv_line.setVisibility(View.VISIBLE);
          }else{
               holder.tv_name.setTextColor(Color.parseColor("#666666"));
               holder.tv_name.setTextSize(13);
               holder.iv_line.setVisibility(View.GONE);
          }

          holder.tv_name.setText(list.get(position).getName());

          return convertView;
     }

static class ViewHolder {
private TextView tv_name;
private ImageView iv_line;
}
     }
