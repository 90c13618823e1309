package com.ixvivex.payment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Predicate;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The start screens' tests: the app as the phone starts it, and taps on its screens. */
final class Start {
    private Start() {
    }

    /**
     * Each test runs as a fresh phone: the server is up, and no screen of an earlier test (with its
     * own app folder) still listens to the app's local broadcasts, whose manager is a static singleton.
     */
    static final class Fresh extends ExternalResource {
        @Override
        protected void before() throws Throwable {
            TestServer.server();
            after();
        }

        @Override
        protected void after() {
            try {
                Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** SplashActivity as launched; its version check and countdown open MainActivity, shown once its list came. */
    static MainActivity main() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = open(next(splash, MainActivity.class));
        TestServer.waitFor(() -> ((RecyclerView) main.findViewById(R.id.recycleview)).getAdapter() != null);
        return main;
    }

    /** The activity of this class that a started next, after time passes (others, such as permission requests, skipped). */
    static Intent next(Activity a, Class<?> c) {
        return next(a, c.getName());
    }

    /** The next intent a started for this activity class or action. */
    static Intent next(Activity a, String classOrAction) {
        Intent[] found = new Intent[1];
        TestServer.waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            for (Intent i; found[0] == null && (i = shadowOf(a).getNextStartedActivity()) != null; ) {
                if (classOrAction.equals(i.getAction())
                        || i.getComponent() != null && i.getComponent().getClassName().equals(classOrAction)) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets 1.5 s of the looper's time pass, and the network a moment of real time. */
    static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A text of the dialog on top. */
    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Taps a button of the dialog on top (CommonDialog: positive or negative). */
    static void answer(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        settle();
    }

    /** Taps the bottom tab with this name. */
    static void tab(MainActivity main, String name) {
        ((View) find(main.findViewById(R.id.bottom), v -> shows(v, name)).getParent()).performClick();
        settle();
    }

    /** The first view in v's tree (v included) that matches, or null. */
    static View find(View v, Predicate<View> match) {
        if (match.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean shows(View v, String text) {
        return v instanceof TextView && text.equals(((TextView) v).getText().toString());
    }
}
