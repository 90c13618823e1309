/*
 * Shows a pageable list of shops for one city, requesting each page with the city id and the
 * user's coordinates. On start it either fetches page one straight away with coordinates cached in
 * the "LOCATION" preferences, or first checks location services and asks AMap for one fix, which
 * is cached and then triggers the fetch. Pull-to-refresh reloads page one and rebuilds the
 * adapter, while load-more raises current and appends the next page to list. The fields current,
 * hasmoredata and list are shared by these paths, and coming back from the settings screen
 * restarts the location check from page one.
 */
package com.ixvivex.payment.activity.user;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.Utils.SharedPreferencesHelper;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.activity.LoginActivity;
import com.ixvivex.payment.adapter.MoreShopsAdapter;
import com.ixvivex.payment.data.ShopsInfo;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.CommonDialog;
import com.ixvivex.payment.weight.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

public class MoreShops02Activity extends BaseActivity implements LocationSource, AMapLocationListener {

    RelativeLayout backRl;
    TextView tv_title;
    String title;
    private RefreshLayout mRefreshLayout;
    CustomDialog dialoging;
    LinearLayout ll_null;
    /**
     * Read from the "isLogin" extra; "0" or "1" decides whether tapping a shop opens login or the
     * shop detail screen.
     */
    String isLogin;
    private MoreShopsAdapter adapter;
    private RecyclerView recyclerView;
    /********************************定位***********************************/
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Built anew on each startLocation call and reports to this activity through
     * onLocationChanged.
     */
    public AMapLocationClient mlocationClient;
    public Double mLatitude = 0.0;//纬度
    public Double mLongitude = 0.0;//经度
    /**
     * Taken from the "cityId" extra and sent with every list request.
     */
    String cityid = "";
    CommonDialog dialog;
    private SharedPreferencesHelper sharedPreferencesHelper;
    /**
     * Query parameters shared by both requests; cleared before each fill so nothing from an
     * earlier call is carried over.
     */
    private HashMap<String,String> mMap = new HashMap<>();
    /**
     * Rows shown on screen: replaced by getList and extended in place by getmoreList.
     */
    List<ShopsInfo> list = new ArrayList<>();
    /**
     * Holds the latest extra page until its rows are appended to list.
     */
    List<ShopsInfo> lis = new ArrayList<>();
    /**
     * Set from the server's page count after each response; when false, load-more only shows a
     * toast.
     */
    boolean hasmoredata = true;
    /**
     * Number of the page last requested; starts at 1 and goes up by one per load-more.
     */
    int current = 1;
    String userid;
    /**
     * Rows asked for per page.
     */
    int size = 10;
    ACache mache;
    String response = "";

