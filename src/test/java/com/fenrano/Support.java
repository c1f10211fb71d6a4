package com.fenrano;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrano.data.SharedPrefs;
import com.fenrano.network.RetrofitClientInstance;
import com.fenrano.util.Constant;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** What the tests share: the stand-in API server, a fresh app state, waiting for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class Support {

    private static ApiServer server;

    /**
     * Started once and shared by the tests; synchronized because stopServer clears it.
     */
    public static synchronized ApiServer server() throws Exception {
        if (server == null) {
            server = ApiServer.start(new File(System.getProperty("stub.keystore")), new File("stubs/server"));
        }
        return server;
    }

    /**
     * Makes the server answer every request with this HTTP status and no body, as a server that is
     * down does, until stopServer().
     */
    public static void serverAnswers(int status) throws Exception {
        // ApiServer keeps its HttpsServer in a private field named server, reached by reflection
        // to swap the handler.
        Field field = ApiServer.class.getDeclaredField("server");
        field.setAccessible(true);
        HttpsServer https = (HttpsServer) field.get(server());
        // The root context matches every path, so replacing it changes every answer.
        https.removeContext("/");
        https.createContext("/", exchange -> {
            // -1 sends no body; the client sees only the status and its reason phrase, as in 503
            // Service Unavailable.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
    }

    /** Stops the server; the next server() call starts it again. */
    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
        }
        server = null;
    }

    @Before
    public void freshApp() throws Exception {
        // Started before any app code runs, so the first requests find it listening.
        server();
        // Singletons that would otherwise keep the previous test's application.
        setStatic(SharedPrefs.class, "mInstance", null);
        setStatic(Picasso.class, "singleton", null);
        Constant.IS_CAST = false;
        // The host installs the manifest's content providers, as a device does.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.fenrano.com.squareup.picasso");
    }

    /**
     * Lets the answers that are still on their way arrive while this test's application is the
     * current one; the next test's main looper would otherwise run them against its own files.
     */
    @After
    public void settle() throws Exception {
        Field field = RetrofitClientInstance.class.getDeclaredField("client");
        field.setAccessible(true);
        // The shared client's dispatcher counts both running and queued calls.
        Dispatcher calls = ((OkHttpClient) field.get(null)).dispatcher();
        // Both must hold: no call left in OkHttp and no posted callback left on the main looper.
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper, moving the clock on, until the condition holds, while answers come
     * from the server.
     */
    public static void waitFor(BooleanSupplier condition) {
        // 15 seconds from now; a condition still false then fails the test.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Moves the looper clock 50 ms so delayed work runs, then sleeps 20 ms of real time so
            // network threads can answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the list has its adapter and shows every one of its items. */
    public static RecyclerView loaded(RecyclerView list) {
        // Equal counts mean every item has a child view, which holds only when all items fit on
        // screen at once.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    /** The texts that a user sees on the screen under the view. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not visible hides its children too, so the walk stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
