/*
 * Shows a splash screen that requests a fixed set of runtime permissions, reads the installed
 * versionCode and asks the server whether a newer build exists. If the server reports a higher
 * version, a dialog offers to download it. The download runs on a background thread, writes the
 * APK to external storage while driving a ProgressDialog, and hands the file to the system
 * installer only when its package name and signatures match the running app. When there is no
 * update, the server returns a non-zero code, the request fails, or an optional update is
 * declined, a one-second countdown on mHandler leads to MainActivity. Tapping ll_index skips
 * straight there, and the download thread shares the url, is, fos and apkFile fields with the
 * activity.
 */
package com.ixvivex.payment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivex.payment.data.Version;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.CommonDialog;
import com.ixvivex.payment.weight.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

/**
 * 用于显示闪屏
 */

public class SplashActivity extends BaseActivity {

    /**
     * What-codes for messages sent to handler; SHOW_UPDATE_DIALOG is accepted but handled as a
     * no-op, while SHOW_ERROR opens the permission-failure dialog.
     */
    public static final int SHOW_UPDATE_DIALOG = 0;
    public static final int SHOW_ERROR = 1;

    private TextView index;
    private LinearLayout ll_index;
    private CustomDialog dialoging;
    /**
     * Query parameters for the version request, cleared before each use so no stale keys are sent.
     */
    private HashMap<String, String> mMap = new HashMap<>();

    /**
     * Filled in initData from PackageManager; if the lookup throws, it stays 0 and the server is
     * asked about version "0".
     */
    int versionCode;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initData() {
        dialoging = new CustomDialog(this, R.style.CustomDialog, "页面初始化中...");
        index = findViewById(R.id.index);
        ll_index = findViewById(R.id.ll_index);
        // The permission request is asynchronous, so the version check below starts without
        // waiting for the user's answer; 123 is only the request code echoed back to the result
        // callback.
        ActivityCompat.requestPermissions(this, new String[]{
                "android.permission.CAMERA",
                "android.permission.INTERNET",
                "android.permission.VIBRATE",
                "android.permission.CALL_PHONE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS",
                "android.permission.ACCESS_WIFI_STATE",
                "android.permission.CHANGE_WIFI_STATE",
                "android.permission.READ_PHONE_STATE",
                "android.permission.REQUEST_INSTALL_PACKAGES"
        }, 123);
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Starts the update check; the countdown is only posted from its callbacks, so navigation
        // waits for the server's answer or failure.
        doVersionNet();
        ll_index.setOnClickListener(this);

    }

    // 新版本安装包下载地址
    String url;

