package com.belvanex.app.linjin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvanex.app.linjin.ui.MainNeoActivity;
import com.belvanex.app.linjin.ui.user.LoginActivity;
import com.vellelor.app.cookbook.adapter.VelleLorEmptyView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

/** Drives the app as a user does: the launcher intent, typing, clicks; the stand-in server behind it. */
public final class AppDriver {

    private AppDriver() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper and the background work until the condition holds (at most 15 s). */
    public static void idleUntil(java.util.function.BooleanSupplier done) {
        idleUntil(done, 15000);
    }

    public static void idleUntil(java.util.function.BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Follows the next screen that the given one started, as the system would. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(app()).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        if (intent.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> screen = loadClass(intent.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(screen, intent).setup().get();
        if (shown instanceof MainNeoActivity && !shown.isFinishing()) {
            // the main screen checks for an upgrade as it starts, and the stand-in offers one:
            // its dialog shows before the test goes on, not over a dialog the test opens
            idleUntil(() -> ((LinjinApplication) app()).getUpdateBo() != null);
        }
        return shown;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the launcher activity as the launcher intent does and returns the screen it routes to;
     * on a first start the guide shows, and this passes it as the user does.
     */
    public static Activity launch() throws Exception {
        Activity shown = splash();
        return shown instanceof GuideActivity ? passGuide(shown) : shown;
    }

    /** Starts the launcher activity and returns the first screen it routes to. */
    public static Activity splash() throws Exception {
        StandInServer.start();
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        final Activity[] shown = new Activity[1];
        idleUntil(() -> (shown[0] = next(splash)) != null);
        return shown[0];
    }

    /** Pages to the guide's last picture, taps it and returns the screen it opens. */
    public static Activity passGuide(Activity guide) {
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        idleUntil(() -> false, 100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        return next(guide);
    }

    /** Posts a function to the stand-in server as a test harness (not through the app). */
    public static String post(String function, String body) throws Exception {
        return send("/api/" + function, body);
    }

    /** Posts a function signed as the user of that id and token (API.md §1.3); returns the whole reply. */
    public static com.alibaba.fastjson.JSONObject signed(String userId, String token, String function, String body)
            throws Exception {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = com.vellelor.app.cookbook.utlis.MD5Util.MD5(body.getBytes(StandardCharsets.UTF_8).length
                + timestamp + "YOUR_SIGN_SECRET" + token);
        return com.alibaba.fastjson.JSON.parseObject(send("/api/" + function, body,
                "userId", userId, "timestamp", timestamp, "sign", sign));
    }

    /** Posts to a test-only route of the stand-in (/test/...) and returns its JSON answer. */
    public static String test(String route, String body) throws Exception {
        return send(route, body);
    }

    /** Posts the body to a path of the stand-in with the given header names and values; its answer. */
    private static String send(String path, String body, String... headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.PORT + path).openConnection();
        for (int i = 0; i < headers.length; i += 2) {
            c.setRequestProperty(headers[i], headers[i + 1]);
        }
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A test-only route of the stand-in, its body given as a query (/test/...?name=value&...): its answer, or null. */
    public static String route(String pathAndQuery) throws Exception {
        String[] parts = pathAndQuery.split("\\?", 2);
        com.alibaba.fastjson.JSONObject body = new com.alibaba.fastjson.JSONObject();
        for (String pair : parts[1].split("&")) {
            body.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        Object answer = com.alibaba.fastjson.JSON.parse(test(parts[0], body.toJSONString()));
        return answer == null ? null : answer.toString();
    }

    /** The text that the view of that id under root shows. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Every view of the type under root. */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Takes the device's network away, as the system reports it; returns it for reloadOnline. */
    public static NetworkInfo offline() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        return network;
    }

    /** Once a list's empty view says there is no connection, gives the network back and taps reload. */
    public static void reloadOnline(VelleLorEmptyView empty, NetworkInfo network) {
        idleUntil(() -> empty.getCurrentEmptyType() == VelleLorEmptyView.EMPTY_TYPE.NO_CONNECT);
        org.junit.Assert.assertEquals(VelleLorEmptyView.EMPTY_TYPE.NO_CONNECT, empty.getCurrentEmptyType());
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        empty.findViewById(R.id.showing_btn_reload).performClick();
    }

    /** The last SMS code the stand-in "sent" to the phone (its test-only route). */
    public static String smsCode(String phone) throws Exception {
        return route("/test/smscode?phone=" + phone);
    }

    /** Creates the account on the stand-in, then logs in through the login screen. */
    public static Activity registerAndLogin(String phone, String password) throws Exception {
        register(phone, password);
        // the login starts afresh: screens that earlier ones started and nobody followed are left behind
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app(), LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.phone_text)).setText(phone);
        ((EditText) login.findViewById(R.id.password_text)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        final Activity[] shown = new Activity[1];
        idleUntil(() -> (shown[0] = next(login)) != null);
        return shown[0];
    }

    /** Creates the account on the stand-in (SMS code, operation code, registration in cell 101). */
    public static void register(String phone, String password) throws Exception {
        StandInServer.start();
        post("getcode", "{\"phone\":\"" + phone + "\",\"type\":2}");
        String operation = post("validateMobileCode", "{\"phone\":\"" + phone + "\",\"code\":\"" + smsCode(phone) + "\"}");
        String operationCode = operation.replaceAll(".*\"operationCode\":\"([^\"]+)\".*", "$1");
        post("registersubmit_0.9", "{\"phone\":\"" + phone + "\",\"operateCode\":\"" + operationCode
                + "\",\"password\":\"" + com.vellelor.app.cookbook.utlis.MD5Util.MD5(password)
                + "\",\"groupId\":101,\"invitePeoplePhone\":\"\"}");
    }
}
