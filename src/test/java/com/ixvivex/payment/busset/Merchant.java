package com.ixvivex.payment.busset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixvivex.payment.TestServer;
import com.ixvivex.payment.Utils.ACache;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Approved shops and their gifts; one shop logged in on the phone as BusinessLoginActivity leaves
 * it; and the screens one screen starts.
 */
final class Merchant {
    private Merchant() {
    }

    static int shop(String name) {
        JSONObject shop = new JSONObject();
        shop.put("name", name);
        shop.put("mobile", String.valueOf(13700000000L + TestServer.server().table("shop").all().size()));
        shop.put("img", "");
        shop.put("applyScope", "餐饮");
        shop.put("address", "人民路1号");
        shop.put("status", 1);
        return TestServer.server().table("shop").insert(shop).getIntValue("id");
    }

    /** ACache User_id, User_name and User_url of the shop, as the merchant login caches them. */
    static void login(int shopId) {
        JSONObject shop = TestServer.server().table("shop").get(shopId);
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("User_id", String.valueOf(shopId));
        cache.put("User_name", shop.getString("name"));
        cache.put("User_url", shop.getString("img"));
    }

    /** A gift of the shop, on the shelf. */
    static void gift(int shopId, String name) {
        JSONObject gift = new JSONObject();
        gift.put("shopId", String.valueOf(shopId));
        gift.put("name", name);
        gift.put("price", "0");
        gift.put("allCount", 10);
        gift.put("residueCount", 10);
        gift.put("status", "1");
        gift.put("photoList", new JSONArray());
        TestServer.server().table("gift").insert(gift);
    }

    /** The screen the activity started last, made with the intent it was started with. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The list's row whose view textId shows the text, once it is shown. */
    static View row(RecyclerView list, int textId, String text) {
        View[] found = new View[1];
        TestServer.waitFor(() -> {
            for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
                TextView shown = list.getChildAt(i).findViewById(textId);
                if (shown.getText().toString().equals(text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }
}
