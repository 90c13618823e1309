/*
 * Adapts a list of Address records to a ListView, one item_address row each. getView reuses
 * convertView and its tagged ViewHolder. It then fills the name, the phone, the joined address and
 * the default tag from the record at the position. getItem returns that Address, and getItemId
 * returns its position.
 */
package com.ixvivex.payment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivex.payment.R;
import com.ixvivex.payment.data.Address;

import java.util.ArrayList;

/**
 * Shipping address rows: receiver, phone, region with street, and a 默认 tag on the default
 * address. Taps and deletion are handled by the list (its item click and swipe menu), so the
 * delete callback and isfromOrder are only kept.
 */
public class MyAddressAdapter extends BaseAdapter {
     /**
      * Held by reference; getCount reads its size live, so it must not be null.
      */
     private ArrayList<Address> list;
     private Context context;
     private deleteClick deleteClick;
     private boolean isfromOrder;//是否来自订单页面

     public MyAddressAdapter(Context context, ArrayList<Address> list, deleteClick deleteClick, boolean isfromOrder) {
          this.context = context;
          this.list = list;
          this.deleteClick = deleteClick;
          this.isfromOrder = isfromOrder;
     }

     public interface deleteClick {
          void myOnClick(int pos, View v);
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
               convertView = View.inflate(context, R.layout.item_address, null);
               holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
               holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
               holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
               holder.tv_default = (TextView) convertView.findViewById(R.id.tv_default);
               convertView.setTag(holder);
          } else {
               // Recycled views carry a ViewHolder tag, since each view inflated above is tagged
               // before it is returned.
               holder = (ViewHolder) convertView.getTag();
          }
          Address address = list.get(position);
          holder.tv_name.setText(address.getName());
          holder.tv_phone.setText(address.getPhone());
          // Region and street are joined with no separator; for example, address "A" and street
          // "B" show as "AB".
          holder.tv_address.setText(address.getAddress() + address.getStreet());
          // Only flag 1 shows the tag; 0 or any other value hides it, and setting GONE each time
          // clears it on a recycled row.
          holder.tv_default.setVisibility(address.getDefaultflag() == 1 ? View.VISIBLE : View.GONE);
          return convertView;
     }

     static class ViewHolder {
          private TextView tv_name, tv_phone, tv_address, tv_default;
     }
}
