/*
 * Builds a bill list screen with pull-to-refresh and pull-up paging around a RecyclerView. When
 * the view is created, it loads the logged-in member from MemberDAO to get userId and makes a
 * first getList call. Refresh and load-more both wait 1000 ms on the refresh layout's view before
 * acting. Refresh resets the page to 1 and calls getList, which clears cardlist. Load-more
 * advances the page and calls getmoreList only while hasmoredata is true.
 */
package com.ixvivex.payment.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.adapter.BillAdapter;
import com.ixvivex.payment.data.BillInfo;
import com.ixvivex.payment.data.Member;
import com.ixvivex.payment.data.MemberDAO;
import com.ixvivex.payment.weight.CommonDialog;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.ArrayList;

public class BillFragment1 extends Fragment implements View.OnClickListener {
    View view;
    private int userId;
    ACache mache;
    Member member;
    MemberDAO memberdao;
    CommonDialog dialog;
    private BillAdapter adapter;
    String type;
    ArrayList<BillInfo> cardlist = new ArrayList<>();
    /**
     * While true, each load-more advances current; otherwise load-more only shows a toast.
     */
    boolean hasmoredata = true;
    private static final int REQUESTCODE = 0x01;
    CustomDialog dialoging;
    /**
     * One-based page index: refresh sets it back to 1 and each load-more adds one, so after two
     * load-mores it is 3.
     */
    int current = 1;
    int size = 10;
    private RefreshLayout mRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout ll_null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_bill1, container, false);
        mache = ACache.get(getActivity());
        dialoging = new CustomDialog(getActivity(), R.style.CustomDialog, "数据提交中...");
        member = new Member();
        memberdao = new MemberDAO(getActivity());
        // This replaces the Member built above and can be null when no one is logged in.
        member = memberdao.getLoginMember();
        dialog = new CommonDialog(getActivity());
        // With no member, userId keeps its int default of 0.
        if (member != null) {
            userId = member.getMemberid();
        }

        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        ll_null = view.findViewById(R.id.ll_null);
        recyclerView = view.findViewById(R.id.recycleview);
        Log.e("9527", "type: " + type);
        dialoging.show();
        getList();


        // The one-column GridLayoutManager set below replaces this LinearLayoutManager, and both
        // give a single vertical column.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        mRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        mRefreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        //监听下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The one-second delay keeps the refresh header visible for at least that long
                // before the list is reset.
                mRefreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is reset before getList so that the next load-more asks for
                        // page 2.
                        current = 1;
                        getList();
                        mRefreshLayout.finishRefresh();

                    }
                }, 1000);

            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasmoredata) {
                            // The page is incremented before getmoreList runs, so that call sees
                            // the new page number.
                            current++;
                            getmoreList();
                            // Both branches must call finishLoadMore, or the loading footer stays
                            // on screen.
                            mRefreshLayout.finishLoadMore();
                        } else {
                            Toast.makeText(getActivity(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);

            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Shows and dismisses the dialog at once around clearing cardlist, so an empty list remains
     * after each refresh.
     */
    private void getList() {
        dialoging.show();
        cardlist.clear();
        dialoging.dismiss();
    }

    private void getmoreList() {
        dialoging.show();
        dialoging.dismiss();
    }


}
