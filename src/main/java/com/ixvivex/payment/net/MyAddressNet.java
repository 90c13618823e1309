/*
 * Sends the shipping-address requests (list, save, edit, detail, delete, set default, get default)
 * through the shared OkHttp client inherited from OkHttpUtil and reports each outcome to one
 * listener. Every request is queued asynchronously, so each public method returns at once. Its
 * callback stores the payload in the shared fields message, messageType, addresslist or address,
 * then posts a Message whose arg1 code tells MainHandler which listener method to call with those
 * fields. The listener must be registered with onSetAddressListener before any response is
 * handled. The three json parsers turn the server's "data" into Address objects and post a
 * system-failure message themselves when parsing fails.
 */
package com.ixvivex.payment.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.Utils.OkHttpUtil;
import com.ixvivex.payment.data.Address;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 网络请求：收货地址管理，删除地址，添加地址，获取地址列表等
 *
 */

public class MyAddressNet extends OkHttpUtil {
    /**
     * Codes carried in Message.arg1 that pick the listener method in handleMessage, so they must
     * stay distinct. Each is a final int with a constant initializer, which is what lets the
     * switch use them as case labels. The default-address pair uses 9 and 10.
     */
    final int onSystemFail = 0;
    final int onGetAddressListSuccess = 1;
    final int onGetAddressListFail = 2;
    final int onGetAddressDetailSuccess = 3;
    final int onGetAddressDetailFail = 4;
    final int onSetDefaultAndDeleteAddressSuccess = 5;
    final int onSetDefaultAndDeleteAddressFail = 6;
    final int onGetDefaultAddressSuccess = 9;
    final int onGetDefaultAddressFail = 10;

    /**
     * Result slots written on OkHttp's callback threads and read later in handleMessage. The
     * Message carries only the code, so these fields are the only way a payload reaches the
     * listener. messageType holds the server's "code" from an error reply and starts at 0.
     */
    String message = "";
    int messageType = 0;
    public Context context = null;
    /**
     * addresslist is set only by GetAddressList. address is set by the save, edit, detail and
     * default-address paths and is also assigned inside the two address parsers.
     */
    ArrayList<Address> addresslist;
    Address address;

    /**
     * Receives every result; handleMessage calls it directly, so it has to be set before the first
     * response is handled.
     */
    onGetAddressListener lis;

    //设置接口监听器
    public void onSetAddressListener(onGetAddressListener li) {
        this.lis = li;
    }

    //获取地址列表回调接口
    public interface onGetAddressListener {

        void onSystemFail(int errorcode, String message);

        void onGetAddressListSuccess(ArrayList<Address> addresslist);

        void onGetAddressListFail(int errorcode, String message);

        public void onGetAddressDetailSuccess(Address address);

        public void onGetAddressDetailFail(int errorcode, String message);

        public void onSetDefaultAndDeleteAddressSuccess(String message);

        public void onSetDefaultAndDeleteAddressFail(int errorcode, String message);

        public void onGetDefaultAddressSuccess(Address address);