    @Override
    public void initData() {
        mache = ACache.get(this);
        dialog = new CommonDialog(this);
        // Same preference file that onLocationChanged writes the coordinates into.
        sharedPreferencesHelper = new SharedPreferencesHelper(getApplicationContext(), "LOCATION");
        Intent intent = getIntent();
        cityid = intent.getStringExtra("cityId");
        title = intent.getStringExtra("title");
        isLogin = intent.getStringExtra("isLogin");
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        backRl = findViewById(R.id.rl_back);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        ll_null = findViewById(R.id.ll_null);
        tv_title = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycleview);
        tv_title.setText(title);
        backRl.setOnClickListener(this);
        // The loading dialog stays up until a list response, a request failure or a failed fix
        // closes it.
        dialoging.show();
        // The list is fetched straight away only when both stored coordinates differ from "0.0".
        // "0.0" is what a failed fix writes back, so after a failure the next visit asks for a
        // location again, and so does a key that holds no value yet.
        if(sharedPreferencesHelper.getSharedPreference("Latitude",null)!=null&&
                sharedPreferencesHelper.getSharedPreference("Longitude",null)!=null&&
                !sharedPreferencesHelper.getSharedPreference("Latitude",null).equals("0.0")&&
                !sharedPreferencesHelper.getSharedPreference("Longitude",null).equals("0.0")){
            getList();
        }else{
            checkLocation();
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // This one-span grid manager replaces the linear one set just above, so rows still stack
        // in a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // After a one-second delay page one is requested again; current goes back to 1 so
                // later load-more calls count from the first page.
                mRefreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        current = 1;
                        getList();
                    }
                }, 1000);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // current is raised before the request and lowered again by getmoreList if
                        // it fails, so the next pull asks for the same page.
                        if (hasmoredata) {
                            current++;
                            getmoreList();
                            // The footer is closed at once rather than when the response arrives.
                            mRefreshLayout.finishLoadMore();
                        } else {
                            Toast.makeText(MoreShops02Activity.this, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_more_shop;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }

    /**
     * Requests page one and rebuilds list and adapter from it. The "current" parameter is always
     * "1", but the page-count check compares against the field, which starts at 1 and is reset to
     * 1 on refresh and in onActivityResult.
     */
    private void getList() {
        mMap.clear();
        mMap.put("current", "1");
        mMap.put("size", String.valueOf(size));
        mMap.put("cityId",cityid);
        // Coordinates come from the preference file, so they are whatever the last fix or failed
        // fix stored.
        mMap.put("latitude", String.valueOf(sharedPreferencesHelper.getSharedPreference("Latitude",null)));
        mMap.put("longitude", String.valueOf(sharedPreferencesHelper.getSharedPreference("Longitude",null)));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.ShopHot, mMap, new IResponseListener() {
            @Override
            public void onResponse(String s) {
                dialoging.dismiss();
                Log.e("9527", "联盟商户: " + s);
                codeAndmsg data = FastJsonUtils.CodeandMsg(s);
                // Only code 0 counts as success; any other code closes the refresh header and
                // shows the server's message.
                if (data.getCode() == 0) {
                    try {
                        JSONObject object = new JSONObject(s);
                        String records = object.optString("data");
                        JSONObject obj = new JSONObject(records);
                        // For example pages = 3 with current = 1 keeps hasmoredata true, while
                        // pages = 1 sets it false. A missing or malformed data object is only
                        // logged and leaves hasmoredata unchanged.
                        int code = obj.getInt("pages");
                        if (code == current) {
                            hasmoredata = false;
                        } else {
                            hasmoredata = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();
                    // Rows are read from the records array; an empty result hides the list and
                    // shows the ll_null placeholder instead.
                    list = FastJsonUtils.beanlist02(s, "records", ShopsInfo.class);
                    if (list.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is built on every page-one load, so the click listener is
                    // attached again each time.
                    adapter = new MoreShopsAdapter(MoreShops02Activity.this, list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.setOnItemClickListener(new MoreShopsAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent();
                            // Only "0" and "1" lead anywhere: "0" opens LoginActivity, "1" opens
                            // ShopDetailActivity with the id of the tapped row in list.
                            if(isLogin.equals("0")){
                                intent.setClass(MoreShops02Activity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                            }else  if(isLogin.equals("1")){
                                intent.setClass(MoreShops02Activity.this,ShopDetailActivity.class);
                                intent.putExtra("shopid",list.get(position).getShopId());
                                startActivity(intent);
                                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                            }


                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });
                } else {
                    mRefreshLayout.finishRefresh();
                    Utils.Toast(MoreShops02Activity.this, data.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                // A network failure leaves the current rows on screen and only closes the dialog
                // and refresh header.
                dialoging.dismiss();
                mRefreshLayout.finishRefresh();
                Log.e("9527", "onResponse: " + e.toString());
            }
        });
    }

    /**
     * 获取更多联盟商家信息
     */
    private void getmoreList() {
        // Same query as getList, but the page comes from current, which the load-more handler has
        // already raised.
        mMap.clear();
        mMap.put("current", String.valueOf(current));
        mMap.put("size", String.valueOf(size));
        mMap.put("cityId",cityid);
        mMap.put("latitude", String.valueOf(sharedPreferencesHelper.getSharedPreference("Latitude",null)));
        mMap.put("longitude", String.valueOf(sharedPreferencesHelper.getSharedPreference("Longitude",null)));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.ShopHot, mMap, new IResponseListener() {
            @Override
            public void onResponse(String s) {
                dialoging.dismiss();
                Log.e("9527", "联盟商户: " + s);
                codeAndmsg data = FastJsonUtils.CodeandMsg(s);
                if (data.getCode() == 0) {
                    try {
                        JSONObject object = new JSONObject(s);
                        String records = object.optString("data");
                        JSONObject obj = new JSONObject(records);
                        int code = obj.getInt("pages");
                        // When the page just loaded equals the server's page count, no further
                        // page exists; e.g. pages = 2 after fetching page 2 sets hasmoredata
                        // false.
                        if (code == current) {
                            hasmoredata = false;
                        } else {
                            hasmoredata = true;
                        }
                        lis = FastJsonUtils.beanlist02(s, "records", ShopsInfo.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();
                    // New rows go onto list, the list the adapter was built with in getList, then
                    // the adapter is told to redraw; with no adapter yet the redraw is skipped.
                    if (lis != null && lis.size() > 0) {
                        for (ShopsInfo shopsInfo : lis) {
                            list.add(shopsInfo);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Undoing the increment lets the next load-more ask for the same page again.
                    current--;
                    Utils.Toast(MoreShops02Activity.this, data.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                // Same rollback as for an error code, so the failed page is retried on the next
                // pull.
                current--;
                Log.e("9527", "onResponse: " + e.toString());
            }
        });
    }

    /**
     * 检查定位
     */
    private void checkLocation() {
        // With location services off, the list is fetched at once with the stored coordinates and
        // a dialog offers the system location settings, from which control comes back through
        // onActivityResult.
        if (!Utils.isLocationServicesAvailable(MoreShops02Activity.this)) {
            getList();
            dialog.setMessage("你还没有开启GPS定位服务,可能存在部分功能无法正常使用").setTitle("提示").setPositive("立即开启").setNegtive("取消").
                    setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    dialog.dismiss();
                    //提示打开GPS
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // onActivityResult does not check this request code; any result reruns the
                    // location check.
                    startActivityForResult(intent, 887);// 设置完成后返回到原来的界面
                }

                @Override
                public void onNegtiveClick() {
                    dialog.dismiss();
                }
            }).show();
        } else {//GPS定位能用
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Log.e("9527", "定位权限: 1  是否开启权限:" + gps);
            // The GPS provider must be on for a fix to be started here. If it is off, the list is
            // requested with whatever coordinates are stored.
            if (gps) {
                startLocation();
            } else {
                getList();
                Utils.Toast(getApplicationContext(), "当前用户拒绝了定位权限,可能存在部分功能无法正常使用");
            }
        }
    }

    /**
     * Starts one high-accuracy AMap fix with address lookup and mock locations disallowed;
     * setOnceLocation(true) asks for a single result, delivered to onLocationChanged because this
     * activity is the listener.
     */
    private void startLocation() {
        //初始化定位
        mlocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        //设置是否强制刷新WIFI，默认为强制刷新
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒,默认为2000ms
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null result is ignored and nothing further happens.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                aMapLocation.getLocationType();// 获取当前定位结果来源，如网络定位结果，详见定位类型表
                aMapLocation.getLatitude();// 获取纬度
                aMapLocation.getLongitude();// 获取经度
                aMapLocation.getAccuracy();// 获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                df.format(date);// 定位时间
                aMapLocation.getAddress();// 地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                aMapLocation.getCountry();// 国家信息
                aMapLocation.getProvince();// 省信息
                aMapLocation.getCity();// 城市信息
                aMapLocation.getDistrict();// 城区信息
                aMapLocation.getStreet();// 街道信息
                aMapLocation.getStreetNum();// 街道门牌号信息
                aMapLocation.getCityCode();// 城市编码
                aMapLocation.getAdCode();// 地区编码
                // Address parts are joined only for the success log line below.
                StringBuffer stringBuffer = new StringBuffer().append(aMapLocation.getCountry() + aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getProvince() + aMapLocation.getDistrict() + aMapLocation.getStreet() + aMapLocation.getStreetNum());
                mLatitude = aMapLocation.getLatitude();//获取纬度
                mLongitude = aMapLocation.getLongitude();//获取经度
                // Caching the fix lets later visits skip the location step; getList then reads
                // these stored values for its request.
                sharedPreferencesHelper.put("Latitude",aMapLocation.getLatitude());
                sharedPreferencesHelper.put("Longitude",aMapLocation.getLongitude());
                getList();
                Log.e("9527", "定位成功: " + stringBuffer.toString() + "    纬度：" + mLatitude + "   经度：" + mLongitude);
            } else {
                // On any error code "0.0" is stored for both coordinates, which makes initData ask
                // for a location again on the next visit; no list request is made here.
                mLatitude = 0.0;
                mLongitude = 0.0;
                sharedPreferencesHelper.put("Latitude","0.0");
                sharedPreferencesHelper.put("Longitude","0.0");
                dialoging.dismiss();
                Log.e("9527", "定位失败！ 纬度：" + mLatitude + "   经度：" + mLongitude);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dialoging.show();
        current = 1;
        checkLocation();
    }
}
