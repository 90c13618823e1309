/*
 * Shows the signed-in member's cart as an expandable list, keeps a checkout total for the checked
 * lines and sends delete requests to the server. Loading starts in initData, which asks
 * ShopCartNet for the list. ShopCartListener receives the server results, wraps the returned items
 * in one group and rebuilds the adapter through showExpandData. Check, quantity and delete events
 * from the adapter update the flags in shopcartlist and then call showCommodityCalculation to
 * redraw the totals. A local broadcast with action updateshopcart, registered in initUI and
 * unregistered in onDestroyView, clears the list and reloads it.
 */
package com.ixvivex.payment.mainfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixvivex.payment.R;
import com.ixvivex.payment.ShopCartNet;
import com.ixvivex.payment.adapter.CartExpandAdapter;
import com.ixvivex.payment.callback.OnClickAddCloseListenter;
import com.ixvivex.payment.callback.OnClickDeleteListenter;
import com.ixvivex.payment.callback.OnClickListenterModel;
import com.ixvivex.payment.callback.OnSingleViewItemClickListener;
import com.ixvivex.payment.callback.OnViewItemClickListener;
import com.ixvivex.payment.data.CartInfo;
import com.ixvivex.payment.data.Member;
import com.ixvivex.payment.data.MemberDAO;
import com.ixvivex.payment.data.ShopCart;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own button clicks in onClick: edit toggle, checkout, batch delete and reload.
 */
