package com.renvenia.taltato.a52education;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import server.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh school server stand-in on 127.0.0.1. ApiUrls reads the address
 * once, so every test uses the same free port, set before the app's classes first load.
 */
public abstract class ServerTestBase {
    private static final int PORT = freePort();
    protected SchoolServer server;

    private static int freePort() {
        // Robolectric loads this class once per sandbox (e.g. per graphics mode); all take the first port.
        if (System.getProperty("test.server.port") != null) {
            return Integer.getInteger("test.server.port");
        }
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            int port = socket.getLocalPort();
            System.setProperty("test.server.port", String.valueOf(port));
            System.setProperty("app.server", "http://127.0.0.1:" + port + "/");
            return port;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void startServer() throws Exception {
        // The HTTP client is static: drop the token header an earlier test's requests left there.
        com.b.a.a_2.a().getCommonHeaders().clear();
        server = new SchoolServer(PORT).start();
    }

    /**
     * Static state of libraries that outlives a test: ButterKnife's click debounce, whose re-enable
     * is posted to the main looper (a test that ends right after a bound click leaves it off), and
     * Glide's memory and disk caches (photos an earlier test loaded).
     */
    @Before
    public void resetLibraries() throws Exception {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        glide.clearMemory();
        Thread clear = new Thread(glide::clearDiskCache);
        clear.start();
        clear.join();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Text of the latest toast, also for ToastHelper's toasts with their own layout. */
    public static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : firstText(toast.getView());
    }

    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
