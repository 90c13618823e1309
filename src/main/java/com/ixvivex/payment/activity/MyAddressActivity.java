/*
 * Shows the logged-in member's saved delivery addresses in a swipe-menu list and lets the user
 * add, edit or delete them. Every request goes through one MyAddressNet instance, and a fresh
 * AddressListener is registered on it each time a request is sent, so all results arrive in that
 * one callback class. A successful list fetch replaces addresslist and rebuilds the adapter, and a
 * successful delete fetches the list again. Adding and editing open AddAddressAct for a result
 * with request codes 5 and 6, and a result code of 2 from either one reloads the list. Every
 * AddressListener callback dismisses the loading dialog, which is shown before the first fetch and
 * before each delete.
 */
package com.ixvivex.payment.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.adapter.MyAddressAdapter;
import com.ixvivex.payment.data.Address;
import com.ixvivex.payment.data.Member;
import com.ixvivex.payment.data.MemberDAO;
import com.ixvivex.payment.net.MyAddressNet;
import com.ixvivex.payment.weight.CommonDialog;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.ArrayList;

/**
 * 我的地址
 */

public class MyAddressActivity extends BaseActivity {
    SwipeMenuListView listView;
    ACache mache;
    LinearLayout ll_null;
    RelativeLayout backRl;
    /**
     * Row index saved when the swipe menu opens the delete dialog; the dialog's confirm callback
     * reads it later to pick which address id to delete.
     */
    int pos;
    int userid;

    TextView addAddressTv;
    CommonDialog dialog;
    CustomDialog dialoging;

    MyAddressNet myAddressNet;
    /**
     * Replaced by the list from the latest successful fetch. The row-click handler and the delete
     * both index into it by position, so it must be the same list the adapter is showing.
     */
    ArrayList<Address> addresslist;
    MyAddressAdapter adapter;
    String message;
    Member member;

    boolean isfromOrder;//是否来自订单页面

