/*
 * Fetches one product's detail over HTTP and turns the JSON reply into a GoodDetail tree holding
 * images, services, attributes, content blocks and SKU data. GetGoodDetail enqueues an OkHttp
 * call, and its callback runs on a background thread. That callback parses the body with the
 * json-to-object methods, stores the outcome in the goodDetail, message and messageType fields,
 * and posts a message whose arg1 holds an event code. MainHandler reads those fields when it
 * handles the message and calls the matching listener method. The parseFailed flag links the
 * nested parsers to the decision whether success is reported.
 */
package com.ixvivex.payment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixvivex.payment.Utils.OkHttpUtil;
import com.ixvivex.payment.data.GoodDetail;
import com.ixvivex.payment.data.Sku;
import com.ixvivex.payment.data.SkuSpecs;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodDetailNet extends OkHttpUtil {
    /**
     * Event codes carried in Message.arg1; each value matches one case in MainHandler's switch, so
     * a new event needs a distinct code and a new case.
     */
    final int onSystemFail=0;
    final int onGetDetailSuccess=1;
    final int onGetDetailListFail=2;
    /**
     * Callbacks run on the thread whose Looper MainHandler uses, not on the network thread; the
     * two fail methods both receive the shared messageType and message.
     */
    public interface onGetGoodDetailListener{
        void onGetDetailSuccess(GoodDetail goodDetail);
        void onSystemFail(int messageType,String message);
        void onGetDetailListFail(int messageType,String message);
    }

    /**
     * MainHandler calls this without a null check, so it must be set before the reply to
     * GetGoodDetail is handled.
     */
    onGetGoodDetailListener lis;
    public  void onSetGoodDetailListener(onGetGoodDetailListener lis){
        this.lis=lis;
    }
    /**
     * Written on the network thread just before a message is posted, and read by MainHandler when
     * it handles that message; messageType changes only when the server returns a non-zero
     * err_code, so other failures report the value left by an earlier call, 0 at first.
     */
    String message ="";
    int messageType=0;
    public Context context = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * the object must be created on a thread with a Looper, usually the main thread, and every
     * listener call happens there.
     */
    private final Handler MainHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.arg1){
                case onSystemFail:
                    lis.onSystemFail(messageType,message);
                    break;
                case onGetDetailSuccess:
                    // Reads the goodDetail field when the message is handled, not when it was
                    // posted.
                    lis.onGetDetailSuccess(goodDetail);

                    break;
                case onGetDetailListFail:
                    lis.onGetDetailListFail(messageType,message);
                    break;
            }
        }
    };
    /**
     * Builds a GET URL from the two ids, e.g. goodsid 12 and userid 7 give goods_id=12&user_id=7,
     * and returns at once; the result arrives later through the listener.
     */
    public void GetGoodDetail(int goodsid,int userid) {
        final Request request = new Request.Builder()
                .url("https://api.shop.example/v1/goods/view?goods_id="+goodsid+"&user_id="+userid)
                .get()
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network or I/O failure is reported as onGetDetailListFail with the exception
                // text, the same event a server-side error uses.
                message = e.getMessage();
                Message msg = MainHandler.obtainMessage();
                msg.arg1 = onGetDetailListFail;
                MainHandler.sendMessage(msg);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try{
                    // Reads the whole body as text; a body that is not a JSON object, or lacks an
                    // integer err_code, throws JSONException and ends in onSystemFail.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject.getInt("err_code") == 0) {

                        // The nested parsers post their own onSystemFail on bad data, and in that
                        // case this success message is not sent.
                        parseFailed=false;
                        goodDetail= jsonToGoodDetail(jsonObject.getString("data"));

                        if(!parseFailed) {
                            Message msg = MainHandler.obtainMessage();
                            msg.arg1 = onGetDetailSuccess;
                            MainHandler.sendMessage(msg);
                        }
                    }else{
                        // A reply with a non-zero err_code but no err_msg throws here, so it is
                        // reported through onSystemFail instead.
                        message = jsonObject.getString("err_msg");
                        messageType = jsonObject.getInt("err_code");
                        Message msg = MainHandler.obtainMessage();
                        msg.arg1 = onGetDetailListFail;
                        MainHandler.sendMessage(msg);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    message =e.getMessage();
                    Message msg = MainHandler.obtainMessage();
                    msg.arg1 = onSystemFail;
                    MainHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Last parsed detail, handed to onGetDetailSuccess by MainHandler.
     */
    GoodDetail goodDetail;

    /**
     * Set false before each parse and set true by whichever json-to-object method catches a
     * JSONException; GetGoodDetail sends success only while it stays false.
     */
    private boolean parseFailed;

    /**
     * Fills a new GoodDetail from the data object and returns it even on failure, in which case it
     * holds only the fields set before the exception.
     */
    public GoodDetail jsonToGoodDetail(String json){
        GoodDetail goodDetail=new GoodDetail();
        try{
           JSONObject jsonObject=new JSONObject(json);
            // Fields read with getInt or getString are required: a missing or non-numeric value
            // throws and skips every later setter, while optString fields fall back to an empty
            // string. Android's getInt also accepts a numeric string such as "5".
            goodDetail.setGoods_id(jsonObject.getInt("goods_id"));
            goodDetail.setName(jsonObject.optString("name"));
            goodDetail.setSubtitle(jsonObject.optString("subtitle"));
            goodDetail.setGoodtype(jsonObject.getInt("type"));
            goodDetail.setCover_image(jsonObject.optString("cover_image"));
            goodDetail.setCategory_id(jsonObject.getInt("category_id"));
            goodDetail.setMarket_price(jsonObject.optString("market_price"));
            goodDetail.setPrice(jsonObject.optString("price"));
            goodDetail.setView_num(jsonObject.getInt("view_num"));
            goodDetail.setSale_num(jsonObject.optString("sale_num"));
            goodDetail.setCollect_num(jsonObject.optString("collect_num"));
            goodDetail.setComment_num(jsonObject.optString("comment_num"));
            goodDetail.setStock(jsonObject.getInt("stock"));
            goodDetail.setFree_freight(jsonObject.getInt("free_freight"));
            goodDetail.setEnable_sku(jsonObject.getInt("enable_sku"));
            goodDetail.setIs_collect(jsonObject.getInt("is_collect"));
            goodDetail.setComment_total(jsonObject.getInt("comment_total"));
            goodDetail.setCart_total(jsonObject.getInt("cart_total"));
            goodDetail.setShare_url(jsonObject.optString("share_url"));
            goodDetail.setShare_title(jsonObject.optString("share_title"));
            goodDetail.setShare_description(jsonObject.optString("share_description"));
            goodDetail.setMax_rebate(jsonObject.optString("max_rebate"));
            goodDetail.setMax_rebate(jsonObject.optString("max_rebate"));
            goodDetail.setRush_activity_status(jsonObject.getInt("rush_activity_status"));
            goodDetail.setIs_add_to_cart(jsonObject.getString("is_add_to_cart"));

            // optString returns a nested array or object as JSON text, which each helper parses
            // again. A failing helper posts its own onSystemFail and returns what it built so far,
            // and this method keeps going, so one bad reply can post several onSystemFail
            // messages, each showing the message text current when it is handled.
            goodDetail.setImagelist(jsonToImageList(jsonObject.optString("images")));
            goodDetail.setServiceslist(jsonToServiceList(jsonObject.optString("services")));
            goodDetail.setAttributeslist(jsonToAttributesList(jsonObject.optString("attributes")));
            goodDetail.setContentlist(jsonToContentList(jsonObject.optString("content")));
            goodDetail.setSku(jsonToSKU(jsonObject.optString("sku")));
        }catch (JSONException e) {
            // Marks the failure so GetGoodDetail withholds the success message, then reports the
            // error itself.
            parseFailed=true;
            message ="解析json时发生错误："+e.getMessage();
            Message msg = MainHandler.obtainMessage();
            msg.arg1 = onSystemFail;
            MainHandler.sendMessage(msg);
        }
        return goodDetail;
    }

    /**
     * Turns the images array into GoodDetail entries holding goods_id, image, type and rank;
     * goods_id and rank are required, so an entry missing either stops the loop and keeps only the
     * earlier entries.
     */
    public ArrayList<GoodDetail> jsonToImageList(String json){
        ArrayList<GoodDetail> list =new ArrayList<GoodDetail>();
        try {
            JSONArray jsonArray=new JSONArray(json);
            for(int i=0;i<jsonArray.length();i++) {
                GoodDetail goodDetail = new GoodDetail();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                goodDetail.setGoods_id(jsonObject.getInt("goods_id"));
                goodDetail.setImage(jsonObject.optString("image"));
                goodDetail.setType(jsonObject.optString("type"));
                goodDetail.setRank(jsonObject.getInt("rank"));
                list.add(goodDetail);
            }
        }catch (JSONException e) {
            parseFailed=true;
            message ="解析json时发生错误："+e.getMessage();
            Message msg = MainHandler.obtainMessage();
            msg.arg1 = onSystemFail;
            MainHandler.sendMessage(msg);
        }
        return list;
    }

    /**
     * Each services entry becomes a GoodDetail with name and content; since both use optString,
     * only invalid array text or a non-object element can fail.
     */
    public ArrayList<GoodDetail> jsonToServiceList(String json){
        ArrayList<GoodDetail> list =new ArrayList<GoodDetail>();
        try {
            JSONArray jsonArray=new JSONArray(json);
            for(int i=0;i<jsonArray.length();i++) {
                GoodDetail goodDetail = new GoodDetail();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                goodDetail.setName(jsonObject.optString("name"));
                goodDetail.setContent(jsonObject.optString("content"));
                list.add(goodDetail);
            }
        }catch (JSONException e) {
            parseFailed=true;
            message ="解析json时发生错误："+e.getMessage();
            Message msg = MainHandler.obtainMessage();
            msg.arg1 = onSystemFail;
            MainHandler.sendMessage(msg);
        }
        return list;
    }

    /**
     * Same pattern as the services list, reading name and value pairs from the attributes array.
     */
    public ArrayList<GoodDetail> jsonToAttributesList(String json){
        ArrayList<GoodDetail> list =new ArrayList<GoodDetail>();
        try {
            JSONArray jsonArray=new JSONArray(json);
            for(int i=0;i<jsonArray.length();i++) {
                GoodDetail goodDetail = new GoodDetail();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                goodDetail.setName(jsonObject.optString("name"));
                goodDetail.setValue(jsonObject.optString("value"));
                list.add(goodDetail);
            }
        }catch (JSONException e) {
            parseFailed=true;
            message ="解析json时发生错误："+e.getMessage();
            Message msg = MainHandler.obtainMessage();
            msg.arg1 = onSystemFail;
            MainHandler.sendMessage(msg);
        }
        return list;
    }

    /**
     * Content blocks keep url, width, height and ratio as strings exactly as the server sent them,
     * with no numeric conversion.
     */
    public ArrayList<GoodDetail> jsonToContentList(String json){
        ArrayList<GoodDetail> list =new ArrayList<GoodDetail>();
        try {
            JSONArray jsonArray=new JSONArray(json);
            for(int i=0;i<jsonArray.length();i++) {
                GoodDetail goodDetail = new GoodDetail();
                JSONObject jsonObject =jsonArray.getJSONObject(i);
                goodDetail.setUrl(jsonObject.optString("url"));
                goodDetail.setWidth(jsonObject.optString("width"));
                goodDetail.setHeight(jsonObject.optString("height"));
                goodDetail.setRatio(jsonObject.optString("ratio"));
                list.add(goodDetail);
            }
        }catch (JSONException e) {
            parseFailed=true;
            message ="解析json时发生错误："+e.getMessage();
            Message msg = MainHandler.obtainMessage();
            msg.arg1 = onSystemFail;
            MainHandler.sendMessage(msg);
        }
        return list;
    }

    /**
     * Expects an object with a list array of SKUs and a specs array; each is passed on as JSON
     * text to its own parser.
     */
    public Sku jsonToSKU(String json){
        Sku sku=new Sku();
        try {
            JSONObject jsonObject =new JSONObject(json);
            sku.setList(jsonToSkuList(jsonObject.optString("list")));
            sku.setSkuspacelist(jsonToSkuSpaceList(jsonObject.optString("specs")));
        }catch (JSONException e) {
            parseFailed=true;
            message ="解析json时发生错误："+e.getMessage();
            Message msg = MainHandler.obtainMessage();
            msg.arg1 = onSystemFail;
            MainHandler.sendMessage(msg);
        }
        return sku;
    }

    public ArrayList<Sku> jsonToSkuList(String json){
        ArrayList<Sku> list =new ArrayList<Sku>();
        try {
            JSONArray jsonArray=new JSONArray(json);
            for(int i=0;i<jsonArray.length();i++) {
                Sku sku = new Sku();
                JSONObject jsonObject =jsonArray.getJSONObject(i);
                sku.setSku_id(jsonObject.optString("sku_id"));
                sku.setTitle(jsonObject.optString("title"));
                // spec_list is stored as raw text and not parsed further.
                sku.setSpec_list(jsonObject.optString("spec_list"));

                sku.setImage(jsonObject.optString("image"));
                sku.setMarket_price(jsonObject.optString("market_price"));
                sku.setPrice(jsonObject.optString("price"));
                sku.setSale_num(jsonObject.optString("sale_num"));
                sku.setStock(jsonObject.optString("stock"));
                list.add(sku);
            }
        }catch (JSONException e) {
            parseFailed=true;
            message ="解析json时发生错误："+e.getMessage();
            Message msg = MainHandler.obtainMessage();
            msg.arg1 = onSystemFail;
            MainHandler.sendMessage(msg);
        }
        return list;
    }

    /**
     * Each spec carries its own values array, parsed by jsonToSkuSpaceValueList, so specs and
     * their values share the SkuSpecs type at two levels.
     */
    public ArrayList<SkuSpecs> jsonToSkuSpaceList(String json){
        ArrayList<SkuSpecs> list =new ArrayList<SkuSpecs>();
        try {
            JSONArray jsonArray=new JSONArray(json);
            for(int i=0;i<jsonArray.length();i++) {
                SkuSpecs skuSpecs=new SkuSpecs();
                JSONObject jsonObject =jsonArray.getJSONObject(i);
                skuSpecs.setSpec_id(jsonObject.optString("spec_id"));
                skuSpecs.setName(jsonObject.optString("name"));
                skuSpecs.setValues(jsonToSkuSpaceValueList(jsonObject.optString("values")));
                list.add(skuSpecs);
            }
        }catch (JSONException e) {
            parseFailed=true;
            message ="解析json时发生错误："+e.getMessage();
            Message msg = MainHandler.obtainMessage();
            msg.arg1 = onSystemFail;
            MainHandler.sendMessage(msg);
        }
        return list;
    }

    /**
     * Builds the leaf level of the spec tree; entries keep value_id, value and image, all read
     * with optString.
     */
    public ArrayList<SkuSpecs> jsonToSkuSpaceValueList(String json){
        ArrayList<SkuSpecs> list =new ArrayList<SkuSpecs>();
        try {
            JSONArray jsonArray=new JSONArray(json);
            for(int i=0;i<jsonArray.length();i++) {
                SkuSpecs skuSpecs=new SkuSpecs();
                JSONObject jsonObject =jsonArray.getJSONObject(i);
                skuSpecs.setValue_id(jsonObject.optString("value_id"));
                skuSpecs.setValue(jsonObject.optString("value"));
                skuSpecs.setImage(jsonObject.optString("image"));

                list.add(skuSpecs);
            }
        }catch (JSONException e) {
            parseFailed=true;
            message ="解析json时发生错误："+e.getMessage();
            Message msg = MainHandler.obtainMessage();
            msg.arg1 = onSystemFail;
            MainHandler.sendMessage(msg);
        }
        return list;
    }
}
