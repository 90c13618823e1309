package com.ixvivex.payment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivex.payment.R;

import java.util.ArrayList;

/**
 * One-line rows of province, city or district names for the address picker.
 */
public class ChooseAddressAdapter extends BaseAdapter {
     private ArrayList<String> list;
     private Context context;

     public ChooseAddressAdapter(Context context, ArrayList<String> list) {
          this.context = context;
          this.list = list;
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
          if (convertView == null) {
               holder = new ViewHolder();
               convertView = View.inflate(context, R.layout.item_name, null);
               holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
               convertView.setTag(holder);
          } else {
               holder = (ViewHolder) convertView.getTag();
          }
          holder.tv_name.setText(list.get(position));
          return convertView;
     }

     static class ViewHolder {
          private TextView tv_name;
     }
}
