/*
 * Shows a screen with an auto-rotating banner and two tabbed fragment pages, after first trying to
 * get a one-time device location. With no network, onCreate shows an offline layout. Otherwise it
 * binds the views, requests banner items, and then either runs checkLocation or, when a latitude
 * and longitude other than "0.0" are already stored, builds the tabs straight away. checkLocation
 * may send the user to the system location settings, coming back through onActivityResult. A
 * location fix arrives in onLocationChanged, which saves the coordinates and then builds the tabs.
 * initView must run before initData, because initData uses the indicator and pager that initView
 * finds.
 */
package com.ixvivex.payment.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.TextWidthColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.DisplayUtil;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.Utils.SharedPreferencesHelper;
import com.ixvivex.payment.Utils.StatusBarUtil;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.activity.WebViewAct;
import com.ixvivex.payment.data.BannerInfo;
import com.ixvivex.payment.data.HomeIndex;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.fragment.VipMarketFragment1;
import com.ixvivex.payment.fragment.VipMarketFragment2;
import com.ixvivex.payment.weight.CommonDialog;
import com.ixvivex.payment.weight.CustomDialog;
import com.ixvivex.payment.weight.MainBannerHolderView;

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

/**
 * Implements LocationSource with empty methods; fixes actually arrive through this class acting as
 * the AMapLocationListener of its own client.
 */
