package com.belvanex.app.linjin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvanex.app.linjin.bus.UserCenterBus;
import com.belvanex.app.linjin.ui.user.MyWalletActivity;
import com.belvanex.app.linjin.ui.view.SwipeRefreshListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet, coupon and delivery-address jobs J66–J71, each from the app's start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WalletAddressJobsTest {

    static LinjinApplication app() {
        return (LinjinApplication) AppDriver.app();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A stand-in test route: its answer, or null when it answers 404. */
    static String route(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + pathAndQuery).openConnection();
        if (c.getResponseCode() != 200) {
            return null;
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A recharge order made as the signed-in user; its number. */
    static String recharge(String money) {
        return (String) UserCenterBus.payWallet(app(), money).getBo();
    }

    /** The rows a list shows, each row's texts of the given ids joined with " ". */
    static List<String> rows(ListView list, int... ids) {
        List<String> rows = new ArrayList<String>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row.findViewById(ids[0]) != null) {
                StringBuilder texts = new StringBuilder();
                for (int id : ids) {
                    texts.append(texts.length() == 0 ? "" : " ").append(text(row, id));
                }
                rows.add(texts.toString());
            }
        }
        return rows;
    }

    /** Lets the screen's waiting dialog (its running load) finish. */
    static void settle() {
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    static Activity openFromMeTab(Activity main, int icon) {
        main.findViewById(R.id.rbtn_main_tab_my).performClick();
        AppDriver.idleUntil(() -> main.findViewById(icon) != null);
        main.findViewById(icon).performClick();
        return AppDriver.next(main);
    }

    @Test
    public void j66_walletBalanceAndMonths() throws Exception {
        Activity main = AppDriver.registerAndLogin("13920000066", "abc123");
        route("/test/confirmrecharge?number=" + recharge("30"));
        Activity wallet = openFromMeTab(main, R.id.iv_my_wallet);
        assertEquals(MyWalletActivity.class, wallet.getClass());
        ListView list = ((SwipeRefreshListView) wallet.findViewById(R.id.linjinlist)).getListView();
        AppDriver.idleUntil(() -> rows(list, R.id.tv_type_name).size() == 1);
        assertEquals("30.00", text(wallet, R.id.tv_wallet_balance));
        assertEquals("钱包充值 +30.00 充值成功", rows(list, R.id.tv_type_name, R.id.tv_price, R.id.tv_remark).get(0));
        Calendar month = Calendar.getInstance();
        String thisMonth = new SimpleDateFormat("yyyy年\nMM月").format(month.getTime());
        assertEquals(thisMonth, text(wallet, R.id.tv_history_date));

        wallet.findViewById(R.id.iv_history_left).performClick();
        month.add(Calendar.MONTH, -1);
        assertEquals(new SimpleDateFormat("yyyy年\nMM月").format(month.getTime()), text(wallet, R.id.tv_history_date));
        settle();
        assertTrue(rows(list, R.id.tv_type_name).isEmpty());

        wallet.findViewById(R.id.iv_history_right).performClick();
        AppDriver.idleUntil(() -> rows(list, R.id.tv_type_name).size() == 1);
        assertEquals(thisMonth, text(wallet, R.id.tv_history_date));
        ShadowToast.reset();
        wallet.findViewById(R.id.iv_history_right).performClick();
        assertEquals("已经是最新的账单啦~", ShadowToast.getTextOfLatestToast());
        assertEquals(thisMonth, text(wallet, R.id.tv_history_date));
    }
}
