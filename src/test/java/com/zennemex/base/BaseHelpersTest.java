/*
 * Exercises base helpers under Robolectric: RxBus dispatch by code and thread mode, the Retrofit
 * services ServiceCreator builds, list storage in SpUtils, and AppUtils.runOnUiThread. Work posted
 * to the main looper runs only when a test idles it through the shadow, so each test can check
 * state before and after that point.
 */
package com.zennemex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zennemex.base.net.ServiceCreator;
import com.zennemex.base.prefs.AppUtils;
import com.zennemex.base.prefs.SpUtils;
import com.zennemex.base.rxbus.RxBus;
import com.zennemex.base.rxbus.Subscribe;
import com.zennemex.base.rxbus.ThreadMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class BaseHelpersTest {

    /**
     * Subscriber for codes 7, 8 and 9, one per thread mode; the latch lets the test wait for the
     * new-thread delivery.
     */
    public static class Listener {
        final List<String> received = new ArrayList<>();
        final CountDownLatch background = new CountDownLatch(1);
        Thread backgroundThread;

        @Subscribe(code = 7)
        public void onText(String text) {
            received.add(text);
        }

        @Subscribe(code = 8, threadMode = ThreadMode.MAIN)
        public void onMain(String text) {
            received.add("main:" + text + ":" + (Looper.myLooper() == Looper.getMainLooper()));
        }

        @Subscribe(code = 9, threadMode = ThreadMode.NEW_THREAD)
        public void onNewThread() {
            backgroundThread = Thread.currentThread();
            background.countDown();
        }
    }

    @Test
    public void rxBusDeliversByCodeAndThreadUntilUnregistered() throws Exception {
        Listener listener = new Listener();
        RxBus.getInstance().register(listener);
        RxBus.getInstance().post(7, "a");
        RxBus.getInstance().post(8, "b");
        RxBus.getInstance().post(7, 42); // wrong type for the code: dropped
        // Code 7 uses the default mode and has already been delivered when post returns, while the
        // code 8 delivery is still queued on the main looper.
        assertEquals(Arrays.asList("a"), listener.received);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a", "main:b:true"), listener.received);
        // A null payload still reaches the method that takes no arguments.
        RxBus.getInstance().post(9, null);
        assertTrue(listener.background.await(5, TimeUnit.SECONDS));
        // NEW_THREAD delivery must not run on the posting thread.
        assertNotEquals(Thread.currentThread(), listener.backgroundThread);

        RxBus.getInstance().unregister(listener);
        RxBus.getInstance().post(7, "c");
        // After unregister the size stays at 2, so "c" never arrives.
        assertEquals(2, listener.received.size());
    }

    interface Echo {
        @GET("echo")
        Call<ResponseBody> echo();
    }

    @Test
    public void serviceCreatorGoesThroughInterceptorsOnlineAndCacheOffline() throws Exception {
        List<Headers> seen = new ArrayList<>();
        // Port 0 lets the system pick a free port; the handler records each request's headers and
        // numbers its replies.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            Headers.Builder headers = new Headers.Builder();
            exchange.getRequestHeaders().forEach((k, v) -> headers.add(k, v.get(0)));
            seen.add(headers.build());
            byte[] body = ("hello " + seen.size()).getBytes(StandardCharsets.UTF_8);
            // The server forbids caching, yet the client sees public, max-age=0, so the created
            // service rewrites the response's Cache-Control.
            exchange.getResponseHeaders().add("Cache-Control", "no-store");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Echo echo = ServiceCreator.createService(Echo.class,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            Response<ResponseBody> online = echo.echo().execute();
            assertEquals("hello 1", online.body().string());
            assertEquals("public, max-age=0", online.headers().get("Cache-Control"));
            Headers request = seen.get(0);
            // Headers the created service adds to every request; only their shape is checked here.
            assertEquals(38, request.get("token").length());
            assertTrue(request.get("token").startsWith("10"));
            assertTrue(request.get("tcache").length() > 2);

            ConnectivityManager connectivity = (ConnectivityManager) AppUtils.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, the client treats the device as offline.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            Response<ResponseBody> offline = echo.echo().execute();
            // Offline, the earlier body comes back from the cache and the server sees no second
            // request.
            assertEquals("hello 1", offline.body().string());
            assertEquals(1, seen.size());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Plain fields only; the round trip must restore both.
     */
    public static class Item {
        String name;
        int count;
    }

    @Test
    public void spUtilsKeepsListsAndAnEmptyOneReplacesThem() {
        Item item = new Item();
        item.name = "x";
        item.count = 3;
        // The same item twice: duplicates are kept.
        SpUtils.putList("items", Arrays.asList(item, item));
        List<Item> read = SpUtils.getList("items", Item.class);
        assertEquals(2, read.size());
        assertEquals("x", read.get(1).name);
        assertEquals(3, read.get(1).count);
        // Storing an empty list overwrites the old one rather than leaving it in place.
        SpUtils.putList("items", new ArrayList<Item>());
        assertTrue(SpUtils.getList("items", Item.class).isEmpty());
        // A missing key and unparsable stored text both read back as an empty list, not null.
        assertTrue(SpUtils.getList("missing", Item.class).isEmpty());
        SpUtils.putString2(AppUtils.getContext(), "broken", "{not an array");
        assertTrue(SpUtils.getList("broken", Item.class).isEmpty());
    }

    @Test
    public void runOnUiThreadRunsAtOnceOnMainAndQueuesFromOthers() throws Exception {
        List<String> runs = new ArrayList<>();
        // The test runs on the main looper's thread, so the action runs at once.
        AppUtils.runOnUiThread(() -> runs.add("main"));
        assertEquals(Arrays.asList("main"), runs);
        Thread worker = new Thread(() -> AppUtils.runOnUiThread(() -> runs.add("posted")));
        worker.start();
        worker.join();
        // From another thread the action is only posted, so it waits until the main looper idles.
        assertFalse(runs.contains("posted"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("main", "posted"), runs);
    }
}