public class ShopcartMainFragment extends Fragment implements View.OnClickListener {
    /**
     * Groups shown by the adapter. Each successful load adds one group holding every server item,
     * so the code that picks items by position reads group 0.
     */
    public List<CartInfo.DataBean> shopcartlist;
    View view;
    ShopCartNet shopCartNet;
    CartExpandAdapter cartExpandAdapter;
    ExpandableListView cartExpandablelistview;
    TextView cartNum, cartMoney, editTextView,deleteTextView;
    Button cartShoppMoular,mRefreshbut;
    LinearLayout nodatalayout, deleteLayout, totlepriceLayout;
    LocalReceiver mLocalReceiver;
    /**
     * Ids of checked items, each followed by a comma and rebuilt by getGoodsOrder; items 5 and 9
     * checked give "5,9,".
     */
    StringBuffer orderstr;
    /**
     * True is normal mode (label 管理, total visible); false is edit mode with the delete bar shown.
     */
    boolean isedit = true;
    private RefreshLayout mRefreshLayout;
    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * userid stays 0 until a logged-in member is found; num and price hold the last counted
     * checked lines and raw sum.
     */
    int userid, num;
    double price;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.cart_fragmentn_layout, container, false);
        // initUI must run first, because initData and the listener callbacks use the views and the
        // receiver it sets up.
        initUI();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initUI, so each created view holds exactly one registered
        // receiver.
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
    }



    /**
     * 初始化UI控件
     */
    private void initUI() {

        cartExpandablelistview = (ExpandableListView) view.findViewById(R.id.cart_expandablelistview);
        cartNum = (TextView) view.findViewById(R.id.cart_num);
        cartMoney = (TextView) view.findViewById(R.id.cart_money);
        // Bound to the same view id as cartNum, so clicks on the checkout label reach onClick
        // under R.id.cart_num.
        cartShoppMoular = (Button) view.findViewById(R.id.cart_num);
        nodatalayout = (LinearLayout) view.findViewById(R.id.ll_nodata);
        editTextView = (TextView) view.findViewById(R.id.txt_edit);
        deleteLayout = (LinearLayout) view.findViewById(R.id.ll_delete);
        totlepriceLayout = (LinearLayout) view.findViewById(R.id.ll_totleprice);
        deleteTextView = (TextView) view.findViewById(R.id.tv_delete);
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        mRefreshbut = (Button) view.findViewById(R.id.txt_button);
        editTextView.setOnClickListener(this);
        cartShoppMoular.setOnClickListener(this);
        deleteTextView.setOnClickListener(this);
        mRefreshbut.setOnClickListener(this);

        // Only pull-to-refresh is used; the list is never paged.
        mRefreshLayout.setEnableLoadMore(false);
        //刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Runs the reload one second after the pull gesture. finishRefresh is called
                // from the list success and fail callbacks.
                mRefreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                }, 1000);
            }
        });

        //1.创建LocalBroadcastManager的实例
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

        IntentFilter intentFilter = new IntentFilter();
        // LocalReceiver checks this action again, ignoring case, before reloading.
        intentFilter.addAction("updateshopcart");
        mLocalReceiver = new LocalReceiver();

        //2.注册mLocalReceiver
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, intentFilter);
    }

    private void initData() {
        // A new list is made on every load, so the single group added by the success callback
        // replaces the previous contents.
        shopcartlist = new ArrayList<>();
        Member member = new Member();
        MemberDAO mdao = new MemberDAO(getActivity());
        member = mdao.getLoginMember();
        // Without a logged-in member, userid keeps its previous value, 0 on the first load.
        if (member != null) {
            userid = member.getMemberid();
        }
        orderstr = new StringBuffer("");
        shopCartNet = new ShopCartNet();
        // The request is started and then the listener is attached; every request in this class
        // uses that order.
        shopCartNet.GetShopCartList(userid);
        shopCartNet.onSetShopCart(new ShopcartMainFragment.ShopCartListener());
        cartExpandablelistview.setGroupIndicator(null);

    }

    /**
     * 显示ExpandData
     */
    private void showExpandData() {
        // A new adapter is built over the current list on each call.
        cartExpandAdapter = new CartExpandAdapter(getActivity(), cartExpandablelistview, shopcartlist);
        cartExpandablelistview.setAdapter(cartExpandAdapter);
        // The count is read once, before any group is expanded, and each index below it is
        // expanded.
        int groupCount = cartExpandablelistview.getCount();
        for (int i = 0; i < groupCount; i++) {
            cartExpandablelistview.expandGroup(i);
        }
        // A group checkbox gives the group and every child in it the same state, then the totals
        // are recomputed.
        cartExpandAdapter.setOnItemClickListener(new OnViewItemClickListener() {

            @Override
            public void onItemClick(boolean ischeck, View v, int groupPosition) {
                shopcartlist.get(groupPosition).setIscheck(ischeck);
                int size = shopcartlist.get(groupPosition).getItems().size();
                for (int i2 = 0; i2 < size; i2++) {
                    shopcartlist.get(groupPosition).getItems().get(i2).setIscheck(ischeck);
                }
                cartExpandAdapter.notifyDataSetChanged();
                showCommodityCalculation();

            }

        });

        cartExpandAdapter.setOnSingleViewItemClickListener(new OnSingleViewItemClickListener() {

            @Override
            public void onItemClick(int flag, int viewId) {

            }
        });
        /**
         * 监听列表单选按钮
         */
        cartExpandAdapter.setOnClickListenterModel(new OnClickListenterModel() {

            @Override
            public void onItemClick(boolean ischeck, View v, int groupPosition, int childPosition) {
                shopcartlist.get(groupPosition).getItems().get(childPosition).setIscheck(ischeck);
                int size = shopcartlist.get(groupPosition).getItems().size();
                // The group flag follows its children. The first unchecked child ends the scan,
                // clearing the group flag only if this click was an uncheck. If the scan reaches
                // the last child with all checked, the group becomes checked. Example: three
                // children, the first two already checked and the third just checked: the loop
                // reaches i == 2 and the group is set true.
                for (int i = 0; i < size; i++) {
                    if (!shopcartlist.get(groupPosition).getItems().get(i).ischeck()) {
                        if (!ischeck) {
                            shopcartlist.get(groupPosition).setIscheck(ischeck);
                        }
                        cartExpandAdapter.notifyDataSetChanged();


                        showCommodityCalculation();
                        return;
                    } else if (i == size - 1) {
                        shopcartlist.get(groupPosition).setIscheck(ischeck);
                        cartExpandAdapter.notifyDataSetChanged();
                    }
                }

                showCommodityCalculation();
            }
        });

        cartExpandAdapter.setOnClickDeleteListenter(new OnClickDeleteListenter() {
            @Override
            public void onItemClick(View v, final int groupPosition, final int childPosition) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("注意");
                builder.setMessage("确定删除这些商品吗");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The item is taken from group 0 by childPosition, since each load builds
                        // only one group.
                        String id = shopcartlist.get(0).getItems().get(childPosition).getId() + "";
                        Log.e("9527", "删除商品id: " + id);
                        shopCartNet = new ShopCartNet();
                        // A successful delete reloads the whole list through
                        // onDeleteShopCartSuccess.
                        shopCartNet.DeleteShopCart(userid, id);
                        shopCartNet.onSetShopCart(new ShopcartMainFragment.ShopCartListener());
                    }
                });
                builder.show();
            }
        });

        cartExpandAdapter.setOnClickAddCloseListenter(new OnClickAddCloseListenter() {
            @Override
            public void onItemClick(View v, int flag, int groupPosition, int childPosition, int num) {
                // 减
                if (flag == 1) {
                    // Decrease stops at 1; a click at 1 leaves the count unchanged.
                    if (num > 1) {
                        shopcartlist.get(groupPosition).getItems().get(childPosition).setNum(num - 1);
                        shopcartlist.get(0).getItems().get(childPosition).getQty();
                        cartExpandAdapter.notifyDataSetChanged();
                    }
                    // 加
                } else {
                    // Any flag other than 1 increases the count, with no upper bound.
                    shopcartlist.get(groupPosition).getItems().get(childPosition).setNum(num + 1);
                }
                // The totals read each item's qty, not the num set here; qty changes only in
                // onEditShopCartSuccess.
                showCommodityCalculation();
            }
        });
        // Fills the total labels for the freshly loaded list.
        showCommodityCalculation();
    }


    /**
     * 计算商品的金额
     */
    private void showCommodityCalculation() {
        // The sums start from zero on each call, so the result depends only on the current check
        // flags.
        price = 0;
        num = 0;
        for (int i = 0; i < shopcartlist.size(); i++) {
            for (int i2 = 0; i2 < shopcartlist.get(i).getItems().size(); i2++) {
                if (shopcartlist.get(i).getItems().get(i2).ischeck()) {
                    // Adds qty times the parsed price of each checked item; qty 2 at "3.50" plus
                    // qty 1 at "10" gives 17.0.
                    price = price + Double.parseDouble(String.valueOf(shopcartlist.get(i).getItems().get(i2).getQty())) * Double.parseDouble(shopcartlist.get(i).getItems().get(i2).getPrice());
                    // Counts checked lines, not units, so the example above shows 2.
                    num++;
                }
            }
        }


        BigDecimal aa = new BigDecimal(price);
        // Rounds half up to two decimals, working from the exact binary value of the double.
        BigDecimal bb = aa.setScale(2, BigDecimal.ROUND_HALF_UP);
        double monet = bb.doubleValue();
        // A sum of exactly 0 shows a count of 0 even if lines with zero price are checked.
        if (price == 0) {
            cartNum.setText("去结算（0）");
            cartMoney.setText("¥ 0.00");
            return;
        }
        try {
            // This local shadows the field, so the rounded value is formatted rather than the raw
            // sum.
            double price = monet;
            String priceStr = String.valueOf(price);
            cartNum.setText("去结算（" + num + "）");
            int point = priceStr.indexOf(".");
            // intp counts the dot plus the decimals. "17.0" gives ".0", length 2, printed as "¥
            // 17.0"; "12.35" gives length 3 and is cut after two decimals.
            int intp = priceStr.substring(point, priceStr.length()).length();
            if (intp > 2) {
                cartMoney.setText("¥ " + priceStr.substring(0, priceStr.indexOf(".") + 3));
            } else {
                cartMoney.setText("¥ " + priceStr.substring(0, priceStr.indexOf(".") + 2));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                // orderstr must be rebuilt before the empty check, or a stale selection would be
                // used.
                getGoodsOrder();
                if (orderstr.length() == 0) {
                    Toast.makeText(getActivity(), "您还没有选中商品", Toast.LENGTH_SHORT).show();
                } else {
                    shopCartNet = new ShopCartNet();
                    // Sends the whole comma list, trailing comma included, in one request.
                    shopCartNet.DeleteShopCart(userid, orderstr.toString());
                    shopCartNet.onSetShopCart(new ShopcartMainFragment.ShopCartListener());
                }

                break;
            case R.id.cart_num:
                // Checkout only checks that something is selected; a non-empty selection triggers
                // nothing else here.
                getGoodsOrder();
                if (orderstr.length() == 0) {
                    Toast.makeText(getActivity(), "您还没有选中商品", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.txt_edit:
                // Edit mode swaps the total and checkout label for the delete bar; a second click
                // swaps them back.
                if (isedit) {
                    editTextView.setText("完成");
                    isedit = false;
                    totlepriceLayout.setVisibility(View.INVISIBLE);
                    deleteLayout.setVisibility(View.VISIBLE);
                    cartNum.setVisibility(View.INVISIBLE);
                } else {
                    editTextView.setText("管理");
                    isedit = true;
                    totlepriceLayout.setVisibility(View.VISIBLE);
                    deleteLayout.setVisibility(View.INVISIBLE);
                    cartNum.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.txt_button:
                initData();
                break;

        }
    }

    /**
     * 获取选中商品
     */
    private void getGoodsOrder() {
        // Cleared first so repeated calls do not pile up ids.
        orderstr.setLength(0);
        if (shopcartlist.size() > 0) {
            // The outer loop runs once, so only group 0 is scanned.
            for (int i = 0; i < 1; i++) {
                for (int i2 = 0; i2 < shopcartlist.get(0).getItems().size(); i2++) {
                    // 判断商品是否选中
                    if (shopcartlist.get(i).getItems().get(i2).ischeck()) {
                        String id = shopcartlist.get(i).getItems().get(i2).getId() + ",";
                        orderstr.append(id);
                    }
                }
            }
        }
    }

    /**
     * Receives the results of every request this fragment starts; the add-to-cart callbacks do
     * nothing here.
     */
    class ShopCartListener implements ShopCartNet.onGetShopCartListener {
        @Override
        public void onAddToShopCartSuccess(int cartId, String result) {

        }

        @Override
        public void onAddToShopCartFail(int code, String message) {

        }

        @Override
        public void onGetShopCartListSuccess(ArrayList<ShopCart> shopCartArrayList) {
            // An empty cart turns pull-to-refresh off; a non-empty one turns it back on.
            if(shopCartArrayList.size() == 0) {
                mRefreshLayout.setEnableRefresh(false);
            } else {
                mRefreshLayout.setEnableRefresh(true);
            }
            mRefreshLayout.finishRefresh();
            if (shopCartArrayList.size() > 0) {
                nodatalayout.setVisibility(View.GONE);
                // Wraps all returned items in one group under a fixed shop name.
                for (int i = 0; i < 1; i++) {
                    //添加店铺数据
                    CartInfo.DataBean mShopBean = new CartInfo.DataBean();
                    mShopBean.setShop_name("示例自营店");
                    //添加商品数据
                    mShopBean.setItems(shopCartArrayList);
                    shopcartlist.add(mShopBean);
                }
                if (shopcartlist == null || shopcartlist.size() <= 0) {
                    try {
                        cartExpandAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        return;
                    }
                } else {
                    // The old adapter is dropped and showExpandData builds a new one and redraws
                    // the totals.
                    cartExpandAdapter = null;
                    showExpandData();
                }
                cartExpandablelistview.setVisibility(View.VISIBLE);
            } else {
                // An empty result shows the no-data layout in place of the list.
                nodatalayout.setVisibility(View.VISIBLE);
                cartExpandablelistview.setVisibility(View.GONE);

            }
        }

        @Override
        public void onGetShopCartListFail(int code, String message) {
            // Load failures stop the refresh indicator and show a toast. The list is left as it was.
            mRefreshLayout.finishRefresh();
            Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onEditShopCartSuccess(ShopCart shopCart, String condition) {
            for (int i = 0; i < 1; i++) {
                for (int i2 = 0; i2 < shopcartlist.get(i).getItems().size(); i2++) {
                    // Finds the item in group 0 whose id equals condition and copies the server's
                    // qty onto it before the totals are redrawn.
                    if (condition != null && condition.equals(shopcartlist.get(0).getItems().get(i2).getId())){
                        shopcartlist.get(0).getItems().get(i2).setQty(shopCart.getQty());
                    }
                }
            }
            showCommodityCalculation();
            cartExpandAdapter.notifyDataSetChanged();
        }

        @Override
        public void onEditShopCartFail(int code, String message) {
            Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDeleteShopCartSuccess(String result) {
            // Reloads the list, then resets the screen to normal mode with zeroed totals until the
            // new list arrives.
            initData();
            orderstr.setLength(0);
            editTextView.setText("管理");
            isedit = true;
            totlepriceLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.INVISIBLE);
            cartNum.setVisibility(View.VISIBLE);
            cartNum.setText("去结算（0）");
            cartMoney.setText("¥ 0.00");
            Toast.makeText(getActivity(),"删除成功!",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDeleteShopCartFail(int code, String message) {
            Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSystemFail(int status, String info) {
            Toast.makeText(getActivity(),info,Toast.LENGTH_SHORT).show();
        }
    }

    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Zeroes the labels and empties the current list object, then reloads through the
                // existing ShopCartNet with the stored userid instead of going through initData.
                if (intent.getAction().equalsIgnoreCase("updateshopcart")) {
                    cartNum.setText("去结算（0）");
                    cartMoney.setText("¥ 0.00");
                    shopcartlist.clear();
                    shopCartNet.GetShopCartList(userid);
                    shopCartNet.onSetShopCart(new ShopcartMainFragment.ShopCartListener());
                }
            }
        }
    }




}
