// Stand-in for the xj.network library's mtOkHttp.OKHttpRequest (not served), over okhttp3:
// GET sends the map as the query string, POST as a form body; the map is read when doGet/doPost
// is called. Every reply body (whatever its HTTP status) reaches onResponse, and a transport
// failure reaches onFail, both on the main thread.
package xj.network.mtOkHttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import xj.network.HttpException;
import xj.network.IResponseListener;

public class OKHttpRequest {
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Handler main = new Handler(Looper.getMainLooper());

    public void doGet(String url, Map<String, String> params, IResponseListener listener) {
        HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        send(new Request.Builder().url(b.build()).get().build(), listener);
    }

    public void doPost(String url, Map<String, String> params, IResponseListener listener) {
        FormBody.Builder b = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.add(e.getKey(), e.getValue());
            }
        }
        send(new Request.Builder().url(url).post(b.build()).build(), listener);
    }

    private void send(Request request, final IResponseListener listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail(new HttpException(e.toString(), e));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                final String result = body;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(result);
                    }
                });
            }
        });
    }
}
