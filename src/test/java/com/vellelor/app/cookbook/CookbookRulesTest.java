/*
 * Checks the base library's shared rules against a local HTTP server: how reply envelopes map to
 * results, how cached replies age and how refresh skips them, annotation binding of views and
 * clicks, a DES round trip, JSON reads with defaults, and a load task's callbacks. Before each
 * test a server on a free port answers every request with the current reply and status fields and
 * counts hits; post sets the reply and sends through VelleLorDataHelper, whose result the tests
 * inspect. JUnit makes a new instance for each test, so status and hits start at 200 and 0 every
 * time.
 */
package com.vellelor.app.cookbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.vellelor.app.cookbook.cache.db.VelleLorDBCache;
import com.vellelor.app.cookbook.data.VelleLorDataHelper;
import com.vellelor.app.cookbook.data.json.JSONUtils;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.http.ResultEnum;
import com.vellelor.app.cookbook.ioc.AnnotateUtil;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.AsyncLoadDataListenerEx;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.utlis.DESUtils;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The base library's rules that every job rests on: the reply envelope, the cache, binding, DES, JSON, tasks. */
@RunWith(RobolectricTestRunner.class)
public class CookbookRulesTest {

    private HttpServer server;
    /**
     * Written by the test thread and read by the server's handler thread, hence volatile, as with
     * status and hits.
     */
    private volatile String reply;
    private volatile int status = 200;
    private volatile int hits;
    private String url;
    private Application context;

