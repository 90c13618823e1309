/*
 * Uploads an image file as a multipart form through the inherited OkHttp client and reports the
 * outcome to one registered listener on the thread that created the object. Each upload method
 * builds the form and enqueues the call. The JSON reply is parsed on an OkHttp worker thread, and
 * the results go into the shared fields message, messageType and imgtype. It then posts a Message
 * whose arg1 picks the callback, and MainHandler reads those fields and calls lis.
 */
package com.ixvivex.payment.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.Utils.OkHttpUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UpPhoneNet extends OkHttpUtil {
    public UpPhoneNet() {
    }

    /**
     * These three values travel in Message.arg1 and are the case labels in handleMessage, so each
     * must stay distinct.
     */
    final int onSystemFail = 0;//判断网络回调状态，是成功还是失败
    final int onUpSuccess = 1;//判断网络回调状态，是成功还是失败
    final int onUpFail = 2;//判断网络回调状态，是成功还是失败

    String message = "";//json解析返回的数
    /**
     * Only set from a non-zero server code; a network failure leaves the previous value (0 before
     * any server error) in place when the fail callback reads it.
     */
    int messageType = 0;//错误时的状态码
    /**
     * Set only by the two folder uploads; EditMemberAvatar leaves it as it was, so its success
     * callback gets null or the folder from an earlier upload.
     */
    String imgtype;//json解析返回的数;

    public interface onGetUpListener {

        void onSystemFail(int msgType, String msg);//系统异常

        void onUpSuccess(String msg, String type);//操作成功

        void onUpFail(int msgType, String msg);//操作失败
    }


    /**
     * handleMessage calls this without a null check, so onSetUpListener must run before any reply
     * is handled.
     */
    onGetUpListener lis;//接口
    public Context context = null;

    public void onSetUpListener(onGetUpListener listener) {//实例接口
        lis = listener;
    }


    //将网络回调切换到主线程
    @SuppressLint("HandlerLeak")
    private final Handler MainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler is bound to the Looper of the thread that built this object,
            // so the callbacks run there, and that thread must have a Looper. The values passed
            // come from the fields written just before the message was sent.
            switch (msg.arg1) {
                case onSystemFail://系统异常回调
                    lis.onSystemFail(messageType, message);
                    break;

                case onUpSuccess://成功回调

                    lis.onUpSuccess(message, imgtype);
                    break;
                case onUpFail://失败回调

                    lis.onUpFail(messageType, message);
                    break;
            }
        }

    };

    public void UpDateAvatar(String mFolder, File mPathName) {
        // OkHttp reads the file only when the body is written, so it must still exist when the
        // enqueued call runs.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg;image/png"), mPathName);
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)//以表单的形式提交
                .addFormDataPart("file", mPathName.getName(), fileBody)
                .addFormDataPart("folder", mFolder)//文件夹名
                .build();
        //创建一个请求对象
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(BaseAPI.BaseURL + "fileUp/oss")
                .post(body)
                .build();

        // enqueue returns at once; both callbacks below run on an OkHttp worker thread, which is
        // why results go through MainHandler.
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network or I/O failure reaches onUpFail with the exception text and whatever
                // messageType was last stored.
                message = e.getMessage();

                Message msg = MainHandler.obtainMessage();
                msg.arg1 = onUpFail;
                MainHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The HTTP status is not checked; a body that is not a JSON object, or lacks
                    // code, throws JSONException and ends in onSystemFail.
                    JSONObject object = new JSONObject(response.body().string());
                    // Example: {"code":0,"data":{"url":"u","folder":"f"}} gives
                    // onUpSuccess("u","f"), while {"code":3,"msg":"m"} gives onUpFail(3,"m").
                    if (object.getInt("code") == 0) {
                        // getString yields the nested object's JSON text, which is parsed again; a
                        // missing url or folder key throws into the catch below.
                        JSONObject body = new JSONObject(object.getString("data"));
                        message = body.getString("url");
                        imgtype = new JSONObject(object.getString("data")).getString("folder");
                        Message msg = MainHandler.obtainMessage();
                        msg.arg1 = onUpSuccess;
                        MainHandler.sendMessage(msg);
                    } else {
                        message = object.getString("msg");
                        messageType = object.getInt("code");
                        Message msg = MainHandler.obtainMessage();
                        msg.arg1 = onUpFail;
                        MainHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message = e.getMessage();

                    Message msg = MainHandler.obtainMessage();
                    msg.arg1 = onSystemFail;
                    MainHandler.sendMessage(msg);
                }

            }
        });
    }

    /**
     * Same flow as UpDateAvatar, but the form is posted to fileUp/priOss instead of fileUp/oss.
     */
    public void UpPublicDateAvatar(String mFolder, File mPathName) {
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg;image/png"), mPathName);
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)//以表单的形式提交
                .addFormDataPart("file", mPathName.getName(), fileBody)
                .addFormDataPart("folder", mFolder)//文件夹名
                .build();
        //创建一个请求对象
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(BaseAPI.BaseURL + "fileUp/priOss")
                .post(body)
                .build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                message = e.getMessage();

                Message msg = MainHandler.obtainMessage();
                msg.arg1 = onUpFail;
                MainHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    if (object.getInt("code") == 0) {
                        JSONObject body = new JSONObject(object.getString("data"));
                        message = body.getString("url");
                        imgtype = new JSONObject(object.getString("data")).getString("folder");
                        Message msg = MainHandler.obtainMessage();
                        msg.arg1 = onUpSuccess;
                        MainHandler.sendMessage(msg);
                    } else {
                        message = object.getString("msg");
                        messageType = object.getInt("code");
                        Message msg = MainHandler.obtainMessage();
                        msg.arg1 = onUpFail;
                        MainHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message = e.getMessage();

                    Message msg = MainHandler.obtainMessage();
                    msg.arg1 = onSystemFail;
                    MainHandler.sendMessage(msg);
                }

            }
        });
    }

    /**
     * Posts to fileUp/priOss with a fixed prefix of avatar and the user id in place of a folder;
     * unlike the methods above, a network failure reports onSystemFail, and success sets only the
     * url.
     */
    public void EditMemberAvatar(int userId,File mPathName) {
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg;image/png"), mPathName);
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)//以表单的形式提交
                .addFormDataPart("file", mPathName.getName(), fileBody)
                .addFormDataPart("prefix", "avatar")//文件前缀
                .addFormDataPart("user_id", userId+"")
                .build();
        //创建一个请求对象
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(BaseAPI.BaseURL + "fileUp/priOss")
                .post(body)
                .build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                message = e.getMessage();

                Message msg = MainHandler.obtainMessage();
                msg.arg1 = onSystemFail;
                MainHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    if (object.getInt("code") == 0) {
                        JSONObject body = new JSONObject(object.getString("data"));
                        message = body.getString("url");
                        Message msg = MainHandler.obtainMessage();
                        msg.arg1 = onUpSuccess;
                        MainHandler.sendMessage(msg);
                    } else {
                        message = object.getString("msg");
                        messageType = object.getInt("code");
                        Message msg = MainHandler.obtainMessage();
                        msg.arg1 = onUpFail;
                        MainHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message = e.getMessage();

                    Message msg = MainHandler.obtainMessage();
                    msg.arg1 = onSystemFail;
                    MainHandler.sendMessage(msg);
                }

            }
        });
    }
}
