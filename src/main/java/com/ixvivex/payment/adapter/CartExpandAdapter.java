/*
 * Backs an ExpandableListView with a list of CartInfo.DataBean shops; each group's children are
 * its ShopCart items from getItems(). Group and child views are inflated only when no convertView
 * is given and are refilled on every call, with check states read from the beans' ischeck flags.
 * The adapter never changes a bean itself. Each check box, delete, minus and plus tap goes to one
 * of the set listeners with the group and child positions, so any state change has to be made
 * there. After minus or plus it calls notifyDataSetChanged so the rows redraw from the beans.
 */
package com.ixvivex.payment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvivex.payment.R;
import com.ixvivex.payment.callback.OnClickAddCloseListenter;
import com.ixvivex.payment.callback.OnClickDeleteListenter;
import com.ixvivex.payment.callback.OnClickListenterModel;
import com.ixvivex.payment.callback.OnSingleViewItemClickListener;
import com.ixvivex.payment.callback.OnViewItemClickListener;
import com.ixvivex.payment.data.CartInfo;
import com.ixvivex.payment.data.ShopCart;

import java.util.List;

/**
 * Cart as shop groups with their items. Group rows: check box and shop name; item rows: check box,
 * picture, title, price, minus / count / plus, delete. Every tap goes to the listener the cart
 * screen set (minus passes flag 1, plus flag 2, with the count shown).
 */
public class CartExpandAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * Held by reference; counts and views read it live, so a caller that edits it must call
     * notifyDataSetChanged.
     */
    private List<CartInfo.DataBean> mList;
    private OnViewItemClickListener onViewItemClickListener;
    private OnSingleViewItemClickListener onSingleViewItemClickListener;
    private OnClickListenterModel onClickListenterModel;
    private OnClickDeleteListenter onClickDeleteListenter;
    private OnClickAddCloseListenter onClickAddCloseListenter;

    public CartExpandAdapter(Context context, ExpandableListView listView, List<CartInfo.DataBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group needs a non-null item list, because the count is read straight from
        // getItems().
        return mList.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so the list does not match views
        // to items by id across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_cart_group, null);
        }
        CartInfo.DataBean group = mList.get(groupPosition);
        final CheckBox cb_group = (CheckBox) convertView.findViewById(R.id.cb_group);
        ((TextView) convertView.findViewById(R.id.tv_shop_name)).setText(group.getShop_name());
        // A click listener, unlike a change listener, is not fired by setChecked, so restoring the
        // state on a recycled view reports nothing.
        cb_group.setChecked(group.ischeck());
        cb_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked is read after the tap has toggled the box, so it passes the new state;
                // for example, tapping an unchecked shop passes true.
                onViewItemClickListener.onItemClick(cb_group.isChecked(), v, groupPosition);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_cart_child, null);
        }
        // Final so the minus and plus handlers read this item's count at the moment of the tap.
        final ShopCart item = mList.get(groupPosition).getItems().get(childPosition);
        final CheckBox cb_child = (CheckBox) convertView.findViewById(R.id.cb_child);
        ImageView iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("¥ " + item.getPrice());
        ((TextView) convertView.findViewById(R.id.tv_num)).setText(String.valueOf(item.getNum()));
        Glide.with(mContext).load(item.getImage()).dontAnimate().into(iv_img);
        cb_child.setChecked(item.ischeck());
        cb_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports one item's new check state with both positions; the group's own check
                // box is not updated here.
                onClickListenterModel.onItemClick(cb_child.isChecked(), v, groupPosition, childPosition);
            }
        });
        convertView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDeleteListenter.onItemClick(v, groupPosition, childPosition);
            }
        });
        convertView.findViewById(R.id.tv_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 1 means minus and passes the count before any change, for example 3; the
                // adapter does not change it, so the decrement and any lower bound are up to the
                // listener.
                onClickAddCloseListenter.onItemClick(v, 1, groupPosition, childPosition, item.getNum());
                // Redraws from the beans at once, so a count the listener changed synchronously
                // shows straight away.
                notifyDataSetChanged();
            }
        });
        convertView.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 2 means plus, again with the current count.
                onClickAddCloseListenter.onItemClick(v, 2, groupPosition, childPosition, item.getNum());
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(OnViewItemClickListener listener) {
        this.onViewItemClickListener = listener;
    }

    public void setOnSingleViewItemClickListener(OnSingleViewItemClickListener listener) {
        this.onSingleViewItemClickListener = listener;
    }

    public void setOnClickListenterModel(OnClickListenterModel listener) {
        this.onClickListenterModel = listener;
    }

    public void setOnClickDeleteListenter(OnClickDeleteListenter listener) {
        this.onClickDeleteListenter = listener;
    }

    public void setOnClickAddCloseListenter(OnClickAddCloseListenter listener) {
        this.onClickAddCloseListenter = listener;
    }
}
