package com.ixvivex.payment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import paymentserver.PaymentServer;

/** The server stand-in for tests: one per JVM (per Robolectric sandbox), on a free port. */
public final class TestServer {
    private static PaymentServer server;

    private TestServer() {
    }

    /** Starts the server on first use and points BaseAPI at it (call before BaseAPI loads). */
    public static synchronized PaymentServer server() {
        if (server == null) {
            try {
                server = PaymentServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("payment.baseurl", server.baseUrl());
        }
        return server;
    }

    /** Idles the main looper, sleeping briefly, until done; fails after 30 s (a busy machine is slow). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not done after 30 s");
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
