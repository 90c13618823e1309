package com.ixvivex.payment;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有页面的基类: onCreate 设置 initLayoutId() 的布局, 再调用 initData(); 子类自己处理点击.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int REQUEST_PERMISSIONS = 0x7f;
    private RequestPermissionCallBack mRequestPermissionCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayoutId());
        initData();
    }

    protected abstract int initLayoutId();

    protected abstract void initData();

    public interface RequestPermissionCallBack {
        void granted();

        void denied();
    }

    /**
     * 申请权限: 已全部授予时直接 granted(), 否则向用户申请, 结果回到 callback
     */
    public void requestPermissions(Activity activity, String[] permissions, RequestPermissionCallBack callback) {
        List<String> need = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                need.add(p);
            }
        }
        if (need.isEmpty()) {
            callback.granted();
            return;
        }
        mRequestPermissionCallBack = callback;
        ActivityCompat.requestPermissions(activity, need.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS || mRequestPermissionCallBack == null) {
            return;
        }
        RequestPermissionCallBack callback = mRequestPermissionCallBack;
        mRequestPermissionCallBack = null;
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                callback.denied();
                return;
            }
        }
        callback.granted();
    }
}