    /**
     * Turns the reply's data object into its name string; a missing data object or name gives
     * null.
     */
    private final JsonCreator<String> nameCreator = new JsonCreator.StringJsonCreator() {
        @Override
        public String createFromJSONObject(JSONObject data) {
            return data == null ? null : data.optString("name", null);
        }
    };

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, so url is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits++;
            // The length sent is the UTF-8 byte count, not the character count, so the declared
            // length matches the body when a reply holds Chinese text.
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/fn";
    }

    @After
    public void stopServer() {
        // Stops at once so the next test's server starts without waiting.
        server.stop(0);
    }

    /**
     * Every call uses the same cache key "k", so within one test each post reads and writes the
     * same cache entry; refresh and aging are passed through unchanged.
     */
    private ClientHttpResult post(String body, boolean refresh, VelleLorDataHelper.CacheAging aging) {
        reply = body;
        return VelleLorDataHelper.post(context, url, null, "{}", nameCreator, "k", refresh, aging);
    }

    @Test
    public void serverCodesMapToResults() {
        // Code 0 means success: the bo is what nameCreator made from data, and getData keeps the
        // data object as raw JSON text.
        ClientHttpResult ok = post("{\"code\":0,\"msg\":\"\",\"data\":{\"name\":\"邻金\"}}", true,
                VelleLorDataHelper.CacheAging.NOCACHE);
        assertTrue(ok.isSuccess());
        assertEquals("邻金", ok.getBo());
        assertEquals("{\"name\":\"邻金\"}", ok.getData());

        // A reply without a code counts as a failure.
        assertEquals(ResultEnum.FAIL, post("{\"msg\":\"x\"}", true, VelleLorDataHelper.CacheAging.NOCACHE).getCode());
        // Code 3 means the login has lapsed, and the server's msg becomes the result's message.
        ClientHttpResult lost = post("{\"code\":3,\"msg\":\"登录过期\"}", true, VelleLorDataHelper.CacheAging.NOCACHE);
        assertEquals(ResultEnum.LOGIN_LOSE, lost.getCode());
        assertTrue(lost.isLoginInvalid());
        assertEquals("登录过期", lost.getMessage());
        assertEquals(ResultEnum.LOGIN_SOLE, ResultEnum.result(-1));
        assertEquals(ResultEnum.NOT_LOGIN, ResultEnum.result(40));
        assertEquals(ResultEnum.TOKEN_ERROR, ResultEnum.result(-3));
        // 41 is not among the codes named, and the test expects it to map to FAIL.
        assertEquals(ResultEnum.FAIL, ResultEnum.result(41));
        // A body that isn't JSON gives DATA_ERROR, while an empty body gives NO_DATA.
        assertEquals(ResultEnum.DATA_ERROR, post("not json", true, VelleLorDataHelper.CacheAging.NOCACHE).getCode());
        assertEquals(ResultEnum.NO_DATA, post("", true, VelleLorDataHelper.CacheAging.NOCACHE).getCode());
        // A 500 status fails even though the body says code 0, so a good envelope can't turn a
        // failed status into success.
        status = 500;
        assertFalse(post("{\"code\":0}", true, VelleLorDataHelper.CacheAging.NOCACHE).isSuccess());
    }

    @Test
    public void cachedRepliesAgeAndRefreshBypassesThem() {
        // With refresh off, the first post reaches the server and its reply is cached under "k"
        // for a day.
        post("{\"code\":0,\"data\":{\"name\":\"first\"}}", false, VelleLorDataHelper.CacheAging.DAYS_1);
        ClientHttpResult cached = post("{\"code\":0,\"data\":{\"name\":\"second\"}}", false,
                VelleLorDataHelper.CacheAging.DAYS_1);
        // The second post is answered from the cache, so its new reply is never fetched and hits
        // stays at 1.
        assertEquals("first", cached.getBo());
        assertEquals(1, hits);
        // Refresh true skips the still-fresh cached entry, reaches the server again and returns
        // the new name.
        assertEquals("second", post("{\"code\":0,\"data\":{\"name\":\"second\"}}", true,
                VelleLorDataHelper.CacheAging.DAYS_1).getBo());
        assertEquals(2, hits);

        VelleLorDBCache cache = new VelleLorDBCache();
        // A lifetime of 0 makes the entry expire at once, so get returns null; with 60 it is still
        // there until removeByKey drops it.
        cache.put(context, "old", "{\"name\":\"old\"}", 0);
        assertNull(cache.get(context, "old"));
        cache.put(context, "fresh", "{\"name\":\"fresh\"}", 60);
        assertEquals("{\"name\":\"fresh\"}", cache.get(context, "fresh"));
        cache.removeByKey(context, "fresh");
        assertNull(cache.get(context, "fresh"));
    }

    /** A holder bound the way the library's views bind themselves. */
    public static class Holder implements View.OnClickListener {
        /**
         * Bound the way the library's views bind themselves: initBindView fills the annotated
         * fields from the root, and since ok has click=true its clicks come to onClick, which
         * should call onOk as clickEvent names.
         */
        @BindView(id = R.id.ok, click = true, clickEvent = "onOk")
        Button ok;
        @BindView(id = R.id.content)
        TextView content;
        /**
         * Counts calls to onOk, which the test expects a single click to reach once.
         */
        int okClicks;

        public void onOk(View v) {
            okClicks++;
        }

        /**
         * Hands the clicked view to AnnotateUtil, which the test expects to call the method named
         * by that view's clickEvent.
         */
        @Override
        public void onClick(View v) {
            AnnotateUtil.invokeMehode(v, this);
        }
    }

    @Test
    public void bindViewSetsFieldsAndWiresClickEvents() {
        // The views are built by hand with the ids the annotations name, so binding is checked
        // without a layout file.
        LinearLayout root = new LinearLayout(context);
        Button ok = new Button(context);
        ok.setId(R.id.ok);
        TextView content = new TextView(context);
        content.setId(R.id.content);
        root.addView(ok);
        root.addView(content);

        Holder holder = new Holder();
        AnnotateUtil.initBindView(holder, root);
        // assertSame shows the fields hold the very views found under those ids in root.
        assertSame(ok, holder.ok);
        assertSame(content, holder.content);
        // One click on ok reaching onOk shows that click=true made the holder the listener and
        // clickEvent picked the method.
        ok.performClick();
        assertEquals(1, holder.okClicks);
    }

    @Test
    public void desRoundTripsAndJsonFallsBackToDefaults() throws Exception {
        // Encrypting and decrypting with the same key bytes and second argument gives the
        // plaintext back, while the ciphertext must differ from it.
        String secret = DESUtils.encryptDES("abc123", "salt#&@!".getBytes(), "wy$@tere");
        assertNotEquals("abc123", secret);
        assertEquals("abc123", DESUtils.decryptDES(secret, "salt#&@!".getBytes(), "wy$@tere"));

        JSONObject json = new JSONObject("{\"n\":\"12\",\"s\":null,\"o\":{\"a\":1},\"arr\":[1]}");
        // The string "12" is read as the int 12, so numbers sent as text still parse.
        assertEquals(12, JSONUtils.getInt(json, "n", 0));
        // A missing key gives the default, 7.
        assertEquals(7L, JSONUtils.getLong(json, "missing", 7));
        // An explicit JSON null counts as absent and yields the default "d", not the text "null".
        assertEquals("d", JSONUtils.getString(json, "s", "d"));
        assertEquals(1, JSONUtils.getJSONObject(json, "o", null).getInt("a"));
        // Asking for an array as an object gives the default rather than an error.
        assertNull(JSONUtils.getJSONObject(json, "arr", null));
        assertEquals(1, JSONUtils.getJSONArray(json, "arr").length());
    }

    @Test
    public void loadDataTaskCallsItsListener() {
        final List<String> calls = new ArrayList<>();
        AsyncLoadDataListenerEx listener = new AsyncLoadDataListenerEx() {
            // Runs as the task's load step: it publishes "half" as progress and returns "done"
            // plus the LoadData's what, 5, giving "done5".
            @Override
            public Object onGetAsyncLoadData(LoadDataAsyncTask task, LoadDataAsyncTask.LoadData loadData) {
                task.publishProcessData("half");
                return "done" + loadData.what;
            }

            @Override
            public void onAsyncLoadUpdateDataProcess(LoadDataAsyncTask.LoadData loadData, Object... process) {
                calls.add("progress:" + process[0]);
            }

            @Override
            public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object result) {
                calls.add("completed:" + result);
            }

            @Override
            public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData loadData) {
                calls.add("canceled");
            }
        };
        // Progress and completion come back as main-looper callbacks, so the loop below idles the
        // main looper in 10 ms steps until both have arrived or 5 seconds pass.
        new LoadDataAsyncTask(context, listener, new LoadDataAsyncTask.LoadData(5)).execute();
        long end = System.currentTimeMillis() + 5000;
        while (calls.size() < 2 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        // Progress is recorded before completion, and the canceled callback never fires.
        assertEquals("[progress:half, completed:done5]", calls.toString());
    }
}
