/*
 * Shows a searchable, sortable goods list that loads ten items per page from GoodCategoryNet and
 * can switch between one and two columns. initData binds the views and listeners, then calls
 * getList for the first page. The sort headers, the search Enter key and the recommend header
 * reset page, sort and hasmoredata, then call initData again to reload. Results come back through
 * two listener classes: lis replaces list and builds a new adapter, while morelist appends a later
 * page to that same list. Each request reads page, sort, keyword and category_id when it is built,
 * so callers set them before initData or getmoreList runs.
 */
package com.ixvivex.payment.activity.user;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.GoodCategoryNet;
import com.ixvivex.payment.R;
import com.ixvivex.payment.adapter.GoodsListAdapter;
import com.ixvivex.payment.data.GoodCategory;
import com.ixvivex.payment.data.GoodsList;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.ArrayList;

/**
 * The activity is its own click listener for the header and toolbar views. onClick tells them
 * apart by view id.
 */
public class GoodsListAvtivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;

    RelativeLayout recommandLayout,rl_back;
    RelativeLayout priceLayout;
    RelativeLayout salenumLayout;
   ImageView changeImageView,cleanImageView;

    TextView recommandTextView,priceTextview,salenumTextview;
    ImageView priceupImageView,pricedownImageView,salenumupImageView,salenumdownImageView;
    /**
     * Replaced with a new instance on each first-page result and on each layout switch. morelist
     * only notifies whichever adapter is current at that moment.
     */
    GoodsListAdapter adapter;
    /** Opens the tapped goods' detail. It reads list at tap time, so every adapter built for list can use it. */
    final GoodsListAdapter.OnItemClickListener openDetail = new GoodsListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent=new Intent(GoodsListAvtivity.this,GoodDetailActivity.class);
            intent.putExtra("goodsid",list.get(position).getGoods_id());
            startActivity(intent);
        }

        @Override
        public void onItemLongClick(View view, int position) {

        }
    };
     /**
      * Null until the first non-empty first-page result arrives. lis assigns it, and morelist adds
      * later pages into this same object.
      */
     ArrayList<GoodsList> list;
    /**
     * The page last requested by load-more. getList always asks for page 1 whatever this holds, so
     * this value only drives getmoreList.
     */
    int page=1;
    /**
     * Read from the launching intent on every initData call. It is 0 when the extra is absent.
     */
    int category_id=0;
    GoodCategoryNet goodCategoryNet = new GoodCategoryNet();
    /**
     * Set from the server's "has more" flag. Load-more reads it to decide between fetching the
     * next page and showing the all-loaded toast.
     */
    boolean hasmoredata = true;
    /**
     * One of "", "+price", "-price", "+sale_num" or "-sale_num", and it is passed straight to
     * GetGoodListList. An empty string is the recommended order.
     */
    String sort = "";
    String keyword="";
    /**
     * Toggle state for the two sort headers. true means the next tap on that header sorts
     * descending. At start both are true, so the first price tap sends "-price" and the second
     * sends "+price".
     */
    boolean saleup=true;
    boolean priceup=true;
    EditText editText;

    int goodlist_chage_type=0;  // 0  表示列表  1 表示2列
    LinearLayout nodataTextView;
    /**
     * Created once and reused. The null check in initData also marks the first run of initData.
     */
    CustomDialog loading;

    /**
     * Runs once at startup and again on every sort change or search. Each run re-finds the views,
     * re-attaches the listeners and starts a fresh first-page request.
     */
    @Override
    public void initData() {
        Intent intent=getIntent();
        category_id=intent.getIntExtra("category_id",0);
        // Only the first run reads keyword from the intent. Later runs keep the keyword typed,
        // cleared or set by the search box, which is what lets a search reload with the new text.
        if (loading==null){
            keyword=intent.getStringExtra("keyword");
            loading=new CustomDialog(this, R.style.CustomDialog,"数据加载中...");
        }
        loading.show();
        mRecyclerView=(RecyclerView)findViewById(R.id.recycleview);
        cleanImageView=(ImageView)findViewById(R.id.iv_clean);
        rl_back=(RelativeLayout)findViewById(R.id.rl_back);
        recommandLayout=(RelativeLayout)findViewById(R.id.rl_recommand);
        priceLayout=(RelativeLayout)findViewById(R.id.rl_price);
        salenumLayout=(RelativeLayout)findViewById(R.id.rl_salenum);
        pricedownImageView=(ImageView)findViewById(R.id.img_price_down);
        priceupImageView=(ImageView)findViewById(R.id.img_price_up);
        salenumupImageView=(ImageView)findViewById(R.id.img_sale_up);
        salenumdownImageView=(ImageView)findViewById(R.id.img_sale_down);
        recommandTextView=(TextView)findViewById(R.id.txt_recommand);
        changeImageView=(ImageView)findViewById(R.id.iv_change);
        priceTextview=(TextView)findViewById(R.id.txt_price);
        salenumTextview=(TextView)findViewById(R.id.txt_sale);
        editText=(EditText)findViewById(R.id.edt_search);
        nodataTextView=(LinearLayout)findViewById(R.id.txt_nodata);

        // On the first run, and after the recommend header or a search, sort is empty. The
        // recommend label is then highlighted and all four arrows show their unselected images.
        if (sort.isEmpty()){
            recommandTextView.setTextColor(getResources().getColor(R.color.red));

            Glide.with(this).load(R.mipmap.class_up_n).into(priceupImageView);
            Glide.with(this).load(R.mipmap.class_down_n).into(pricedownImageView);
            Glide.with(this).load(R.mipmap.class_down_n).into(salenumdownImageView);
            Glide.with(this).load(R.mipmap.class_up_n).into(salenumupImageView);
        }

        rl_back.setOnClickListener(this);
        recommandLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        salenumLayout.setOnClickListener(this);
        changeImageView.setOnClickListener(this);
        cleanImageView.setOnClickListener(this);



        /**
         * 搜索框内容变化时显示或隐藏清除按钮
         */
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the box is emptied, the keyword is cleared so the next request is
                // unfiltered. It also hides the clear icon.
                if (s.length()>0){
                    cleanImageView.setVisibility(View.VISIBLE);
                }else {
                    cleanImageView.setVisibility(View.GONE);
                    keyword="";
                }
            }
        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //先判断是否是搜索键
                if (keyCode==KeyEvent.KEYCODE_ENTER){
                        // Typed text becomes the keyword, and the sort is reset to recommended.
                        // Clearing both toggles means the next price or sale tap sorts ascending
                        // first.
                        keyword=editText.getText().toString();
                        page=1;
                    recommandTextView.setTextColor(getResources().getColor(R.color.red));
                    priceTextview.setTextColor(getResources().getColor(R.color.text_black));
                    salenumTextview.setTextColor(getResources().getColor(R.color.text_black));

                    Glide.with(GoodsListAvtivity.this).load(R.mipmap.class_up_n).into(priceupImageView);
                    Glide.with(GoodsListAvtivity.this).load(R.mipmap.class_down_n).into(pricedownImageView);
                    Glide.with(GoodsListAvtivity.this).load(R.mipmap.class_down_n).into(salenumdownImageView);
                    Glide.with(GoodsListAvtivity.this).load(R.mipmap.class_up_n).into(salenumupImageView);

                    saleup=false;
                    priceup=false;
                    hasmoredata=true;
                    sort="";
                    // Re-running initData rebinds every view and listener, re-reads the category
                    // extra and calls getList again with the typed keyword, so this one call does
                    // the whole reload for a new search.
                    initData();
                    //将搜索发生之前的软键盘关闭
                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Closes the soft keyboard only if the input method manager reports it active.
                    if (imm.isActive()) {
                        //强制关闭搜索键盘
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }


                    return true;
                }
                return false;
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);


        // The intent extra may be null when no keyword was passed. setText is skipped then, and
        // the box keeps its text. Setting the text also fires the watcher above, which shows the
        // clear icon.
        String txetstring=keyword;
        if (txetstring!=null){
            editText.setText(txetstring);
        }


        // 刷新
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Reset here so every reload starts out allowing load-more, until the first-page result
        // sets it again.
        hasmoredata=true;
        getList();
        // Pull-to-refresh is turned off, so the refresh listener below is not reached by a pull
        // gesture. Only load-more at the bottom fetches data.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                mRefreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getList();
                    }
                }, 1000);
            }


        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // The one-second delay keeps the load-more indicator visible before the request
                // starts. finishLoadMore is called right after the request is sent, not when its
                // result arrives.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is raised before the request is sent. A network failure or
                        // error code steps it back, so the next load-more asks for it again.
                        if(hasmoredata){
                            page=page + 1;
                            getmoreList();
                            mRefreshLayout.finishLoadMore();
                        }else{
                            Toast.makeText(GoodsListAvtivity.this, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });

    }



    /**
     * Always asks for page 1 with size 10 and the current sort, keyword and category. A new
     * GoodCategoryNet and a new lis listener are made for each call, so the first-page result goes
     * to lis.
     */
    private void getList() {
        loading.show();
        goodCategoryNet = new GoodCategoryNet();
       goodCategoryNet.GetGoodListList(1,10,sort,keyword,category_id);
        goodCategoryNet.onSetGoodCategory(new lis());
    }

    /**
     * Same request as getList but for the current page. Its result goes to morelist, which appends
     * rather than replaces.
     */
    private void getmoreList() {
        loading.show();
        goodCategoryNet = new GoodCategoryNet();
        goodCategoryNet.GetGoodListList(page,10,sort,keyword,category_id);
        goodCategoryNet.onSetGoodCategory(new morelist());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_change:

                // The switch does nothing until a first page has loaded, because list is null
                // before that. Each switch flips goodlist_chage_type, builds a fresh adapter over
                // the same list with the "one" or "two" layout tag, and swaps the layout manager
                // between 1 and 2 columns.
                if (list!=null){
                    if (goodlist_chage_type ==0){
                        goodlist_chage_type=1;
                        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                        changeImageView.setImageResource(R.mipmap.goodlist_chage_one);
                        adapter = new GoodsListAdapter(GoodsListAvtivity.this, list,"two");
                        mRecyclerView.setAdapter(adapter);
                    } else if (goodlist_chage_type ==1){
                        goodlist_chage_type=0;
                        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
                        changeImageView.setImageResource(R.mipmap.goodlist_chage_two);
                        adapter = new GoodsListAdapter(GoodsListAvtivity.this, list,"one");
                        mRecyclerView.setAdapter(adapter);
                    }

                    adapter.notifyDataSetChanged();
                    // New adapters come with no click listener, so the detail opener is attached
                    // again after every rebuild.
                    adapter.setOnItemClickListener(openDetail);
                }


                break;
            // Resets to recommended order and reloads through initData. The arrows and label
            // colours are set again after initData, even though initData already does this when
            // sort is empty.
            case R.id.rl_recommand:
                sort="";
                page=1;
                hasmoredata=true;
                initData();
                Glide.with(this).load(R.mipmap.class_up_n).into(priceupImageView);
                Glide.with(this).load(R.mipmap.class_down_n).into(pricedownImageView);
                Glide.with(this).load(R.mipmap.class_down_n).into(salenumdownImageView);
                Glide.with(this).load(R.mipmap.class_up_n).into(salenumupImageView);

                recommandTextView.setTextColor(getResources().getColor(R.color.red));
                priceTextview.setTextColor(getResources().getColor(R.color.text_black));
                salenumTextview.setTextColor(getResources().getColor(R.color.text_black));
                break;

            // Tapping price always restarts at page 1 and clears saleup, so a later sale tap
            // starts ascending. The priceup flag picks the direction. For example, with priceup
            // false it sends "+price" and marks the up arrow; a second tap sends "-price" and
            // marks the down arrow.
            case R.id.rl_price:
                page=1;
                saleup=false;
                hasmoredata=true;
                if (!priceup){
                    priceup=true;
                    sort="+price";
                    Glide.with(this).load(R.mipmap.class_up_s).into(priceupImageView);
                    Glide.with(this).load(R.mipmap.class_down_n).into(pricedownImageView);
                    Glide.with(this).load(R.mipmap.class_down_n).into(salenumdownImageView);
                    Glide.with(this).load(R.mipmap.class_up_n).into(salenumupImageView);
                }else {
                    sort="-price";
                    priceup=false;
                    Glide.with(this).load(R.mipmap.class_down_s).into(pricedownImageView);
                    Glide.with(this).load(R.mipmap.class_up_n).into(priceupImageView);
                    Glide.with(this).load(R.mipmap.class_down_n).into(salenumdownImageView);
                    Glide.with(this).load(R.mipmap.class_up_n).into(salenumupImageView);
                }
                priceTextview.setTextColor(getResources().getColor(R.color.red));
                recommandTextView.setTextColor(getResources().getColor(R.color.text_black));
                salenumTextview.setTextColor(getResources().getColor(R.color.text_black));
                Log.i("hasmoredata",""+hasmoredata);
                initData();
                break;
            // Mirrors the price case for sale count. It clears priceup, toggles saleup, sets
            // "+sale_num" or "-sale_num", highlights the sale label and reloads through initData.
            case R.id.rl_salenum:
                page=1;
                priceup=false;
                hasmoredata=true;
                if (!saleup){
                    saleup=true;
                    sort="+sale_num";
                    Glide.with(this).load(R.mipmap.class_up_s).into(salenumupImageView);
                    Glide.with(this).load(R.mipmap.class_down_n).into(pricedownImageView);
                    Glide.with(this).load(R.mipmap.class_down_n).into(salenumdownImageView);
                    Glide.with(this).load(R.mipmap.class_up_n).into(priceupImageView);
                }else {
                    sort="-sale_num";
                    saleup=false;
                    Glide.with(this).load(R.mipmap.class_down_s).into(salenumdownImageView);
                    Glide.with(this).load(R.mipmap.class_down_n).into(pricedownImageView);
                    Glide.with(this).load(R.mipmap.class_up_n).into(salenumupImageView);
                    Glide.with(this).load(R.mipmap.class_up_n).into(priceupImageView);
                }
                priceTextview.setTextColor(getResources().getColor(R.color.text_black));
                recommandTextView.setTextColor(getResources().getColor(R.color.text_black));
                salenumTextview.setTextColor(getResources().getColor(R.color.red));
                initData();
                break;

            // Emptying the box fires the text watcher, which hides this icon and clears keyword.
            // No reload happens until Enter or a sort tap.
            case R.id.iv_clean:
                editText.setText("");
                break;



            default:
                break;
        }
    }


    /**
     * Handles the first-page result for getList. Only the goods-list and system-failure callbacks
     * act; the category, hot-list and block callbacks of the shared listener interface are left
     * empty here.
     */
    class lis implements GoodCategoryNet.onGetGoodCategoryListener {

        @Override
        public void onGetGoodCategoryListSuccess(ArrayList<GoodCategory> list) {


        }

        @Override
        public void onGetGoodCategoryListFail(int code, String message) {

        }

        @Override
        public void onSystemFail(int code, String message) {
            loading.dismiss();
            Toast.makeText(GoodsListAvtivity.this, message, Toast.LENGTH_SHORT).show();

        }

        /**
         * A non-empty result replaces list and builds an adapter for the current layout type, so
         * any earlier appended pages are dropped. An empty result only shows the no-data view;
         * list, adapter and hasmoredata keep their previous values.
         */
        @Override
        public void onGetGoodListSuccess(ArrayList<GoodsList> getList, Boolean has) {
            loading.dismiss();
            if(getList.size()>0){
                mRecyclerView.setVisibility(View.VISIBLE);
                nodataTextView.setVisibility(View.GONE);
                list=getList;
                hasmoredata=has;
                // goodlist_chage_type outlives reloads, so a new search or sort keeps the one- or
                // two-column layout the user last chose.
                if (goodlist_chage_type ==1){
                    mRecyclerView.setLayoutManager(new GridLayoutManager(GoodsListAvtivity.this, 2));
                    changeImageView.setImageResource(R.mipmap.goodlist_chage_one);
                    adapter = new GoodsListAdapter(GoodsListAvtivity.this, list,"two");
                } else if (goodlist_chage_type ==0){
                    mRecyclerView.setLayoutManager(new GridLayoutManager(GoodsListAvtivity.this, 1));
                    changeImageView.setImageResource(R.mipmap.goodlist_chage_two);
                    adapter = new GoodsListAdapter(GoodsListAvtivity.this, list,"one");
                }
                mRecyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                adapter.setOnItemClickListener(openDetail);
            }else {
                nodataTextView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }



        }

        @Override
        public void onGetGoodListFail(int code, String message) {
            loading.dismiss();
            Toast.makeText(GoodsListAvtivity.this, message, Toast.LENGTH_SHORT).show();

        }


        @Override
        public void onGetGoodHotListSuccess(ArrayList<GoodsList> getList, Boolean has) {

        }

        @Override
        public void onGetGoodHotListFail(int code, String message) {

        }

        @Override
        public void onGetBlackGoodListSuccess(ArrayList<GoodsList> banner, ArrayList<GoodsList> icon, ArrayList<GoodsList> blockin, int blockin_type_id) {

        }

        @Override
        public void onGetBlackGoodListFail(int code, String message) {

        }
    }


    /**
     * Handles results from getmoreList. Only the goods-list callbacks and the system failure do
     * anything.
     */
    class morelist implements GoodCategoryNet.onGetGoodCategoryListener {

        @Override
        public void onGetGoodCategoryListSuccess(ArrayList<GoodCategory> list) {


        }

        @Override
        public void onGetGoodCategoryListFail(int code, String message) {

        }

        @Override
        public void onSystemFail(int code, String message) {
            loading.dismiss();
            Toast.makeText(GoodsListAvtivity.this, message, Toast.LENGTH_SHORT).show();

        }

        /**
         * hasmoredata is updated even when the page is empty. If has is false, the next load-more
         * only shows the all-loaded toast. New items are added into list, the object held by the
         * current adapter, and then that adapter is notified.
         */
        @Override
        public void onGetGoodListSuccess(ArrayList<GoodsList> getList, Boolean has) {
            loading.dismiss();
            hasmoredata=has;
            if(getList.size()>0){
                for(GoodsList detailNews : getList){
                    list.add(detailNews);
                }
                adapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onGetGoodListFail(int code, String message) {
            loading.dismiss();
            // Undoes the page increment made before getmoreList, so the next load-more requests
            // the same page again.
            page=page - 1;
            Toast.makeText(GoodsListAvtivity.this, message, Toast.LENGTH_SHORT).show();

        }



        @Override
        public void onGetGoodHotListSuccess(ArrayList<GoodsList> getList, Boolean has) {

        }

        @Override
        public void onGetGoodHotListFail(int code, String message) {

        }

        @Override
        public void onGetBlackGoodListSuccess(ArrayList<GoodsList> banner, ArrayList<GoodsList> icon, ArrayList<GoodsList> blockin, int blockin_type_id) {

        }

        @Override
        public void onGetBlackGoodListFail(int code, String message) {

        }
    }

    /**
     * BaseActivity inflates this layout. initData looks up its views by id.
     */
    @Override
    protected int initLayoutId() {
        return R.layout.activity_goods_list_avtivity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
