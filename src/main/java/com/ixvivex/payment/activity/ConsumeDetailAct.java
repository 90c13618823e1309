/*
 * Sets up a detail screen with a back button, a header for the time and total, and a one-column
 * list of ComeIn rows. initData reads the cached user id and binds the views but loads nothing.
 * doInitData fills the header and list, building a fresh adapter on each call. The back control
 * closes the activity through onClick.
 */
package com.ixvivex.payment.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.adapter.ComeInAdapter;
import com.ixvivex.payment.data.ComeIn;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.ArrayList;

public class ConsumeDetailAct extends BaseActivity {

    private RelativeLayout backRl;
    ArrayList<ComeIn> cardlist;
    CustomDialog dialoging;
    private RecyclerView recyclerView;
    private ComeInAdapter adapter;
    ACache aCache;
    String userid;
    String titlestr;
    private TextView tv_time;
    private TextView tv_price;


    @Override
    protected void initData() {
        aCache = ACache.get(this);
        userid = aCache.getAsString("User_id");
        dialoging = new CustomDialog(this, R.style.CustomDialog,
                "数据加载中...");
        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_price = (TextView) findViewById(R.id.tv_price);
        backRl.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The one-span grid manager replaces the linear one set above, keeping a single vertical
        // column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));


    }

    private void doInitData(ArrayList<ComeIn> cardlist,String time,String price,String title) {
        // A null argument keeps the list from the previous call, so the adapter is rebuilt with
        // the same rows; the header text is updated in either case.
        if (cardlist != null) {
            this.cardlist = cardlist;
        }
        tv_time.setText(time);
        // The total appears behind a fixed prefix, so a price of "35" reads 合计：￥35.
        tv_price.setText("合计：￥"+price);
        adapter = new ComeInAdapter(this, this.cardlist,title);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new ComeInAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });


    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_consume_detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }


}
