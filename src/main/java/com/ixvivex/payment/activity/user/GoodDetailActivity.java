/*
 * Shows one product's details, fetched by the id passed in the launching intent, and lets the user
 * buy or add to the cart. onCreate binds the views, sets up the list layout, then asks
 * GoodDetailNet for the product; DetailListener fills the banner, prices, services and content
 * list when the reply arrives. A local broadcast receiver listens for "updateshopcart" and fetches
 * the product again, and ShopCartListener sends that same broadcast after a successful add, so an
 * add ends in a refresh of this screen. The sku, quantity and cart fields are shared state read by
 * the click handler.
 */
package com.ixvivex.payment.activity.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bumptech.glide.Glide;
import com.ixvivex.payment.GoodDetailNet;
import com.ixvivex.payment.R;
import com.ixvivex.payment.ShopCartNet;
import com.ixvivex.payment.adapter.GoodContentAdapter;
import com.ixvivex.payment.adapter.GoodsDiscussAdapter;
import com.ixvivex.payment.data.BannerInfo;
import com.ixvivex.payment.data.Command;
import com.ixvivex.payment.data.GoodDetail;
import com.ixvivex.payment.data.MemberDAO;
import com.ixvivex.payment.data.ShopCart;
import com.ixvivex.payment.data.SkuSpecs;
import com.ixvivex.payment.weight.CircleImageView;
import com.ixvivex.payment.weight.CustomDialog;
import com.ixvivex.payment.weight.ListViewInScollowView;
import com.ixvivex.payment.weight.MainBannerHolderView;
import com.ixvivex.payment.weight.NoScrollRecycleView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodDetailActivity extends Activity implements View.OnClickListener{
    /**
     * Share parameters, filled from the product reply in onGetDetailSuccess; they stay null until
     * the first successful load.
     */
    String url,title,coverimg,description; //分享参数

    //用于刷新数据
    LocalReceiver mLocalReceiver;
    /**
     * Registered with mLocalReceiver in initView and unregistered in onDestroy; also used by
     * ShopCartListener to send the refresh broadcast.
     */
    LocalBroadcastManager mLocalBroadcastManager;
    //用户数据参数
    int userid;
    private ListView goodserviceListview;
    private ListViewInScollowView imagedetailListview;

    private NoScrollRecycleView imagedetailRecyclerView;
    private NoScrollRecycleView goodserviceRecyclerView;
    private NoScrollRecycleView mRecyclerView;
    ConvenientBanner banner;
    RelativeLayout skuLayout,serviceLayout,shopcartLayout;
    LinearLayout collectLayout,customerserviceLayout;
    TextView priceTextView,marketpriceTextview,backmoneyTextView,savemoneyTextView,stockTextView,morediscussTextView;
    TextView buyTextView,addshopcartTextView,serviceTextView;
    TextView subTextView,shopcartnumTextView,numberTextView;
    TextView imagesTextView,servicesTextView,discussmunTextView,discusstvTextView,titleTextView;
    TextView stocktv,marketprice,price,name;
    ImageView collectImageView,shareImageView,backImageView,coverImageView,imageView;
    LinearLayout shareLayout;
    CircleImageView personIcon1,personIcon2;
    RelativeLayout morediscussLayout;

    //商品详情数据
    GoodDetail goodDetail;
    ArrayList<GoodDetail>bannerlist;
    ArrayList<Command>discusslist;
    GoodDetailNet goodDetailNet;
    /**
     * Read from the "goodsid" intent extra; 0 when the extra is absent.
     */
    int goodsid;

    //Dialog Params
    Dialog skuDialog;
    Dialog shareDialog;
    Dialog serviceDialog;
    CustomDialog loading;
    //sku相关数据
    int qty = 1;
    /**
     * Chosen sku; 0 means none chosen yet, which makes buy and add-to-cart open the sku dialog
     * first.
     */
    int sku_id;
    int stock;
    int tempsku_id;
    int smallstock;
    /**
     * "1" or "0" once details load, copied from the product; while it is still null, tapping
     * add-to-cart matches neither check and does nothing.
     */
    String is_add_to_cart;
    int rush_activity_status;
    int height;
    String specsId = "";
    boolean isbuynow = false;
    boolean iscollect;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_gooddetail);
        // Views must exist before the layout manager and the data load touch them, so this order
        // is kept: views, list setup, then the network request.
        goodsid = getIntent().getIntExtra("goodsid",0);
        Log.e("9527","商品id: "+goodsid);
        initView();  // 页面控件控件
        initRecyclerView(); //初始化列表
        initData();  //初始化数据
    }


    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is off so the list scrolls with the outer page instead of on its own.
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    GoodsDiscussAdapter adapter;
    GoodContentAdapter imagesadapter;

    /**
     * Finds and wires every view, shows the loading dialog that the network callbacks later
     * dismiss, and registers the "updateshopcart" receiver that onDestroy removes.
     */
    public void initView(){
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        loading = new CustomDialog(this, R.style.CustomDialog,"数据加载中...");
        loading.show();
        banner = (ConvenientBanner)findViewById(R.id.banner);
        coverImageView = (ImageView)findViewById(R.id.img_cover);
        titleTextView = (TextView) findViewById(R.id.txt_title);
        imagesTextView = (TextView)findViewById(R.id.tv_images);
        servicesTextView = (TextView)findViewById(R.id.tv_services);
        discussmunTextView = (TextView)findViewById(R.id.tv_discussmun);
        discusstvTextView = (TextView)findViewById(R.id.tv_discusstv);
        //原价
        marketpriceTextview = (TextView)findViewById(R.id.txt_marketprice);
        // The market price is drawn with a strike-through line so it reads as the old price beside
        // the purchase price.
        marketpriceTextview.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);   //加删除线
        personIcon1 = (CircleImageView)findViewById(R.id.iv_person1);
        personIcon2 = (CircleImageView)findViewById(R.id.iv_person2);
        mRecyclerView = (NoScrollRecycleView) findViewById(R.id.recycler_view);
        //详情界面
        imagedetailListview = (ListViewInScollowView)findViewById(R.id.imagedetail_recycler_view);
        //服务列表
        goodserviceListview = (ListView)findViewById(R.id.goodservice_recycler_view);
        //描述
        subTextView = (TextView) findViewById(R.id.txt_subtitle);
        //采购价格
        priceTextView = (TextView) findViewById(R.id.txt_price);
        //返利金额
        backmoneyTextView = (TextView)findViewById(R.id.txt_backmoney);
        //节省金额
        savemoneyTextView = (TextView)findViewById(R.id.txt_savemoney);
        //已售
        stockTextView = (TextView)findViewById(R.id.txt_stock);
        //查看更多评论
        morediscussTextView = (TextView) findViewById(R.id.tv_morediscuss);

        collectImageView = (ImageView)findViewById(R.id.img_collect);
        collectLayout = (LinearLayout) findViewById(R.id.ll_collect);  //收藏
        skuLayout = (RelativeLayout) findViewById(R.id.rl_choosesku);  //选择商品属性
        serviceLayout = (RelativeLayout)findViewById(R.id.rl_service);   //服务列表
        serviceTextView = (TextView) findViewById(R.id.txt_service);
        addshopcartTextView = (TextView) findViewById(R.id.txt_addshopcart);  //加入购物车
        buyTextView = (TextView) findViewById(R.id.txt_buy);   //购买
        customerserviceLayout = (LinearLayout) findViewById(R.id.ll_customerservice);   //客服
        shopcartLayout = (RelativeLayout)findViewById(R.id.ll_shopcart);  //购物车
        morediscussLayout = (RelativeLayout)findViewById(R.id.rl_morediscuss);

        imagedetailListview.setFocusable(false);
        goodserviceListview.setFocusable(false);
        mRecyclerView.setFocusable(false);
        collectLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        skuLayout.setOnClickListener(this);
        buyTextView.setOnClickListener(this);
        imagesTextView.setOnClickListener(this);
        servicesTextView.setOnClickListener(this);
        morediscussTextView.setOnClickListener(this);
        addshopcartTextView.setOnClickListener(this);
        shopcartLayout.setOnClickListener(this);
        morediscussLayout.setOnClickListener(this);
        customerserviceLayout.setOnClickListener(this);

        shareImageView = (ImageView)findViewById(R.id.img_share);
        shareLayout = (LinearLayout)findViewById(R.id.ll_shape);
        backImageView = (ImageView)findViewById(R.id.img_back);
        backImageView.setOnClickListener(this);
        shareImageView.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("updateshopcart");
        mLocalReceiver = new LocalReceiver();
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, mFilter);
    }
    /**
     * Looks up the logged-in member's id, then requests the product detail for goodsid and that
     * user; the result arrives through DetailListener.
     */
    public void initData(){
        Bundle bundle = new Bundle();
        bundle.putInt("goods_id",goodsid);
        bundle.putInt("user_id",userid);
        // userid is assigned here, after the bundle was filled, so the bundle holds the field's
        // earlier value (0 on first load).
        userid = new MemberDAO(GoodDetailActivity.this).getLoginMember().getMemberid();
        goodDetailNet = new GoodDetailNet();
        goodDetailNet.GetGoodDetail(goodsid, userid);
        goodDetailNet.onSetGoodDetailListener(new DetailListener());
        loading.show();
    }
    /**
     * Reloads the product whenever an "updateshopcart" local broadcast arrives, including the one
     * this activity sends after a successful cart add.
     */
    class LocalReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent!=null) {
                // The filter only registers this action, but the name is checked again before
                // refetching; a new DetailListener is attached for each reload.
                if (intent.getAction().equalsIgnoreCase("updateshopcart")) {
                    goodDetailNet.GetGoodDetail(goodsid,userid);
                    goodDetailNet.onSetGoodDetailListener(new DetailListener());
                }
            }
        }

    }
    /**
     * Copies the loaded product into the header views and records stock, flash-sale status and
     * cart permission for the click handler.
     */
    private void initNormalData(GoodDetail goodDetail) {
        titleTextView.setText(goodDetail.getName());
        subTextView.setText(goodDetail.getSubtitle());
        priceTextView.setText("¥ "+goodDetail.getPrice());
        marketpriceTextview.setText("市场价¥ "+goodDetail.getMarket_price());
        backmoneyTextView.setText("推广赚"+goodDetail.getMax_rebate()+"元");
        // Either way the button reads "加入购物车"; only the background colour shows whether the
        // product can go in the cart.
        if (goodDetail.getIs_add_to_cart().equals("1")){
            is_add_to_cart = "1";
            addshopcartTextView.setText("加入购物车");
            addshopcartTextView.setTextColor(getResources().getColor(R.color.white));
            addshopcartTextView.setBackgroundColor(Color.parseColor("#F3B12C"));
        }else {
            is_add_to_cart = "0";
            addshopcartTextView.setText("加入购物车");
            addshopcartTextView.setTextColor(getResources().getColor(R.color.white));
            addshopcartTextView.setBackgroundColor(Color.parseColor("#404040"));
        }
        // Savings are market price minus price, rounded to two places. Example: 99.9 and 79.9 give
        // 20.000000000000014, formatted "20.00", parsed back to 20.0, shown as "自买省20.0元". Either
        // price must parse as a double or this throws.
        Double A = Double.parseDouble(goodDetail.getMarket_price());
        Double B = Double.parseDouble(goodDetail.getPrice());
        Double C = A-B;
        DecimalFormat decimalFormat=new DecimalFormat("0.00");
        String savemoney = decimalFormat.format(C);
        Double endsaveMoney =Double.parseDouble(savemoney);
        savemoneyTextView.setText("自买省"+endsaveMoney+"元");
        stock = goodDetail.getStock();
        rush_activity_status = goodDetail.getRush_activity_status();
        stockTextView.setText("已售"+goodDetail.getSale_num()+"件");

        // The sku row is hidden whether or not the product has sku options.
        if ( goodDetail.getSku().getList().size()>0){
            skuLayout.setVisibility(View.GONE);
        }else {
            skuLayout.setVisibility(View.GONE);
        }

        // With gallery images, each is wrapped in a BannerInfo and shown in the carousel through
        // MainBannerHolderView; otherwise the carousel is hidden and the single cover image is
        // shown instead.
        if ( goodDetail.getImagelist().size()>0){
            banner.setVisibility(View.VISIBLE);
            coverImageView.setVisibility(View.GONE);

            bannerlist = goodDetail.getImagelist();
            List localImages = new ArrayList();
            for (int i = 0; i < bannerlist.size(); i++) {
                BannerInfo info = new BannerInfo();
                info.setImg(bannerlist.get(i).getImage());
                localImages.add(info);
            }
            banner.setPages(new CBViewHolderCreator() {
                @Override
                public Object createHolder() {
                    return new MainBannerHolderView();
                }
            }, localImages);
        }else {
            banner.setVisibility(View.GONE);
            coverImageView.setVisibility(View.VISIBLE);
            // Glide is called only when the cover image URL is non-empty, so the view keeps its
            // layout default otherwise.
            if (!goodDetail.getCover_image().equals("")){
                Glide.with(this).load(goodDetail.getCover_image()).into(coverImageView);
            }
        }


        // Joins the service names after a "服务  " prefix with "|" between them and none after the
        // last. Example: two services "正品" and "包邮" give "服务  正品|包邮". Each list element is cast to
        // GoodDetail to read its name.
        if(goodDetail.getServiceslist().size()>0){
            String skuvalue = "服务  ";
            for (int i = 0;i<goodDetail.getServiceslist().size();i++){
                if (i == goodDetail.getServiceslist().size()-1){
                    skuvalue = skuvalue+((GoodDetail) goodDetail.getServiceslist().get(i)).getName();
                }else {
                    skuvalue = skuvalue+((GoodDetail) goodDetail.getServiceslist().get(i)).getName()+"|";
                }
            }
            serviceTextView.setText(skuvalue);
        }

    }
    /**
     * Receives the product-detail reply; every callback dismisses the loading dialog, failures
     * show the server message as a toast.
     */
    class DetailListener implements GoodDetailNet.onGetGoodDetailListener{

        @Override
        public void onSystemFail(int errorCode, String message) {
            loading.dismiss();
            Toast.makeText(GoodDetailActivity.this,message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onGetDetailListFail(int responseCode, String message) {
            loading.dismiss();
            Toast.makeText(GoodDetailActivity.this,message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onGetDetailSuccess(GoodDetail goodDetail) {
            loading.dismiss();
            // A null reply leaves the screen and the share fields as they were.
            if (goodDetail!=null){
                url = goodDetail.getShare_url();
                title = goodDetail.getShare_title();
                coverimg = goodDetail.getCover_image();
                description = goodDetail.getShare_description();
                // Stored on the activity so click handlers can read the sku list and other details
                // later.
                GoodDetailActivity.this.goodDetail = goodDetail;
                initNormalData(goodDetail);
                // The content list is rebuilt with a new adapter on every successful load,
                // including reloads triggered by the cart broadcast.
                imagesadapter = new GoodContentAdapter(GoodDetailActivity.this,goodDetail.getContentlist());
                imagedetailListview.setAdapter(imagesadapter);
                imagesadapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onClick(View v) {
        // One handler serves every clickable view; which action runs depends on the view id.
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.img_share:
                initShareDialog();
                break;
            case R.id.ll_shape:
                initShareDialog();
                break;
            case R.id.rl_choosesku:
                isbuynow  = false;
                // The sku dialog opens only when the product has sku options; isbuynow false marks
                // the choice as not for an immediate purchase.
                if (goodDetail.getSku().getList().size()>0){
                    initSkuDialog();
                }
                break;
            case R.id.rl_service:
                initServiceDialog();
                break;
            case R.id.rl_morediscuss:
                // Only the empty case is handled here: with no review list loaded, a toast says
                // there are no more reviews.
                if (discusslist == null || discusslist.size()==0){
                    Toast.makeText(GoodDetailActivity.this,"暂无更多评价",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_morediscuss:
                if (discusslist == null || discusslist.size()==0){
                    Toast.makeText(GoodDetailActivity.this,"暂无更多评价",Toast.LENGTH_SHORT).show();
                }
                break;
            // Buy flow: with sku options and none chosen, the sku dialog opens; with a sku chosen
            // and stock at or below 0, a sold-out toast stops it; products without sku options
            // always open the dialog.
            case R.id.txt_buy:
                isbuynow = true;
                if (goodDetail.getSku().getList().size()>0){
                    if (sku_id==0){
                        initSkuDialog();
                        return;
                    }else {
                        if (stock <= 0){
                            Toast.makeText(GoodDetailActivity.this,"此商品已售罄",Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }else {
                    initSkuDialog();
                    return;
                }
                break;
            case R.id.img_add:
                // Increment is bounded by smallstock. Example: smallstock 3 and qty 3, then 4 > 3,
                // so a toast shows and qty stays 3; the number view is only updated when the step
                // succeeds.
                if (qty+1<=smallstock){
                    qty = qty+1;
                    numberTextView.setText(qty+"");
                }else {
                    Toast.makeText(GoodDetailActivity.this,"超过最大库存",Toast.LENGTH_SHORT).show();
                    qty = smallstock;
                }
                break;
            case R.id.img_sub:
                // Decrement stops at 1; a tap at 1 is ignored without a message.
                if (qty-1>=1){
                    qty = qty-1;
                    numberTextView.setText(qty+"");
                }
                break;
            case R.id.txt_addshopcart:
                // "0" blocks the add with a toast; "1" continues, and a product with sku options
                // but no sku chosen first opens the sku dialog.
                if ("0".equals(is_add_to_cart)){
                    Toast.makeText(GoodDetailActivity.this,"此商品不能加入购物车",Toast.LENGTH_SHORT).show();
                    return;
                }else if ("1".equals(is_add_to_cart)){
                    isbuynow = false;
                    if (goodDetail.getSku().getList().size()>0){
                        if (sku_id==0){   //商品尚未选择
                            initSkuDialog();
                            return;
                        }else{

                            // A cart client is created and ShopCartListener is attached;
                            // busnessbum holds the sku id as text when one is chosen, or stays
                            // empty.
                            ShopCartNet shopCartNet = new ShopCartNet();
                            String busnessbum = "";
                            if (sku_id!=0){
                                busnessbum = sku_id+"";
                            }
                            shopCartNet.onSetShopCart(new ShopCartListener());
                        }
                    }else{   //无商品

                        // Same cart path for a product with no sku options; sku_id is normally 0
                        // here, so busnessbum stays empty.
                        ShopCartNet shopCartNet = new ShopCartNet();
                        String busnessbum = "";
                        if (sku_id!=0){
                            busnessbum = sku_id+"";
                        }
                        shopCartNet.onSetShopCart(new ShopCartListener());

                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Receives cart replies; only the add callbacks act, the list, edit and delete callbacks do
     * nothing on this screen.
     */
    class ShopCartListener implements ShopCartNet.onGetShopCartListener{

        @Override
        public void onSystemFail(int errorCode, String message) {
            loading.dismiss();
            Toast.makeText(GoodDetailActivity.this,message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onGetShopCartListFail(int responseCode, String message) {

        }

        @Override
        public void onGetShopCartListSuccess(ArrayList<ShopCart> shopcartList) {

        }

        @Override
        public void onAddToShopCartSuccess(int shopcartnum , String message) {
            loading.dismiss();
            if (shopcartnumTextView != null){
                shopcartnumTextView.setText(shopcartnum+"");
                if (shopcartnumTextView.getVisibility() == View.GONE){
                    shopcartnumTextView.setVisibility(View.VISIBLE);
                }
            }
            if (skuDialog!=null){
                skuDialog.dismiss();
            }
            Intent intent = new Intent();
            intent.setAction("updateshopcart");
            mLocalBroadcastManager.sendBroadcast(intent);
            Toast.makeText(GoodDetailActivity.this,"加入购物车成功",Toast.LENGTH_SHORT).show();


        }

        @Override
        public void onAddToShopCartFail(int responseCode, String message) {
            // Unlike the other failure paths, this one leaves the loading dialog as it is and only
            // shows the message.
            Toast.makeText(GoodDetailActivity.this,message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onEditShopCartSuccess(ShopCart shopCart, String message) {

        }

        @Override
        public void onEditShopCartFail(int responseCode, String message) {

        }

        @Override
        public void onDeleteShopCartSuccess(String message) {

        }

        @Override
        public void onDeleteShopCartFail(int responseCode, String message) {

        }
    }
    private void initServiceDialog(){

    }
    private void initShareDialog(){

    }
    private void initSkuDialog(){

    }
    /**
     * Builds an id from the chosen value of each spec group: the first selected value's id in each
     * group, joined by "_". Example: groups with selected ids 3 and 7 build "3_7_" and return
     * "3_7". Returns null as soon as any group has no selection; an empty list leaves the string
     * empty, and substring(0, -1) then throws.
     */
    private String getSelectedSpecsId(List<SkuSpecs> skuSpecsList){
        String selectedSpecsId = "";
        SkuSpecs specs;
        for (int i=0; i<skuSpecsList.size(); i++){
            boolean haveselected = false;
            for(SkuSpecs tempspecs:skuSpecsList.get(i).getValues()){
                if (tempspecs.isSelected()){
                    haveselected = true;
                    specs = tempspecs;
                    selectedSpecsId = selectedSpecsId+specs.getValue_id()+"_";
                    break;
                }
            }
            // One unselected group means the spec combination is incomplete, so no partial id is
            // returned.
            if (!haveselected)return null;
        }
        return selectedSpecsId.substring(0,selectedSpecsId.length()-1);
    }

    @Override
    protected void onDestroy() {
        // Carousel auto-turning is stopped and the receiver registered in initView is removed, so
        // no reload broadcast reaches this activity after it is destroyed.
        banner.stopTurning();
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The carousel stops turning whenever the screen leaves the foreground; onResume does not
        // start it again.
        banner.stopTurning();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopTurning();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