    @Override
    protected int initLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    protected void initData() {
        mache = ACache.get(this);
        dialog = new CommonDialog(this);

        // The member id read here is sent with every list request and passed to the editor as a
        // string.
        member = new MemberDAO(this).getLoginMember();
        userid = member.getMemberid();
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");

        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        addAddressTv = (TextView) findViewById(R.id.tv_add);
        ll_null = (LinearLayout) findViewById(R.id.ll_null);
        listView = (SwipeMenuListView) findViewById(R.id.listview);

        backRl.setOnClickListener(this);
        addAddressTv.setOnClickListener(this);

        // The loading dialog stays up until an AddressListener callback dismisses it.
        dialoging.show();
        addresslist = new ArrayList<>();
        myAddressNet = new MyAddressNet();
        myAddressNet.GetAddressList(userid);
        myAddressNet.onSetAddressListener(new AddressListener());

        /**
         * 创建菜单
         */
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(R.drawable.round_5dp_red_bg);
                deleteItem.setTitleColor(Color.WHITE);
                // set item width
                deleteItem.setWidth(SmartUtil.dp2px(55));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(14);
                menu.addMenuItem(deleteItem);
            }
        };

        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Index 0 is the only item the creator adds, which is the delete action.
                switch (index) {
                    case 0:
                        pos = position;
                        // The positive button only closes the dialog. The negative button performs
                        // the delete.
                        dialog.setMessage("删除后无法恢复，确定删除该地址吗？")
                                .setTitle("注意")
                                .setPositive("点错了")
                                .setNegtive("忍心删除")
                                .setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                dialog.dismiss();
                            }
                            @Override
                            public void onNegtiveClick() {
                                dialog.dismiss();
                                dialoging.show();
                                // Uses the position saved when the menu was clicked to look up the
                                // address id in the current list.
                                myAddressNet.DeleteAddress(addresslist.get(pos).getAddress_id());
                                myAddressNet.onSetAddressListener(new AddressListener());
                            }
                        }).show();
                        break;
                }
                // In SwipeMenuListView, returning false makes the list close the swiped-open menu
                // after the click.
                return false;
            }
        });

    }

    private MyAddressAdapter.deleteClick deleteClicklis = new MyAddressAdapter.deleteClick() {
        @Override
        public void myOnClick(int pos, View v) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 marks a saved change from AddAddressAct. Request 5 (add) and request 6
        // (edit) both reload the whole list from the server.
        if (resultCode == 2) {
            if (requestCode == 5) {
                myAddressNet.GetAddressList(userid);
                myAddressNet.onSetAddressListener(new AddressListener());
            } else if (requestCode == 6) {
                myAddressNet.GetAddressList(userid);
                myAddressNet.onSetAddressListener(new AddressListener());
            }

        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_add:
                // Opens the editor with an empty form: address id "0", not default, and a
                // placeholder province line. The result comes back under request code 5.
                Intent intent = new Intent(this, AddAddressAct.class);
                intent.putExtra("userid", String.valueOf(userid));
                intent.putExtra("title", "添加地址");
                intent.putExtra("name", "");
                intent.putExtra("addressid", "0");
                intent.putExtra("phone", "");
                intent.putExtra("provinces", "省、市、区(县)");
                intent.putExtra("provinceId", "");
                intent.putExtra("cityId", "");
                intent.putExtra("districtId", "");
                intent.putExtra("regionId", "");
                intent.putExtra("stree", "");
                intent.putExtra("isDefault", "0");
                startActivityForResult(intent, 5);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
        }
    }

    class AddressListener implements MyAddressNet.onGetAddressListener {
        @Override
        public void onSystemFail(int code, String msg) {
            dialoging.dismiss();
            Toast.makeText(MyAddressActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onGetAddressListSuccess(ArrayList<Address> data) {
            dialoging.dismiss();

            // An empty list hides the ListView and shows the ll_null empty view instead.
            if (data.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                ll_null.setVisibility(View.GONE);

                addresslist = data;
                // A new adapter is built on every successful fetch, passing the same list object
                // that click and delete lookups use.
                adapter = new MyAddressAdapter(MyAddressActivity.this, addresslist, deleteClicklis, isfromOrder);
                listView.setAdapter(adapter);
                // The handler reads addresslist when the row is tapped, not when the handler is
                // created. Each field goes through String.valueOf, so a null field arrives in the
                // editor as the text "null". The edit result comes back under request code 6.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent intent = new Intent(MyAddressActivity.this, AddAddressAct.class);
                        intent.putExtra("userid", String.valueOf(userid));
                        intent.putExtra("title", "编辑地址");
                        intent.putExtra("addressid", String.valueOf(addresslist.get(i).getAddress_id()));
                        intent.putExtra("name", String.valueOf(addresslist.get(i).getName()));
                        intent.putExtra("phone", String.valueOf(addresslist.get(i).getPhone()));
                        intent.putExtra("provinces", String.valueOf(addresslist.get(i).getAddress()));
                        intent.putExtra("provinceId", String.valueOf(addresslist.get(i).getProvince_id()));
                        intent.putExtra("cityId", String.valueOf(addresslist.get(i).getCity_id()));
                        intent.putExtra("districtId", String.valueOf(addresslist.get(i).getDistrict_id()));
                        intent.putExtra("regionId", String.valueOf(addresslist.get(i).getRegion_id()));
                        intent.putExtra("stree", String.valueOf(addresslist.get(i).getStreet()));
                        intent.putExtra("isDefault", String.valueOf(addresslist.get(i).getDefaultflag()));
                        startActivityForResult(intent, 6);
                        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    }
                });

            } else {
                ll_null.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onGetAddressListFail(int code, String msg) {
            dialoging.dismiss();
            listView.setVisibility(View.GONE);
            // Shows a fixed "no delivery address set" message instead of msg, and leaves the
            // ll_null visibility as it was.
            Toast.makeText(MyAddressActivity.this, "您还没有设置收货地址", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onGetAddressDetailSuccess(Address address) {
            dialoging.dismiss();

        }

        @Override
        public void onGetAddressDetailFail(int code, String msg) {
            dialoging.dismiss();

        }

        @Override
        public void onSetDefaultAndDeleteAddressSuccess(String msg) {
            dialoging.dismiss();
            // Deleting is the only action this screen sends that reports through this callback, so
            // success reloads the list and the toast refers to a delete.
            myAddressNet.GetAddressList(userid);
            myAddressNet.onSetAddressListener(new AddressListener());
            Utils.Toast(MyAddressActivity.this, "地址删除成功");
        }

        @Override
        public void onSetDefaultAndDeleteAddressFail(int code, String msg) {
            dialoging.dismiss();
            Toast.makeText(MyAddressActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onGetDefaultAddressSuccess(Address address) {
            dialoging.dismiss();

        }

        @Override
        public void onGetDefaultAddressFail(int code, String msg) {
            dialoging.dismiss();
        }
    }
}