        public void onGetDefaultAddressFail(int errorcode, String message);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * listener methods run on that thread rather than on OkHttp's worker threads. Codes missing
     * from the switch are ignored.
     */
    private final Handler MainHandler = new Handler() {
        //handler接收到消息后就会执行此方法
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case onSystemFail:
                    lis.onSystemFail(messageType, message);
                    break;
                case onGetAddressListSuccess:
                    lis.onGetAddressListSuccess(addresslist);
                    break;
                case onGetAddressListFail:
                    lis.onGetAddressListFail(messageType, message);
                    break;
                case onGetAddressDetailSuccess:
                    lis.onGetAddressDetailSuccess(address);
                    break;
                case onGetAddressDetailFail:
                    lis.onGetAddressDetailFail(messageType, message);
                    break;
                case onSetDefaultAndDeleteAddressSuccess:
                    lis.onSetDefaultAndDeleteAddressSuccess(message);
                    break;
                case onSetDefaultAndDeleteAddressFail:
                    lis.onSetDefaultAndDeleteAddressFail(messageType, message);
                    break;
                case onGetDefaultAddressSuccess:
                    lis.onGetDefaultAddressSuccess(address);
                    break;
                case onGetDefaultAddressFail:
                    lis.onGetDefaultAddressFail(messageType, message);
                    break;
                default:
                    break;
            }
        }

    };

    //获取地址列表
    public void GetAddressList(int userId) {
        // Example: userId 5 requests BaseAPI.BaseURL + "address/load/5" as a plain GET.
        Request request = new Request.Builder()
                .url(BaseAPI.BaseURL + "address/load/"+userId)
                .get()
                .build();

        //新建一个Call对象
        Call call = mOkHttpClient.newCall(request);

        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures set only the text. messageType keeps whatever code an earlier
                // server error stored, or 0 if there was none.
                message = e.getMessage();
                Message msg = MainHandler.obtainMessage();//获取一个Message
                msg.arg1 = onGetAddressListFail;
                MainHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body can be read only once and is read whole here. A body that is not a
                    // JSON object throws JSONException and ends in onSystemFail.
                    JSONObject jsobj = new JSONObject(response.body().string());
                    // Code 0 means success. Any other value, e.g. {"code":3,"msg":"..."}, is
                    // passed on as messageType 3 with that msg. A reply without "code" throws and
                    // goes to onSystemFail.
                    if(jsobj.getInt("code") == 0){
                        // optString returns an array value as its JSON text, which
                        // jsonToAddressList parses again. A missing "data" gives "", which fails
                        // that parse: onSystemFail is posted first, then this success arrives with
                        // an empty list.
                        addresslist = jsonToAddressList(jsobj.optString("data"));
                        Message msg = MainHandler.obtainMessage();//获取一个Message
                        msg.arg1 = onGetAddressListSuccess;
                        MainHandler.sendMessage(msg);
                    }else{
                        message = jsobj.getString("msg");
                        messageType = jsobj.getInt("code");
                        Message msg = MainHandler.obtainMessage();//获取一个Message
                        msg.arg1 = onGetAddressListFail;
                        MainHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message = e.getMessage();
                    Message msg = MainHandler.obtainMessage();//获取一个Message
                    msg.arg1 = onSystemFail;
                    MainHandler.sendMessage(msg);
                }
            }
        });
    }

    //添加地址或者编辑地址（addressId=""）
    public void AddAddress(String userId, String name, String phone, String province, String street, String isDefault, String provinceId, String cityId, String districtId, String regionId, String addressId) {
        // The form uses camelCase keys matching the list parser's fields. isDefault and addressId
        // travel as text, and the existing comment says addressId is empty when adding.
        RequestBody body = new FormBody
                .Builder()
                .add("userId", "" + userId)
                .add("name", name)
                .add("mobile", phone)
                .add("provinces", province)
                .add("address", street)
                .add("provinceId", provinceId)
                .add("cityId", cityId)
                .add("districtId", districtId)
                .add("regionId", regionId)
                .add("id", "" + addressId)
                .add("isDefault", "" + isDefault)
                .build();
        // The save endpoint answers with the stored address, which is parsed below by
        // jsonToAddressDetail.
        Request request = new Request.Builder()
                .url(BaseAPI.BaseURL + "address/save")
                .post(body)
                .build();

        //新建一个Call对象
        Call call = mOkHttpClient.newCall(request);

        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Save failures reuse the detail failure code, so the listener gets the same
                // callback as for a failed detail fetch.
                message = e.getMessage();
                Message msg = MainHandler.obtainMessage();//获取一个Message
                msg.arg1 = onGetAddressDetailFail;
                MainHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsobj = new JSONObject(response.body().string());
                    if(jsobj.getInt("code") == 0){
                        // getString is strict: a reply with code 0 but no "data" throws and is
                        // reported as onSystemFail.
                        address = jsonToAddressDetail(jsobj.getString("data"));
                        Message msg = MainHandler.obtainMessage();//获取一个Message
                        msg.arg1 = onGetAddressDetailSuccess;
                        MainHandler.sendMessage(msg);
                    }else{
                        message = jsobj.getString("msg");
                        messageType = jsobj.getInt("code");
                        Message msg = MainHandler.obtainMessage();//获取一个Message
                        msg.arg1 = onGetAddressDetailFail;
                        MainHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message = e.getMessage();
                    Message msg = MainHandler.obtainMessage();//获取一个Message
                    msg.arg1 = onSystemFail;
                    MainHandler.sendMessage(msg);
                }
            }
        });
    }

    //编辑收货地址
    public void EditAddress(String userId, String name, String phone, String province, String city, String area, String street, int isDefault, String addressId) {
        // This form uses snake_case keys, unlike AddAddress. isDefault is an int turned into text,
        // e.g. 1 becomes "1".
        RequestBody body = new FormBody
                .Builder()
                .add("user_id", "" + userId)
                .add("name", name)
                .add("phone", phone)
                .add("province_id", "" + province)
                .add("city_id", "" + city)
                .add("district_id", "" + area)
                .add("street", street)
                .add("default", "" + isDefault)
                .add("address_id", "" + addressId)
                .build();
        // Posts to BaseAPI.BaseURL itself, with no path appended.
        Request request = new Request.Builder()
                .url(BaseAPI.BaseURL)
                .post(body)
                .build();

        //新建一个Call对象
        Call call = mOkHttpClient.newCall(request);

        //请求加入调度
        call.enqueue(new Callback() {
            //请求失败
            @Override
            public void onFailure(Call call, IOException e) {
                message = e.getMessage();
                Message msg = MainHandler.obtainMessage();//获取一个Message
                msg.arg1 = onGetAddressDetailFail;
                MainHandler.sendMessage(msg);
            }

            //请求成功
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsobj = new JSONObject(response.body().string());
                    if(jsobj.getInt("code") == 0 ){
                        address = jsonToAddressDetail(jsobj.getString("data"));
                        Message msg = MainHandler.obtainMessage();//获取一个Message
                        msg.arg1 = onGetAddressDetailSuccess;
                        MainHandler.sendMessage(msg);
                    }else{
                        message = jsobj.getString("msg");
                        messageType = jsobj.getInt("code");
                        Message msg = MainHandler.obtainMessage();//获取一个Message
                        msg.arg1 = onGetAddressDetailFail;
                        MainHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message = e.getMessage();
                    Message msg = MainHandler.obtainMessage();//获取一个Message
                    msg.arg1 = onSystemFail;
                    MainHandler.sendMessage(msg);
                }
            }
        });
    }

    //获取地址详情
    public void GetAddressDetail(String userId, String addressId) {
        // The query pairs are appended straight onto BaseAPI.BaseURL. For example, userId "7" and
        // addressId "3" give BaseURL + "user_id=7&address_id=3".
        Request request = new Request.Builder()
                .url(BaseAPI.BaseURL + "user_id=" + userId + "&address_id=" + addressId)
                .get()
                .build();

        //新建一个Call对象
        Call call = mOkHttpClient.newCall(request);

        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                message = e.getMessage();
                Message msg = MainHandler.obtainMessage();//获取一个Message
                msg.arg1 = onGetAddressDetailFail;
                MainHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsobj = new JSONObject(response.body().string());
                    if(jsobj.getInt("code") == 0){
                        address = jsonToAddressDetail(jsobj.getString("data"));
                        Message msg = MainHandler.obtainMessage();//获取一个Message
                        msg.arg1 = onGetAddressDetailSuccess;
                        MainHandler.sendMessage(msg);
                    }else{
                        message = jsobj.getString("msg");
                        messageType = jsobj.getInt("code");
                        Message msg = MainHandler.obtainMessage();//获取一个Message
                        msg.arg1 = onGetAddressDetailFail;
                        MainHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message = e.getMessage();
                    Message msg = MainHandler.obtainMessage();//获取一个Message
                    msg.arg1 = onSystemFail;
                    MainHandler.sendMessage(msg);
                }
            }
        });
    }

    //删除地址
    public void DeleteAddress(int addressId) {
        // Sends an HTTP DELETE with no body. For example, addressId 12 targets BaseURL +
        // "address/delete/12".
        Request request = new Request.Builder()
                .url(BaseAPI.BaseURL + "address/delete/"+addressId)
                .delete()
                .build();

        //新建一个Call对象
        Call call = mOkHttpClient.newCall(request);

        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                message = e.getMessage();
                Message msg = MainHandler.obtainMessage();//获取一个Message
                // Delete and set-default share codes 5 and 6, so the listener cannot tell the two
                // operations apart from the callback alone.
                msg.arg1 = onSetDefaultAndDeleteAddressFail;
                MainHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsobj = new JSONObject(response.body().string());
                    if(jsobj.getInt("code") == 0){
                        // On success the "data" value, read as a string, becomes the text handed
                        // to onSetDefaultAndDeleteAddressSuccess.
                        message = jsobj.getString("data");
                        Message msg = MainHandler.obtainMessage();//获取一个Message
                        msg.arg1 = onSetDefaultAndDeleteAddressSuccess;
                        MainHandler.sendMessage(msg);
                    }else{
                        message = jsobj.getString("msg");
                        messageType = jsobj.getInt("code");
                        Message msg = MainHandler.obtainMessage();//获取一个Message
                        msg.arg1 = onSetDefaultAndDeleteAddressFail;
                        MainHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message = e.getMessage();
                    Message msg = MainHandler.obtainMessage();//获取一个Message
                    msg.arg1 = onSystemFail;
                    MainHandler.sendMessage(msg);
                }
            }
        });
    }

    //设置默认地址
    public void SetDefauleAddress(int userId, int addressId) {
        // Sends a GET that carries both ids as query pairs appended to BaseAPI.BaseURL, the same
        // form GetAddressDetail uses.
        Request request = new Request.Builder()
                .url(BaseAPI.BaseURL + "user_id=" + userId + "&address_id=" + addressId)
                .get()
                .build();

        //新建一个Call对象
        Call call = mOkHttpClient.newCall(request);

        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                message = e.getMessage();
                Message msg = MainHandler.obtainMessage();//获取一个Message
                msg.arg1 = onSetDefaultAndDeleteAddressFail;
                MainHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsobj = new JSONObject(response.body().string());
                    if(jsobj.getInt("code") == 0 ){
                        message = jsobj.getString("data");
                        Message msg = MainHandler.obtainMessage();//获取一个Message
                        msg.arg1 = onSetDefaultAndDeleteAddressSuccess;
                        MainHandler.sendMessage(msg);
                    }else{
                        message = jsobj.getString("msg");
                        messageType = jsobj.getInt("code");
                        Message msg = MainHandler.obtainMessage();//获取一个Message
                        msg.arg1 = onSetDefaultAndDeleteAddressFail;
                        MainHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message = e.getMessage();
                    Message msg = MainHandler.obtainMessage();//获取一个Message
                    msg.arg1 = onSystemFail;
                    MainHandler.sendMessage(msg);
                }
            }
        });
    }

    //获取默认地址
    public void GetDefaultAddressDetail(int userId) {
        // Only the user_id pair is appended, so the request names the user and not a specific
        // address.
        Request request = new Request.Builder()
                .url(BaseAPI.BaseURL + "user_id=" + userId)
                .get()
                .build();

        //新建一个Call对象
        Call call = mOkHttpClient.newCall(request);

        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                message = e.getMessage();
                Message msg = MainHandler.obtainMessage();//获取一个Message
                msg.arg1 = onGetDefaultAddressFail;
                MainHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsobj = new JSONObject(response.body().string());
                    if(jsobj.getInt("code") == 0){
                        // Uses the shorter default-address parser, which reads seven keys and
                        // leaves region and timestamp fields unset.
                        address = jsonToDefaultAddress(jsobj.getString("data"));
                        Message msg = MainHandler.obtainMessage();//获取一个Message
                        msg.arg1 = onGetDefaultAddressSuccess;
                        MainHandler.sendMessage(msg);
                    }else{
                        message = jsobj.getString("msg");
                        messageType = jsobj.getInt("code");
                        Message msg = MainHandler.obtainMessage();//获取一个Message
                        msg.arg1 = onGetDefaultAddressFail;
                        MainHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message = e.getMessage();
                    Message msg = MainHandler.obtainMessage();//获取一个Message
                    msg.arg1 = onSystemFail;
                    MainHandler.sendMessage(msg);
                }
            }
        });
    }

    //解析json对象,返回地址列表
    public ArrayList<Address> jsonToAddressList(String data) {
        // This local list shadows the field. GetAddressList stores the returned list in the field
        // itself.
        ArrayList<Address> addresslist = new ArrayList<>();
        try {

            //轮询
            JSONArray jsarr = new JSONArray(data);
            // Each element must be a JSON object, or getJSONObject throws. Missing keys become 0
            // or "" through optInt and optString, so {"id":4} still yields an Address with
            // address_id 4, user_id 0 and an empty name.
            for (int i = 0; i < jsarr.length(); i++) {
                Address addres = new Address();
                JSONObject obj = jsarr.getJSONObject(i);
                addres.setAddress_id(obj.optInt("id"));
                addres.setUser_id(obj.optInt("userId"));
                addres.setAddress(obj.optString("provinces"));
                addres.setName(obj.optString("name"));
                addres.setPhone(obj.optString("mobile"));
                addres.setStreet(obj.optString("address"));
                addres.setProvince_id(obj.optString("provinceId"));
                addres.setCity_id(obj.optString("cityId"));
                addres.setDistrict_id(obj.optString("districtId"));
                addres.setRegion_id(obj.optString("regionId"));
                addres.setDefaultflag(obj.optInt("isDefault"));
                addresslist.add(addres);
            }
        } catch (JSONException e) {
            // The catch returns the entries parsed before the bad element. GetAddressList then
            // still posts its success message, so the listener sees onSystemFail followed by a
            // success carrying that partial list.
            message = "解析json时发生错误：" + e.getMessage();
            Message msg = MainHandler.obtainMessage();//获取一个Message
            msg.arg1 = onSystemFail;
            MainHandler.sendMessage(msg);
        }
        return addresslist;

    }

    //解析json对象,返回地址信息(编辑收货地址)
    public Address jsonToAddressDetail(String data) {
        // A fresh Address goes into the shared field on every call, so an object already handed to
        // the listener is not changed by later parses.
        address = new Address();
        try {
            JSONObject jsobj1 = new JSONObject(data);
            // Strict getters throw on the first missing key and skip every setter after it. The
            // partly filled Address is still returned, and the caller then posts success after
            // this method's onSystemFail.
            address.setDefaultflag(jsobj1.getInt("default"));
            address.setName(jsobj1.getString("name"));
            address.setPhone(jsobj1.getString("phone"));
            address.setProvince_id(jsobj1.getString("province_id"));
            address.setCity_id(jsobj1.getString("city_id"));
            address.setDistrict_id(jsobj1.getString("district_id"));
            address.setStreet(jsobj1.getString("street"));
            // user_id is read as a string and converted with Integer.parseInt, while address_id
            // below is read with getInt.
            address.setUser_id(Integer.parseInt(jsobj1.getString("user_id")));
            address.setAddress(jsobj1.getString("address"));
            address.setCreated_at(jsobj1.getString("created_at"));
            address.setUpdated_at(jsobj1.getString("updated_at"));
            address.setAddress_id(jsobj1.getInt("address_id"));
        } catch (JSONException e) {
            message = "解析json时发生错误：" + e.getMessage();
            Message msg = MainHandler.obtainMessage();//获取一个Message
            msg.arg1 = onSystemFail;
            MainHandler.sendMessage(msg);
        }
        return address;
    }

    //解析json对象,返回默认地址信息
    public Address jsonToDefaultAddress(String data) {
        // Reads address_id, user_id, address, name, phone, default and street. As in
        // jsonToAddressDetail, the first missing key stops parsing, and the partly filled Address
        // is returned for the caller to post as success.
        address = new Address();
        try {
            JSONObject jsobj = new JSONObject(data);
            address.setAddress_id(jsobj.getInt("address_id"));
            address.setUser_id(jsobj.getInt("user_id"));
            address.setAddress(jsobj.getString("address"));
            address.setName(jsobj.getString("name"));
            address.setPhone(jsobj.getString("phone"));
            address.setDefaultflag(jsobj.getInt("default"));
            address.setStreet(jsobj.getString("street"));
        } catch (JSONException e) {
            message = "解析json时发生错误：" + e.getMessage();
            Message msg = MainHandler.obtainMessage();//获取一个Message
            msg.arg1 = onSystemFail;
            MainHandler.sendMessage(msg);
        }
        return address;
    }


}
