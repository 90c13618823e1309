package com.ixvivex.payment.bus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivex.payment.R;
import com.ixvivex.payment.TestServer;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.activity.CardTypeAct;
import com.ixvivex.payment.activity.MyChooseVipCardListAct;
import com.ixvivex.payment.activity.user.PersonVipCardDetailAct;
import com.ixvivex.payment.activity.bus.AddCardAct;
import com.ixvivex.payment.activity.bus.AddGiftAct;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Drives the merchant's screens the way a person does: a merchant logged in (ACache "User_id",
 * as BusinessLoginActivity writes it), cards and gifts made through their forms.
 */
final class Merchant {
    private static final AtomicInteger SHOPS = new AtomicInteger(700);

    private Merchant() {
    }

    /** Logs a new shop in, as BusinessLoginActivity does; returns its id. */
    static String login() {
        TestServer.server();
        String shopId = String.valueOf(SHOPS.incrementAndGet());
        ACache.get(RuntimeEnvironment.getApplication()).put("User_id", shopId);
        return shopId;
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Lets the screens' 1 s delays (refresh, load-more) pass. */
    static void second() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The screen the last tap on {@code from} started, set up with the intent it was given. */
    static <T extends Activity> T opened(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, shadowOf(from).getNextStartedActivity());
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Waits for a list that the screen fills from the server. */
    static RecyclerView list(View root, int count) {
        final RecyclerView rv = root.findViewById(R.id.recycleview);
        TestServer.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        return rv;
    }

    static RecyclerView list(Activity a, int count) {
        return list(a.getWindow().getDecorView(), count);
    }

    /** The row at this position, scrolled into view and laid out. */
    static View item(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not laid out", holder);
        return holder.itemView;
    }

    /** The row showing this name (tv_name), or null. */
    static View itemNamed(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = item(rv, i);
            if (name.equals(text(v, R.id.tv_name))) return v;
        }
        return null;
    }

    /** The row of this name in a paged list (pages of 10), pulling up for the next page while there is one. */
    static View itemNamedInPages(Activity a, String name) {
        RecyclerView rv = a.findViewById(R.id.recycleview);
        TestServer.waitFor(() -> rv.getAdapter() != null);
        while (true) {
            View v = itemNamed(rv, name);
            int shown = rv.getAdapter().getItemCount();
            if (v != null || shown % 10 != 0) return v;
            ShadowToast.reset();
            item(rv, shown - 1);
            pullUp(a.findViewById(R.id.refreshLayout));
            TestServer.waitFor(() -> rv.getAdapter().getItemCount() > shown
                    || "数据全部加载完毕".equals(ShadowToast.getTextOfLatestToast()));
            if (rv.getAdapter().getItemCount() == shown) return null;
        }
    }

    /** Pulls the list's refresh layout up from its end, as a person loads the next page. */
    static void pullUp(View refreshLayout) {
        long t = SystemClock.uptimeMillis();
        float x = 100, y = 1500;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x, action == MotionEvent.ACTION_DOWN ? y : y - 600, 0);
            refreshLayout.dispatchTouchEvent(e);
            e.recycle();
        }
        second();
    }

    /** Picks a row of the open bottom list (ButtomDialogView with dialog_list). */
    static void pick(String row) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = d.findViewById(R.id.listview);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (row.equals(lv.getAdapter().getItem(i))) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + row);
    }

    /** Taps a button of the dialog last shown (CommonDialog's positive/negtive, the date picker's tv_confirm). */
    static void dialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** What AddCardAct's form asks for; expiry null = 永不, else 失效时间 with today's date. */
    static final class Card {
        String name, day, expiry;
        boolean weekly, publish;
    }

    /** The card template: iv_img → CardTypeAct → a style → PersonVipCardDetailAct → 选择. */
    static void chooseStyle(AddCardAct add) {
        tap(add, R.id.iv_img);
        CardTypeAct types = opened(add, CardTypeAct.class);
        RecyclerView groups = list(types, 2);
        RecyclerView styles = item(groups, 0).findViewById(R.id.recycler_view);
        item(styles, 0).performClick();
        PersonVipCardDetailAct style = opened(types, PersonVipCardDetailAct.class);
        tap(style, R.id.txt_submit);
        assertTrue(types.isFinishing());
    }

    /** Fills and sends AddCardAct (opened from MyVipCardListAct's 添加); returns the form. */
    static AddCardAct addCard(Activity cardList, Card c) {
        tap(cardList, R.id.tv_add);
        Intent request = shadowOf(cardList).peekNextStartedActivity();
        AddCardAct add = opened(cardList, AddCardAct.class);
        chooseStyle(add);
        type(add, R.id.et_cardname, c.name);
        item(list(add, 6), 1).performClick(); // 20 points inside, 10 general
        tap(add, R.id.tv_date);
        pick(c.weekly ? "周" : "月");
        tap(add, R.id.tv_datedetail);
        pick(c.day);
        type(add, R.id.et_mun, "100");
        tap(add, R.id.tv_type);
        pick(c.expiry == null ? "永不" : "失效时间");
        if (c.expiry != null) {
            tap(add, R.id.tv_typedetail);
            dialog(R.id.tv_confirm);
        }
        type(add, R.id.et_rule, c.name + "的领取规则");
        tap(add, R.id.tv_go);
        dialog(c.publish ? R.id.positive : R.id.negtive); // 发行 / 保存
        TestServer.waitFor(add::isFinishing);
        shadowOf(cardList).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        return add;
    }

    /** A small picture in the phone's gallery. */
    static String photo(String name) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        img.setRGB(1, 1, 0xFF0000);
        ImageIO.write(img, "png", f);
        return f.getAbsolutePath();
    }

    /** Taps a photo slot of AddGiftAct, picks the picture in the gallery and waits for its upload. */
    static void addPhoto(AddGiftAct add, int slot, int nextSlot, String name) throws IOException {
        tap(add, slot);
        Intent request = shadowOf(add).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo(name));
        shadowOf(add).receiveResult(request, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", picked));
        View next = add.findViewById(nextSlot);
        TestServer.waitFor(() -> next.getVisibility() == View.VISIBLE);
    }

    /** The card picker (MyChooseVipCardListAct) opened from {@code from}: taps the card of this name. */
    static void chooseCard(Activity from, int row, String cardName) {
        tap(from, row);
        Intent request = shadowOf(from).peekNextStartedActivity();
        MyChooseVipCardListAct cards = opened(from, MyChooseVipCardListAct.class);
        RecyclerView rv = cards.findViewById(R.id.recycleview);
        TestServer.waitFor(() -> rv.getAdapter() != null);
        itemNamed(rv, cardName).performClick();
        assertTrue(cards.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
    }

    /** Fills and sends AddGiftAct (opened from a 添加 button) with two photos; returns the form. */
    static AddGiftAct addGift(Activity from, String name, String cardName, String count) throws IOException {
        tap(from, R.id.tv_add);
        AddGiftAct add = opened(from, AddGiftAct.class);
        addPhoto(add, R.id.iv_img01, R.id.iv_img02, name + "1");
        addPhoto(add, R.id.iv_img02, R.id.iv_img03, name + "2");
        type(add, R.id.et_cardname, name);
        chooseCard(add, R.id.tv_datedetail, cardName);
        type(add, R.id.et_mun, count);
        tap(add, R.id.tv_type);
        dialog(R.id.tv_confirm);
        type(add, R.id.et_rule, name + "的使用规则");
        tap(add, R.id.tv_go);
        TestServer.waitFor(add::isFinishing);
        return add;
    }
}
