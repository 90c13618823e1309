/*
 * Application subclass that keeps itself in a static field, runs startup setup for networking,
 * crash reporting, the image picker and WeChat registration in onCreate, and tracks open
 * activities so exit() can finish them together.
 */
package com.ixvivex.payment;

import android.app.Activity;
import android.app.Application;

import com.lcw.library.imagepicker.ImagePicker;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixvivex.payment.weight.GlideLoader;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import xj.network.NetManger;

public class MyApplication extends Application {
    private static MyApplication ins;
    private static IWXAPI wxAPI;

    public static MyApplication getContext() {
        return ins;
    }

    /**
     * Returns the instance stored by onCreate; a new object is built here only if it is called
     * before onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        if (ins == null) {
            ins = new MyApplication();
        }
        return ins;
    }

    /**
     * Filled by addActivity; the same activity may appear more than once, and removeActivity drops
     * every copy.
     */
    private List<Activity> mList = new LinkedList();

    public void addActivity(Activity activity) {
        mList.add(activity);
    }

    public void removeActivity(Activity activity) {
        mList.removeAll(Collections.singleton(activity));
    }

    public void exit() {
        try {
            // Null entries are skipped, and any exception is printed instead of thrown, so exit
            // never fails its caller.
            for (Activity activity : mList) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getContext works inside the setup steps that follow.
        ins=this;
        // 初始化网络模块
        NetManger.init(this);
        // 初始化Bugly, 收集应用异常信息
        // 调试时，将第三个参数改为true
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        doImagePicker();
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

        // 将该app注册到微信
        wxAPI.registerApp("YOUR_WECHAT_APP_ID");
    }


    private void doImagePicker() {
        // Settings apply to the shared ImagePicker instance, so every later picker use sees them.
        ImagePicker.getInstance()
                .setTitle("全部图片")//设置标题
                .showCamera(true)//设置是否显示拍照按钮
                .showImage(true)//设置是否展示图片
                .showVideo(false)//设置是否展示视频
                .setSingleType(true)//设置图片视频不能同时选择
                .showCamera(true)//设置是否显示拍照按钮
                .setImageLoader(new GlideLoader());//设置自定义图片加载器
    }
}
