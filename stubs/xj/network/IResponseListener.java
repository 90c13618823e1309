// Stand-in for the xj.network library's IResponseListener (not served): the reply body, or a
// transport failure, delivered on the main thread.
package xj.network;

public interface IResponseListener {
    void onResponse(String response);

    void onFail(HttpException e);
}