    /**
     * 版本更新接口
     */
    private void doVersionNet() {
        dialoging.show();
        mMap.clear();
        mMap.put("type", "ANDROID");
        mMap.put("softwareVersion", String.valueOf(versionCode));

        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.SoftwareGet, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                // The loading dialog shown in doVersionNet is dismissed in both the success and
                // failure callbacks before anything else happens.
                dialoging.dismiss();
                Log.e("9527", "版本号: " + response);
                // The body is parsed twice: once for the code/msg envelope, then again for the
                // "data" object that holds the version fields.
                codeAndmsg cam = FastJsonUtils.CodeandMsg(response);
                if (cam.getCode() == 0) {
                    JSONObject jsonObject = FastJsonUtils.jobBean(response);
                    String data = jsonObject.optString("data");
                    Version version = jsonToVersion(data);
                    try {
                        PackageManager packageManager = getPackageManager();
                        // The installed versionCode is read again here rather than taken from the
                        // field. For example, installed 12 against server 13 opens the update
                        // dialog, while server 12 or lower falls to the countdown.
                        PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                        int version2 = packageInfo.versionCode;
                        if (version2 < version.getVersion()) {
                            // Captured as final for the listener: 1 closes the app when the user
                            // cancels, 0 continues to MainActivity, and any other value only
                            // closes the dialog and leaves the splash screen as it is.
                            final int isForce = version.getIs_force();
                            // Stored in the field because DownloadApk reads url on its own thread.
                            url = version.getUrl();
                            Log.e("zxd", "app下载地址:" + url);
                            final CommonDialog dialog = new CommonDialog(SplashActivity.this);
                            dialog.setMessage("更新内容：" + version.getContent())
                                    .setTitle("发现新版本")
                                    .setPositive("立即更新")
                                    .setNegtive("取消")
                                    .setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    dialog.dismiss();
                                    // Opens the progress dialog and starts the background
                                    // download; the countdown is not posted on this path.
                                    startUpload();
                                }

                                @Override
                                public void onNegtiveClick() {
                                    dialog.dismiss();
                                    if (isForce == 1) {
                                        finish();
                                    } else if (isForce == 0) {
                                        mHandler.post(myRunnale);
                                    }


                                }
                            }).show();
                        } else {
                            mHandler.post(myRunnale);
                        }

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A non-zero server code is treated like "no update": the app continues to
                    // MainActivity and only logs the message.
                    mHandler.post(myRunnale);
                    Log.e("9527", "版本更新: " + cam.getMsg());
                }

            }

            @Override
            public void onFail(HttpException ex) {
                dialoging.dismiss();
                Log.e("9527", "版本号: " + ex.toString());
                // Network failure also continues to MainActivity, so the update check never blocks
                // startup.
                mHandler.post(myRunnale);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Tapping ll_index skips the countdown; a pending myRunnale is removed in
        // onPause/onDestroy, so it cannot start MainActivity a second time.
        switch (v.getId()) {
            case R.id.ll_index:
                Intent intent = new Intent();
                intent.setClass(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                finish();
                break;
        }
    }

    /**
     * Created on the main thread, so messages sent from the download thread are handled on the UI
     * thread where dialogs can be shown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_UPDATE_DIALOG:
                    break;
                case SHOW_ERROR:
                    // Both buttons do the same thing: relaunch the app's launcher activity with
                    // FLAG_ACTIVITY_CLEAR_TOP and a "REBOOT" extra.
                    final CommonDialog dialog = new CommonDialog(SplashActivity.this);
                    dialog.setMessage("如未开启权限，软件则无法正常使用")
                            .setTitle("获取权限失败")
                            .setPositive("重新开启权限")
                            .setNegtive("取消")
                            .setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            dialog.dismiss();
                            Intent i = getBaseContext().getPackageManager()
                                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.putExtra("REBOOT", "reboot");
                            startActivity(i);
                        }

                        @Override
                        public void onNegtiveClick() {
                            dialog.dismiss();
                            Intent i = getBaseContext().getPackageManager()
                                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.putExtra("REBOOT", "reboot");
                            startActivity(i);
                        }
                    }).show();
                    break;
            }
        }

    };
    /**
     * Shared with DownloadApk; the finally block closes both streams and resets them to null after
     * each download.
     */
    InputStream is;
    FileOutputStream fos;
    File apkFile;

    /**
     * Runs on a plain Thread started by startUpload: it fetches url with a blocking OkHttp call,
     * streams it to apkFile in 1024-byte chunks, checks the signature and then installs or deletes
     * the file.
     */
    private class DownloadApk implements Runnable {
        private ProgressDialog dialog;

        public DownloadApk(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .get()
                    .url(url)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    Log.d("9527", "开始下载apk");
                    // contentLength() is -1 when the server sends no length. It is cast to int for
                    // the bar, so a 5,000,000-byte APK gives a max of 5,000,000, and each read
                    // advances progress by at most 1024.
                    long totalLength = response.body().contentLength();
                    this.dialog.setMax((int) totalLength);
                    // The current time in milliseconds prefixes the file name, so each download
                    // writes a new file instead of overwriting an earlier one.
                    apkFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + "策团.apk");
                    fos = new FileOutputStream(apkFile);
                    is = response.body().byteStream();
                    int sum = 0;
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    while ((len = is.read(bytes)) != -1) {
                        try {
                            // A 1 ms pause per chunk. If the thread is interrupted, only that
                            // chunk is skipped and SHOW_ERROR is sent; the loop keeps reading.
                            Thread.sleep(1);
                            fos.write(bytes, 0, len);
                            fos.flush();

                            sum = sum + len;//计算已读取的字节数

                            this.dialog.setProgress(sum);
                        } catch (InterruptedException e) {
                            Message msg = Message.obtain();
                            msg.what = SHOW_ERROR;
                            msg.obj = "ERROR:" + "10002";
                            handler.sendMessage(msg);
                        }
                    }
                    // The file is installed only if isSignedLikeSelf accepts it; otherwise it is
                    // deleted so the unverified APK does not stay on storage.
                    if (isSignedLikeSelf(apkFile)) {
                        installApk(apkFile);
                    } else {
                        Log.e("9527", "安装包签名不一致");
                        apkFile.delete();
                    }
                }
            } catch (IOException e) {
                // Any IOException from the request, the file or the stream ends the download and
                // shows the permission-failure dialog through handler.
                Message msg = Message.obtain();
                msg.what = SplashActivity.SHOW_ERROR;
                msg.obj = "你还未获取权限";
                handler.sendMessage(msg);
            } finally {
                // Each stream is closed in its own try, so a failure closing the input still lets
                // the output stream be closed.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                is = null;
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                fos = null;
            }
            // Reached after both the success path and a caught IOException, so the progress dialog
            // does not stay open.
            dialog.dismiss();
        }
    }

    /**
     * 弹出dialog
     */
    private void startUpload() {
        ProgressDialog dialog = new ProgressDialog(SplashActivity.this);
        //设置对话框样式
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("正在下载");
        // Not cancelable, so the user cannot dismiss the progress dialog while the download thread
        // is still writing.
        dialog.setCancelable(false);
        dialog.show();
        //开启下载
        new Thread(new DownloadApk(dialog)).start();
    }

    /**
     * Returns true only when the archive parses, declares this app's package name, carries at
     * least one signature, and its signature array equals the installed app's element by element
     * and in order. A failed self-lookup returns false.
     */
    private boolean isSignedLikeSelf(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo self = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && getPackageName().equals(archive.packageName)
                    && archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, self.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void installApk(File file) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(SplashActivity.this, getApplicationContext().getPackageName() + ".provider", file);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);

    }

    /**
     * Builds and starts an install intent for apkFile, using the
     * "com.ixvivex.payment.fileprovider" authority and ACTION_INSTALL_PACKAGE on API 24 and up, or
     * ACTION_VIEW with a file URI below that. Every exception is only printed, and the intent is
     * returned whether or not it started.
     */
    private Intent getInstallIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, "com.ixvivex.payment.fileprovider", apkFile);// 通过FileProvider创建一个content类型的Uri

                intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apkFile);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    private int recLen = 3;
    /**
     * Starts at 4 and each run decrements it first: runs show 3, 2 and 1 a second apart, and the
     * fourth run (time 0) opens MainActivity, about three seconds after the first post.
     */
    private int time = 4;
    private Handler mHandler = new Handler();
    private Runnable myRunnale = new Runnable() {
        public void run() {
            time--;
            if (time > 0) {
                mHandler.postDelayed(myRunnale, 1000);
                index.setText(String.valueOf(time));
            } else {
                Intent intent = new Intent();
                intent.setClass(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                finish();
            }

        }

    };

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the callback here keeps the countdown from launching MainActivity after the
        // user has left the screen.
        mHandler.removeCallbacks(myRunnale);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(myRunnale);
    }


    /**
     * 解析Version
     */
    private Version jsonToVersion(String data) {
        // Returns null if data is not a valid JSON object; keys that are missing default to 0 for
        // the int fields and "" for the strings, through optInt and optString.
        Version version = null;
        try {
            JSONObject jsonObject = new JSONObject(data);

            version = new Version();
            version.setVersion(jsonObject.optInt("softwareVersion"));
            version.setUrl(jsonObject.optString("url"));
            version.setContent(jsonObject.optString("content"));
            version.setIs_force(jsonObject.optInt("isForce"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return version;
    }

}