public class VipMarketAct extends FragmentActivity implements View.OnClickListener,LocationSource, AMapLocationListener {
    private IndicatorViewPager indicatorViewPager;
    /**
     * Tab titles, set in initData; the adapter's page count is this array's length, so it must be
     * set before the adapter is attached.
     */
    private String[] sts;
    private LayoutInflater inflate;
    ViewPager viewPager;
    Indicator indicator;
    RelativeLayout rl_back;
    //轮播图
    private ConvenientBanner banner;
    /**
     * Loading dialog created in initView; it is dismissed when the banner response arrives or when
     * a location fix fails.
     */
    private CustomDialog dialoging;
    //定位
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Both coordinates stay 0.0 until a successful fix, and a failed fix resets them to 0.0.
     */
    public Double mLatitude = 0.0;//纬度
    public Double mLongitude = 0.0;//经度
    /**
     * Backed by the "LOCATION" preference file, which keeps Latitude and Longitude between
     * launches.
     */
    private SharedPreferencesHelper sharedPreferencesHelper;
    CommonDialog dialog;
    /**
     * Query parameters for the banner request; the same map is reused, so it is cleared before
     * each request.
     */
    private HashMap<String,String> mMap = new HashMap<>();
    /**
     * Banner items from the last successful response; the click handler indexes into it by banner
     * position, so it must stay aligned with the BannerInfo pages built from it.
     */
    List<HomeIndex> bannerlist = new ArrayList<>();
    /**
     * Fragments handed out by the adapter; see getFragmentForPage for how positions map onto this
     * list.
     */
    List<Fragment> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this,Color.parseColor("#F8F8F8"));
        StatusBarUtil.setAndroidNativeLightStatusBar(this,true);
        sharedPreferencesHelper = new SharedPreferencesHelper(getApplicationContext(),"LOCATION");
        dialog = new CommonDialog(this);
        // Without a network the tabbed layout is never set, so initView, getBanner and the
        // location flow are all skipped and only the back button works.
        if (!Utils.isNetworkAvailable(this)){
            Utils.Toast(this,"请检查网络链接");
            setContentView(R.layout.activity_no_wifi);
            rl_back = (RelativeLayout) findViewById(R.id.rl_back);
            rl_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }else {
            setContentView(R.layout.activity_vipmarket);
            initView();

            // Location is requested only when either stored coordinate is missing or equals the
            // string "0.0", which is the value written after a failed fix. For example, a stored
            // latitude of "0.0" triggers checkLocation, while two stored non-zero values go
            // straight to initData.
            if (sharedPreferencesHelper.getSharedPreference("Latitude",null) == null ||
                    sharedPreferencesHelper.getSharedPreference("Longitude",null) == null ||
                    "0.0".equals(sharedPreferencesHelper.getSharedPreference("Latitude",null)) ||
                    "0.0".equals(sharedPreferencesHelper.getSharedPreference("Longitude",null))){
                checkLocation();
            }else {
                initData();
            }
        }

    }

    /**
     * Decides whether a fix can be attempted. When location services are off, the tabs are built
     * at once and a dialog offers the system settings screen under request code 887. When the GPS
     * provider is off, the tabs are built without a fix. Otherwise a single fix is started and the
     * tabs are built later from onLocationChanged.
     */
    private void checkLocation() {
        if (!Utils.isLocationServicesAvailable(this)) {
            initData();
            dialog.setMessage("你还没有开启GPS定位服务,可能存在部分功能无法正常使用")
                    .setTitle("提示").setPositive("立即开启")
                    .setNegtive("取消")
                    .setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // The result returns to onActivityResult with code 887, which reruns this
                    // check, so turning the service on in settings leads on to startLocation.
                    startActivityForResult(intent, 887);
                }

                @Override
                public void onNegtiveClick() {
                    dialog.dismiss();
                }
            }).show();
        } else {
            LocationManager locationManager
                    = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Only the GPS provider is checked here, so when the earlier check passes but GPS is
            // off, the user gets the toast and no fix is attempted.
            boolean gps = locationManager.isProviderEnabled(locationManager.GPS_PROVIDER);
            Log.e("9527", "定位权限: 1  是否开启权限:" + gps);
            if (gps) {
                startLocation();
            } else {
                Utils.Toast(getApplicationContext(), "当前用户拒绝了定位权限,可能存在部分功能无法正常使用");
                initData();
            }
        }
    }
    //开始定位
    private void startLocation(){
        //初始化client
        mlocationClient = new AMapLocationClient(this.getApplicationContext());
        // 设置定位参数
        mlocationClient.setLocationListener(this);
        // Options below ask for one high-accuracy result with address, wifi scanning and no mock
        // locations, so onLocationChanged is expected once per startLocation call.
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        //返回地址信息，默认为true
        mLocationOption.setNeedAddress(true);
        //获取一次定位结果：
        mLocationOption.setOnceLocation(true);
        // 设置是否开启wifi扫描，如果设置为false时同时会停止主动刷新，停止以后完全依赖于上次定位结果
        mLocationOption.setWifiActiveScan(true);
        // 设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        // 设置定位间隔,单位毫秒,默认为2000ms，最低1000ms。
        mLocationOption.setInterval(2000);
        // 给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * Receives the result from mlocationClient; a null result does nothing, and error code 0 means
     * success.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (null != aMapLocation) {
            // 定位成功回调信息，设置相关消息
            if (aMapLocation.getErrorCode() == 0) {
                aMapLocation.getLocationType();// 获取当前定位结果来源，如网络定位结果，详见定位类型表
                aMapLocation.getLatitude();// 获取纬度
                aMapLocation.getLongitude();// 获取经度
                aMapLocation.getAccuracy();// 获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                df.format(date);
                aMapLocation.getAddress();    //详细地址的描述
                aMapLocation.getCountry();    //国家信息
                aMapLocation.getProvince();    //省信息
                aMapLocation.getCity();        //城市信息
                aMapLocation.getDistrict();    //城区信息
                aMapLocation.getStreet();    //街道信息
                aMapLocation.getStreetNum();    //街道门牌号信息
                aMapLocation.getCityCode();    //城市编码
                aMapLocation.getAdCode();    //地区编码

                // Builds an address string used only in the success log line below.
                StringBuffer sb = new StringBuffer();
                sb.append(aMapLocation.getCountry()+aMapLocation.getProvince()+aMapLocation.getCity()+
                        aMapLocation.getProvince()+aMapLocation.getDistrict()+
                        aMapLocation.getStreet()+aMapLocation.getStreetNum());
                mLatitude=aMapLocation.getLatitude();
                mLongitude =aMapLocation.getLongitude();
                //保存定位结果
                sharedPreferencesHelper.put("Latitude",aMapLocation.getLatitude());
                sharedPreferencesHelper.put("Longitude",aMapLocation.getLongitude());
                // The tabs are built only after mLatitude and mLongitude hold the new fix.
                initData();
                Log.e("9527", "定位成功: "+sb.toString()+"    纬度："+mLatitude+"   经度："+mLongitude);
            } else {
                // Writes the string "0.0" so that onCreate treats the coordinates as unknown and
                // tries again on the next launch.
                mLatitude=0.0;
                mLongitude =0.0;
                sharedPreferencesHelper.put("Latitude","0.0");
                sharedPreferencesHelper.put("Longitude","0.0");
                // dialoging is non-null here because initView runs before checkLocation in
                // onCreate.
                dialoging.dismiss();
                initData();
                Log.e("9527", "定位失败！ "+"纬度："+mLatitude+"   经度："+mLongitude);
            }
        }
    }

    /**
     * Binds the views and starts the banner request; it must run before initData, which uses the
     * indicator and viewPager found here.
     */
    public void initView() {
        dialoging = new CustomDialog(this,R.style.CustomDialog,"数据加载中...");
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        banner = (ConvenientBanner) findViewById(R.id.banner);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (Indicator) findViewById(R.id.indicator);

        rl_back.setOnClickListener(this);
        getBanner();
    }

    /**
     * Requests banner items with type "2" from BaseAPI.MerchantList. On code 0 it turns the data
     * array into BannerInfo pages; any other code shows the server's message.
     */
    private void getBanner() {
        mMap.clear();
        mMap.put("type", "2");
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.MerchantList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.e("9527", "轮播图: " + response);
                dialoging.dismiss();
                codeAndmsg andmsg = FastJsonUtils.CodeandMsg(response);
                if (andmsg.getCode() == 0) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String dataJson = object.optString("data");
                        // If the body is not valid JSON, the exception is printed and bannerlist
                        // keeps its previous contents, which start out as an empty list.
                        bannerlist = JSON.parseArray(dataJson, HomeIndex.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (bannerlist != null && bannerlist.size() > 0) {
                        List<BannerInfo> bannerInfos = new ArrayList<>();
                        for (int i = 0;i < bannerlist.size();i++){
                            BannerInfo info = new BannerInfo();
                            // Each item's photo URL becomes the image and its type goes into the
                            // url field; the page opened on click comes from getContent instead.
                            info.setImg(bannerlist.get(i).getPhotoUrl());
                            info.setUrl(bannerlist.get(i).getType());
                            bannerInfos.add(info);
                        }
                        banner.setPages(new CBViewHolderCreator() {
                            @Override
                            public Object createHolder() {
                                return new MainBannerHolderView();
                            }
                        }, bannerInfos)
                                //设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自行配合自己的指示器,不需要圆点指示器可用不设
                                .setPointViewVisible(true)
                                .startTurning(5000) //设置自动切换（同时设置了切换时间间隔）
                                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                                //设置指示器的方向
                                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                                //设置可手动切换
                                .setManualPageable(true);
                        int current = banner.getCurrentItem();
                        //设置点击监听事件
                        banner.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // position indexes bannerlist directly, in the same order in which
                                // bannerInfos was built; tapping the third page, for example,
                                // opens the content of bannerlist.get(2).
                                Intent i = new Intent();
                                i.setClass(VipMarketAct.this, WebViewAct.class);
                                i.putExtra("url",bannerlist.get(position).getContent());
                                i.putExtra("title","策团");
                                startActivity(i);
                                overridePendingTransition(R.anim.activity_in,R.anim.activity_out);
                            }
                        });
                    }
                } else {
                    Utils.Toast(VipMarketAct.this, andmsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
            }
        });
    }

    /**
     * Builds the two-tab pager. It is reached from onCreate, checkLocation or onLocationChanged,
     * depending on the stored and live location.
     */
    public void initData() {
        sts = new String[]{"附近","热门"};
        //viewpager
        int normalColor = Color.parseColor("#353535");
        int selectColor = Color.parseColor("#7348FF");
        int scrollBarColor  = Color.parseColor("#7348FF");
        // Selected tab text uses the purple colour and the other tab the dark grey; both are size
        // 14, so a title does not change size when selected.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor,normalColor).setSize(14, 14));
        indicator.setScrollBar(new TextWidthColorBar(
                getApplicationContext(), indicator, scrollBarColor, 7));
        // A limit of 4 exceeds the two pages, so both fragments stay alive once created.
        viewPager.setOffscreenPageLimit(4);
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        inflate = LayoutInflater.from(getApplicationContext());
        //设置适配器
        indicatorViewPager.setAdapter(new IntegralListAdapter(getSupportFragmentManager()));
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("9527", "开启定位服务:requestCode " + requestCode + "   resultCode:" + resultCode + "   data:" + data);
        // Only request code 887, from the settings dialog, is handled; resultCode is not checked,
        // so the location check reruns however the settings screen was left.
        switch (requestCode) {
            case 887:
                checkLocation();
                break;
        }
    }
    /**
     * Supplies the tab views and fragments for indicatorViewPager; its page count follows sts.
     */
    class IntegralListAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public IntegralListAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return sts.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Reuses the tab view when one is passed in; the layout's root must be a TextView
            // because of the cast below.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.order_title_item, container, false);
            }
            TextView textView = (TextView) convertView;
            // 5 dp of horizontal padding, converted to pixels for the device's density.
            int padding = DisplayUtil.dipToPix(getApplicationContext(), 5);
            textView.setPadding(padding, 0, padding, 0);
            textView.setText(sts[position]);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Each call creates both fragments, appends them to list, then picks one by position.
            // The first call puts its pair at indices 0 and 1, so position 0 returns a
            // VipMarketFragment1 and position 1 a VipMarketFragment2.
            Fragment fragment = null;
            VipMarketFragment1 fragment1 = new VipMarketFragment1();
            VipMarketFragment2 fragment2 = new VipMarketFragment2();
            list.add(fragment1);
            list.add(fragment2);
            fragment = list.get(position);
            return fragment;
        }
    }

    /**
     * Left empty; fixes come through mlocationClient and onLocationChanged rather than through
     * this map-layer source.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }
}
