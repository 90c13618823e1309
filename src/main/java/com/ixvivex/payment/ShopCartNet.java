/*
 * Talks to the cart API over HTTP and reports results to one listener on the handler's thread.
 * Each request method enqueues an OkHttp call. Its background callback stores the outcome in
 * shared fields such as shopCartslist, editshopcart, message and messageType, then posts a message
 * whose arg1 code MainHandler maps to one listener method. Because the handler reads those fields
 * when it runs, the listener must be set first, and a later reply can overwrite values that an
 * earlier message has not yet delivered. The parsing helpers report JSON errors through the same
 * onSystemFail path.
 */
package com.ixvivex.payment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixvivex.payment.Utils.OkHttpUtil;
import com.ixvivex.payment.data.ShopCart;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCartNet extends OkHttpUtil {
    /**
     * Result passed to onGetShopCartListSuccess; written on the network thread before the success
     * message is posted.
     */
    ArrayList<ShopCart> shopCartslist;
    ArrayList<ShopCart> addshopCartslist;
    ArrayList<ShopCart> editshopCartslist;
    /**
     * editshopcart, goodsid and goodsprice feed the edit and add success callbacks through
     * MainHandler; jsonToEdit writes editshopcart.
     */
    ShopCart editshopcart;
    String goodsid;
    String goodsprice;
    /**
     * arg1 event codes 0 to 8, each matched by exactly one case in MainHandler; the values must
     * stay distinct.
     */
    final int onSystemFail = 0;
    final int onGetShopCartListSuccess = 1;
    final int onGetShopCartListFail = 2;
    final int onAddToShopCartSuccess = 3;
    final int onAddToShopCartFail = 4;
    final int onEditShopCartSuccess = 5;
    final int onEditShopCartFail = 6;
    final int onDeleteShopCartSuccess = 7;
    final int onDeleteShopCartFail = 8;

    public interface onGetShopCartListener {
        void onGetShopCartListSuccess(ArrayList<ShopCart> shopCartslist);

        void onSystemFail(int messageType, String message);

        void onGetShopCartListFail(int messageType, String message);

        void onAddToShopCartSuccess(int shopCartTotal, String goodsPrice);

        void onAddToShopCartFail(int messageType, String message);

        void onEditShopCartSuccess(ShopCart shopCart, String goodsCartId);

        void onEditShopCartFail(int messageType, String message);

        void onDeleteShopCartSuccess(String message);

        void onDeleteShopCartFail(int messageType, String message);
    }

    /**
     * Called without a null check in MainHandler, so it must be set before any reply is handled.
     */
    onGetShopCartListener lis;

    public void onSetShopCart(onGetShopCartListener lis) {
        this.lis = lis;
    }

    /**
     * message carries error text for fail events and, for delete success, the server's data
     * string; messageType is only updated from a non-zero err_code.
     */
    String message = "";
    int messageType = 0;
    public Context context = null;
    /**
     * Cart total handed to onAddToShopCartSuccess together with goodsprice.
     */
    int shopcarttotal = 0;
    /**
     * The no-argument Handler is tied to the Looper of the constructing thread, so listener
     * methods run there rather than on OkHttp's thread.
     */
    private final Handler MainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dispatch looks only at arg1; a code with no case is ignored.
            switch (msg.arg1) {
                case onSystemFail:
                    lis.onSystemFail(messageType, message);
                    break;
                case onGetShopCartListSuccess:
                    lis.onGetShopCartListSuccess(shopCartslist);
                    break;
                case onGetShopCartListFail:
                    lis.onGetShopCartListFail(messageType, message);
                    break;
                case onAddToShopCartSuccess:
                    lis.onAddToShopCartSuccess(shopcarttotal, goodsprice);
                    break;
                case onAddToShopCartFail:
                    lis.onAddToShopCartFail(messageType, message);
                    break;
                case onEditShopCartSuccess:
                    // goodsid is passed as the goodsCartId argument.
                    lis.onEditShopCartSuccess(editshopcart, goodsid);
                    break;
                case onEditShopCartFail:
                    lis.onEditShopCartFail(messageType, message);
                    break;
                case onDeleteShopCartSuccess:
                    lis.onDeleteShopCartSuccess(message);
                    break;
                case onDeleteShopCartFail:
                    lis.onDeleteShopCartFail(messageType, message);
                    break;
            }
        }
    };

    /**
     * The URL carries userId, and on success the list comes from
     * jsonToShopCartList02, not from the response body.
     */
    public void GetShopCartList(int userId) {
        final Request request = new Request.Builder()
                .url("https://api.shop.example/v1/cart/list?user_id=" + userId)
                .get()
                .build();
        Call call = mOkHttpClient.newCall(request);
        // Runs on OkHttp's worker thread; only MainHandler messages cross back to the listener's
        // thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reuses the list-fail event; messageType keeps its previous
                // value.
                message = e.getMessage();
                Message msg = MainHandler.obtainMessage();
                msg.arg1 = onGetShopCartListFail;
                MainHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject.getInt("err_code") == 0) {
                        // getString throws if data is absent, so a success reply without data goes
                        // to onSystemFail even though data is only logged.
                        Log.i("9527", "" + jsonObject.getString("data"));
                        shopCartslist = jsonToShopCartList02();

                        Message msg = MainHandler.obtainMessage();
                        msg.arg1 = onGetShopCartListSuccess;
                        MainHandler.sendMessage(msg);
                    } else {
                        // A missing err_msg throws here and becomes onSystemFail.
                        message = jsonObject.getString("err_msg");

                        messageType = jsonObject.getInt("err_code");
                        Message msg = MainHandler.obtainMessage();
                        msg.arg1 = onGetShopCartListFail;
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

    public void DeleteShopCart(int cardId, String attr) {
        final Request request = new Request.Builder()
                .get()
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                message = e.getMessage();
                Message msg = MainHandler.obtainMessage();
                msg.arg1 = onDeleteShopCartFail;
                MainHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // err_code 0 means the delete succeeded; onDeleteShopCartSuccess receives the
                    // data string, not an error.
                    if (jsonObject.getInt("err_code") == 0) {
                        message = jsonObject.getString("data");
                        Message msg = MainHandler.obtainMessage();
                        msg.arg1 = onDeleteShopCartSuccess;
                        MainHandler.sendMessage(msg);
                    } else {
                        // A non-zero err_code reports err_msg and the code through
                        // onDeleteShopCartFail.
                        message = jsonObject.getString("err_msg");
                        messageType = jsonObject.getInt("err_code");
                        Message msg = MainHandler.obtainMessage();
                        msg.arg1 = onDeleteShopCartFail;
                        MainHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks an integer err_code, lands here.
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
     * Parses a cart array in which every field is required through getString or getInt. The first
     * missing field ends the loop, the entries parsed before it are returned, and onSystemFail is
     * posted. Unlike the detail parser, no flag records the failure for the caller.
     */
    public ArrayList<ShopCart> jsonToShopCartList(String json) {
        ArrayList<ShopCart> list = new ArrayList<ShopCart>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                ShopCart shopCart = new ShopCart();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                shopCart.setId(jsonObject.getString("id"));
                shopCart.setGoods_id(jsonObject.getInt("goods_id"));
                shopCart.setSku_id(jsonObject.getInt("sku_id"));
                shopCart.setTitle(jsonObject.getString("title"));
                shopCart.setName(jsonObject.getString("name"));
                shopCart.setImage(jsonObject.getString("image"));
                shopCart.setMarket_price(jsonObject.getString("market_price"));
                shopCart.setPrice(jsonObject.getString("price"));
                shopCart.setQty(jsonObject.getInt("qty"));
                shopCart.setStock(jsonObject.getInt("stock"));
                shopCart.setLimit_num(jsonObject.getInt("limit_num"));
                shopCart.setType(jsonObject.getInt("type"));
                shopCart.setRecommend_user_id(jsonObject.getInt("recommend_user_id"));
                shopCart.setProfit(jsonObject.getInt("profit"));
                shopCart.setSku_title(jsonObject.getString("sku_title"));
                list.add(shopCart);
            }
        } catch (JSONException e) {
            message = "解析json时发生错误：" + e.getMessage();
            Message msg = MainHandler.obtainMessage();
            msg.arg1 = onSystemFail;
            MainHandler.sendMessage(msg);
        }
        return list;
    }

    // Builds a fixed list of placeholder cart entries instead of parsing a response.
    public ArrayList<ShopCart> jsonToShopCartList02() {
        ArrayList<ShopCart> list = new ArrayList<ShopCart>();
        // Twenty identical entries, each a separate ShopCart object, so changing one does not
        // affect the others.
        for (int i = 0; i < 20; i++) {
            ShopCart shopCart = new ShopCart();
            shopCart.setId("1");
            shopCart.setGoods_id(1);
            shopCart.setSku_id(1);
            shopCart.setTitle("商品");
            shopCart.setName("商品");
            shopCart.setImage("https://images.shop.example/images/app_logo.png");
            shopCart.setMarket_price("1236");
            shopCart.setPrice("1236");
            shopCart.setQty(1);
            shopCart.setStock(1);
            shopCart.setLimit_num(2324);
            shopCart.setType(1);
            shopCart.setRecommend_user_id(1);
            shopCart.setProfit(1);
            shopCart.setSku_title("商品");
            list.add(shopCart);
        }
        return list;
    }

    /**
     * Stores the parsed object in editshopcart, the field onEditShopCartSuccess reads, and also
     * returns it. optInt yields 0 for a missing or non-numeric key, so only text that is not a
     * JSON object fails; in that case the returned object is a fresh empty ShopCart and
     * onSystemFail is posted.
     */
    public ShopCart jsonToEdit(String json) {
        this.editshopcart = new ShopCart();
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.editshopcart.setReward(jsonObject.optInt("reward"));
            this.editshopcart.setLimit_num(jsonObject.optInt("limit_num"));
            this.editshopcart.setStock(jsonObject.optInt("stock"));
            this.editshopcart.setQty(jsonObject.optInt("qty"));
        } catch (JSONException e) {
            message = "解析json时发生错误：" + e.getMessage();
            Message msg = MainHandler.obtainMessage();
            msg.arg1 = onSystemFail;
            MainHandler.sendMessage(msg);
        }
        return this.editshopcart;
    }
}
