/*
 * Fetches goods categories and paged goods lists over HTTP with OkHttp and hands the results to a
 * single listener on the thread that built the object. Each request method enqueues a GET. Its
 * callback runs on an OkHttp worker thread, parses the JSON body and stores the outcome in shared
 * fields (lists, message, messageType, hasmoredata). It then posts a Message to MainHandler whose
 * arg1 is one of the int codes, and MainHandler reads those fields and calls the matching listener
 * method. onSetGoodCategory must be called before any response is handled, and the object must be
 * built on a thread with a Looper, because the Handler binds to it.
 */
package com.ixvivex.payment;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixvivex.payment.Utils.OkHttpUtil;
import com.ixvivex.payment.data.GoodCategory;
import com.ixvivex.payment.data.GoodsList;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodCategoryNet extends OkHttpUtil{

    /**
     * Codes carried in Message.arg1 from the network callbacks to MainHandler. As final ints with
     * constant initializers they are compile-time constants, which lets the switch in
     * handleMessage use them as case labels, and each must stay distinct.
     */
    final int onSystemFail=0;
    final int onGetGoodCategoryListSuccess=1;
    final int onGetGoodCategoryListFail=2;
    final int onGetGoodListSuccess=3;
    final int onGetGoodListFail=4;
    final int onGetGoodHotListSuccess=5;
    final int onGetGoodHotListFail=6;
    final int onGetBlackGoodListSuccess=7;
    final int onGetBlackGoodListFail=8;

    /**
     * Receiver for every outcome. MainHandler calls these methods with values read from the shared
     * fields at the moment the message is handled.
     */
    public interface onGetGoodCategoryListener{
        void onSystemFail(int messageType, String message);
        void onGetGoodCategoryListSuccess(ArrayList<GoodCategory> goodCategorylist);
        void onGetGoodCategoryListFail(int messageType, String message);
        void onGetGoodListSuccess(ArrayList<GoodsList> goodsList, Boolean hasmoredata);
        void onGetGoodListFail(int messageType, String message);
        void onGetGoodHotListSuccess(ArrayList<GoodsList> goodsList, Boolean hasmoredata);
        void onGetGoodHotListFail(int messageType, String message);
        void onGetBlackGoodListSuccess(ArrayList<GoodsList> free_list, ArrayList<GoodsList> free_trial, ArrayList<GoodsList> goodsLists, int blackgoods_id);
        void onGetBlackGoodListFail(int messageType, String message);

    }

    /**
     * The single listener used by every branch of handleMessage. Replacing it sends results of
     * requests already in flight to the new listener.
     */
    onGetGoodCategoryListener lis;
    public void onSetGoodCategory(onGetGoodCategoryListener lis){
        this.lis=lis;
    }

    ArrayList<GoodCategory> goodCategorylist;
    ArrayList<GoodCategory> ingoodCategorylist;
    ArrayList<GoodsList> goodsLists;
    /**
     * Error text and code for the failure callbacks. Only a server reply with a nonzero err_code
     * sets messageType. Transport and parse failures change message alone, so they pass on the
     * previous code, which is 0 at first.
     */
    String message="";
    int messageType=0;
    public Context context =null;
    ArrayList<GoodsList> free_list;
    ArrayList<GoodsList> free_trial;
    ArrayList<GoodsList> vip_list;
    int blackgoods_id;

    /**
     * Requests one page of goods. sort and keyword are URL-encoded, while page, pageSize and id
     * are appended as plain numbers: page 2, pageSize 10 and id 5 give
     * page=2&pageSize=10&...&category_id=5. The result reaches onGetGoodListSuccess or
     * onGetGoodListFail, or onSystemFail when the body is not the expected JSON.
     */
    public void GetGoodListList(int page, int pageSize, String sort, String keyword, int id) {
        Request request = new Request.Builder().url("http://api.shop.example/v1/goods/list?page="+page+"&pageSize="+pageSize+"&sort="+Uri.encode(sort)+"&keyword="+Uri.encode(keyword)+"&category_id="+id).get().build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The String field is assigned here, before the local Message named message is
                // declared and shadows the field for the rest of the block.
                message=e.getMessage();
                Message	message	=	MainHandler.obtainMessage();
                message.arg1	=	onGetGoodListFail;
                MainHandler.sendMessage(message);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // string() reads the whole body. A missing err_code, data or _meta key throws
                    // JSONException and ends in onSystemFail.
                    JSONObject obj = new JSONObject(response.body().string());
                    int err_code=obj.getInt("err_code");
                    if(err_code==0) {
                        String data=obj.getString("data");
                        // If an item inside data is malformed, jsonToGoodListList posts
                        // onSystemFail itself and returns the items parsed before it, and this
                        // path still goes on to post success.
                        goodsLists=jsonToGoodListList(data);

                        String _meta=obj.getString("_meta");
                        JSONObject _metaobj=new JSONObject(_meta);
                        // There is more data only while the requested page is below pageCount. With
                        // pageCount 3, page 2 gives true and page 3 gives false. A page past the
                        // last one, such as 4, also gives false.
                        if(_metaobj.getInt("pageCount")<=page){
                            hasmoredata=false;
                        }
                        else{
                            hasmoredata=true;
                        }

                        Message	message	=	MainHandler.obtainMessage();
                        message.arg1	=	onGetGoodListSuccess;
                        MainHandler.sendMessage(message);
                    } else{
                        // Server error: both the text and the code are kept for onGetGoodListFail.
                        message=obj.getString("err_msg");
                        messageType=obj.getInt("err_code");
                        Message	message	=	MainHandler.obtainMessage();
                        message.arg1	=	onGetGoodListFail;
                        MainHandler.sendMessage(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    message= e.getMessage();
                    Message	message	=	MainHandler.obtainMessage();
                    message.arg1	=	onSystemFail;
                    MainHandler.sendMessage(message);
                }
            }
        });
    }

    // Fetches the category tree, three levels deep
    public void GetGoodCategoryList() {
        String url= "http://api.shop.example/v1/category/list?depth=3";
        Request request = new Request.Builder().url(url).get().build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                message=e.getMessage();
                Message	message	=	MainHandler.obtainMessage();
                message.arg1	=	onGetGoodCategoryListFail;
                MainHandler.sendMessage(message);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject obj = new JSONObject(response.body().string());
                    int err_code=obj.getInt("err_code");
                    if(err_code==0) {
                        // The category list is read leniently by parseData, unlike the strict
                        // getters used in jsonToGoodCategoryList.
                        JSONArray dataArray = obj.optJSONArray("data");
                        goodCategorylist=parseData(dataArray);
                        Message	message	=	MainHandler.obtainMessage();
                        message.arg1	=	onGetGoodCategoryListSuccess;
                        MainHandler.sendMessage(message);
                    } else{
                        message=obj.getString("err_msg");
                        messageType=obj.getInt("err_code");
                        Message	message	=	MainHandler.obtainMessage();
                        message.arg1	=	onGetGoodCategoryListFail;
                        MainHandler.sendMessage(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    message= e.getMessage();
                    Message	message	=	MainHandler.obtainMessage();
                    message.arg1	=	onSystemFail;
                    MainHandler.sendMessage(message);
                }
            }
        });
    }
    /**
     * Turns a JSON array of categories into GoodCategory objects, recursing into each non-empty
     * children array, so the depth of the result follows the data and not the depth field. Through
     * the opt getters, missing numeric keys become 0 and missing text keys become an empty string.
     * A category with no children, or an empty children array, gets no setChildrenlist call and
     * keeps whatever GoodCategory starts with.
     */
    private ArrayList<GoodCategory> parseData(JSONArray dataArray) {
        ArrayList<GoodCategory> param = new ArrayList<>();
        for (int i = 0; i < dataArray.length(); i++) {
            GoodCategory user = new GoodCategory();
            JSONObject dataobj= dataArray.optJSONObject(i);

            user.setCategory_id(dataobj.optInt("category_id"));
            user.setDepth(dataobj.optInt("depth"));
            user.setGoods_num(dataobj.optInt("goods_num"));
            user.setImage(dataobj.optString("image"));
            user.setIntro(dataobj.optString("intro"));
            user.setName(dataobj.optString("name"));
            user.setParent_id(dataobj.optInt("parent_id"));

            JSONArray childrenarr=dataobj.optJSONArray("children");
            if(childrenarr!=null) {
                if(childrenarr.length()>0){
                    user.setChildrenlist(parseData(childrenarr));
                }
            }
            param.add(user);
        }
        return param;
    }

    /**
     * Strict parser for a category array given as text. Null or empty input gives an empty list,
     * which also ends the recursion when children is absent, since optString then returns an empty
     * string. Only depth-1 entries are expanded, so the children of depth-2 entries are not
     * parsed. Any missing key throws, and the catch posts onSystemFail and returns the entries
     * parsed so far.
     */
    public ArrayList<GoodCategory> jsonToGoodCategoryList(String jsonstring) {
        if(jsonstring==null||"".equals(jsonstring)){
            return new ArrayList<>();
        }
        ArrayList<GoodCategory> temp  = new ArrayList<>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonstring);
            for (int i = 0; i < jsonArray.length(); i++)
            {
                GoodCategory goodinfo  = new GoodCategory();
                JSONObject jsonnObject1 = jsonArray.getJSONObject(i);
                goodinfo.setCategory_id(jsonnObject1.getInt("category_id"));
                goodinfo.setDepth(jsonnObject1.getInt("depth"));
                goodinfo.setGoods_num(jsonnObject1.getInt("goods_num"));
                goodinfo.setImage(jsonnObject1.getString("image"));
                goodinfo.setIntro(jsonnObject1.getString("intro"));
                goodinfo.setName(jsonnObject1.getString("name"));
                goodinfo.setParent_id(jsonnObject1.getInt("parent_id"));
                if(jsonnObject1.getInt("depth")==1){
                    goodinfo.setChildrenlist(jsonToGoodCategoryList(jsonnObject1.optString("children")));

                    // optJSONObject returns non-null only when children is a single object rather
                    // than an array. In that case the object's depth key must exist or getInt
                    // throws, and its own children are logged.
                    JSONObject tmp=jsonnObject1.optJSONObject("children");
                    if(tmp!=null) {
                        tmp.getInt("depth");

                        Log.e("9527","jsonToGoodCategoryList: "+jsonnObject1.getJSONObject("children").optJSONObject("children"));
                    }
                }
                temp.add(goodinfo);
            }
        }
        catch (JSONException e2)
        {
            // The message is prefixed with fixed text. Nested calls for children post their own
            // onSystemFail, so one document can trigger more than one.
            message="解析json时发生错误："+e2.getMessage();
            Message	message	=	MainHandler.obtainMessage();
            message.arg1	=	onSystemFail;
            MainHandler.sendMessage(message);
        }
        return temp;

    }

    /**
     * Parses a goods array given as text into GoodsList items. Every key except lv1_price is
     * required and read with a get method, so one missing key stops the loop, while lv1_price
     * falls back to an empty string. On failure it posts onSystemFail and returns the items parsed
     * before the bad one.
     */
    public ArrayList<GoodsList> jsonToGoodListList(String jsonstring) {
        ArrayList<GoodsList> temp  = new ArrayList<>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonstring);
            for (int i = 0; i < jsonArray.length(); i++)
            {
                GoodsList goodinfo  = new GoodsList();
                JSONObject jsonnObject1 = jsonArray.getJSONObject(i);
                goodinfo.setGoods_id(jsonnObject1.getInt("goods_id"));
                goodinfo.setCategory_id(jsonnObject1.getInt("category_id"));
                goodinfo.setSubtitle(jsonnObject1.getString("subtitle"));
                goodinfo.setName(jsonnObject1.getString("name"));
                goodinfo.setCover_image(jsonnObject1.getString("cover_image"));
                goodinfo.setMarket_price(jsonnObject1.getString("market_price"));
                goodinfo.setPrice(jsonnObject1.getString("price"));
                goodinfo.setView_num(jsonnObject1.getString("view_num"));
                goodinfo.setSale_num(jsonnObject1.getString("sale_num"));
                goodinfo.setCollect_num(jsonnObject1.getString("collect_num"));
                goodinfo.setComment_num(jsonnObject1.getString("comment_num"));
                goodinfo.setRecommend(jsonnObject1.getInt("recommend"));
                goodinfo.setFree_freight(jsonnObject1.getInt("free_freight"));
                goodinfo.setLv1_price(jsonnObject1.optString("lv1_price"));

                temp.add(goodinfo);
            }
        }
        catch (JSONException e2)
        {
            message="解析json时发生错误："+e2.getMessage();
            Message	message	=	MainHandler.obtainMessage();
            message.arg1	=	onSystemFail;
            MainHandler.sendMessage(message);
        }
        return temp;

    }

    /**
     * Built with the no-argument constructor, so handleMessage runs on the Looper of the thread
     * that created this object. Each case reads the shared fields when the message is handled, not
     * when it was posted, so a second response stored before the first message is handled replaces
     * the values that both messages deliver.
     */
    private final Handler MainHandler = new Handler() {
        public void handleMessage(android.os.Message mesg) {
            switch (mesg.arg1) {
                case onSystemFail:
                    lis.onSystemFail(messageType, message);
                    break;
                case onGetGoodCategoryListSuccess:
                    lis.onGetGoodCategoryListSuccess(goodCategorylist);
                    break;
                case onGetGoodCategoryListFail:
                    lis.onGetGoodCategoryListFail(messageType,message);
                    break;
                case onGetGoodListSuccess:
                    lis.onGetGoodListSuccess(goodsLists,hasmoredata);
                    break;
                case onGetGoodListFail:
                    lis.onGetGoodListFail(messageType,message);
                    break;
                case onGetGoodHotListSuccess:
                    lis.onGetGoodHotListSuccess(goodsLists,hasmoredata);
                    break;
                case onGetGoodHotListFail:
                    lis.onGetGoodHotListFail(messageType,message);
                    break;
                // The free lists, vip_list and blackgoods_id are passed exactly as they stand in
                // the fields, with vip_list filling the goodsLists parameter of the listener.
                case onGetBlackGoodListSuccess:
                    lis.onGetBlackGoodListSuccess(free_list, free_trial, vip_list, blackgoods_id);
                    break;
                case onGetBlackGoodListFail:
                    lis.onGetBlackGoodListFail(messageType,message);
                    break;

            }
        }

    };
    /**
     * Starts true and is rewritten by every successful goods-list reply. Both goods-list success
     * branches of the handler read it.
     */
    boolean hasmoredata=true;
}
