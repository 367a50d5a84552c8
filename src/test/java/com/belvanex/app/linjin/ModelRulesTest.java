/*
 * Robolectric unit tests of the model layer: BaseBus.getHeader's request headers and MD5 sign, the
 * JSON creators that turn reply objects into business objects, list and page wrappers, and
 * OrderState with the order list buttons it drives. The login reply is parsed by LoginBo's
 * creator, and its user and second group are set on the application, which is where getHeader
 * reads the user id, token and group id. The creators are fed JSON shapes of the API's replies and
 * checked for which fields they read, which key they look under and what they return on empty or
 * null input.
 */
package com.belvanex.app.linjin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.upgrade.AppUpgradeBo;
import com.vellelor.app.cookbook.utlis.MD5Util;
import com.belvanex.app.linjin.adapter.center.OrderListAdapter;
import com.belvanex.app.linjin.bo.BaseEntityJsonCreator;
import com.belvanex.app.linjin.bo.BaseEntityListJsonCreator;
import com.belvanex.app.linjin.bo.BaseGsonCreator;
import com.belvanex.app.linjin.bo.BasePageListJsonCreator;
import com.belvanex.app.linjin.bo.ExpressInfoBO;
import com.belvanex.app.linjin.bo.LoginBo;
import com.belvanex.app.linjin.bo.PicBo;
import com.belvanex.app.linjin.bo.UpdateBo;
import com.belvanex.app.linjin.bo.center.DispatchAddressBo;
import com.belvanex.app.linjin.bo.center.OrderBo;
import com.belvanex.app.linjin.bo.center.OrderButlerInfoBo;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bo.message.QuerEventBo;
import com.belvanex.app.linjin.bus.BaseBus;
import com.belvanex.app.linjin.config.LinjinConfigurationFactory;
import com.belvanex.app.linjin.util.OrderState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the model layer: request headers and sign, the JSON creators on API.md shapes, order states. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    /**
     * A login reply with a user, a default address with its room, a coupon, and two groups where
     * only the second is front and carries one user group with a room. The address's isDefault is
     * false here, so the test can show that the creator marks the default address as default
     * anyway.
     */
    private static final String LOGIN_REPLY = "{\"id\":7001,\"phone\":\"13810000001\",\"nickname\":\"小林\","
            + "\"realname\":\"林一\",\"token\":\"tk-13810000001\",\"isAuth\":true,\"balance\":12.5,\"sex\":0,"
            + "\"defaultAddress\":{\"id\":31,\"username\":\"林一\",\"phone\":\"13810000001\",\"groupName\":\"阳光小区\","
            + "\"detailedAddress\":\"3栋2单元\",\"isDefault\":false,\"room\":{\"id\":5,\"buildingNo\":\"3\",\"roomNo\":\"201\"}},"
            + "\"coupon\":{\"id\":9,\"couponCode\":\"NEW10\",\"couponAmount\":10,\"couponName\":\"新人券\","
            + "\"consumeQuotaLimit\":50,\"serviceRestrictions\":1,\"usedStatus\":1},"
            + "\"groups\":[{\"id\":101,\"name\":\"阳光小区\",\"front\":false,\"oc\":true},"
            + "{\"id\":102,\"name\":\"月亮花园\",\"front\":true,\"englishName\":\"moon\","
            + "\"userGroups\":[{\"id\":77,\"room\":{\"id\":8,\"buildingNo\":\"1\",\"unitNo\":\"2\",\"floorNo\":\"3\",\"roomNo\":\"301\"}}]}]}";

    private static LinjinApplication app() {
        // The Robolectric application is the one the code under test uses, so state set on it is
        // what getHeader reads.
        return (LinjinApplication) RuntimeEnvironment.getApplication();
    }

    private static LoginBo login(String reply) throws Exception {
        // The reply text is parsed to a JSONObject and handed to LoginBo's creator, whose result
        // is cast back to LoginBo.
        return (LoginBo) LoginBo.LOGINUSER_CREATOR.createFromJSONObject(new JSONObject(reply));
    }

    @Test
    public void getHeader_signsWithConfiguredUserAndToken_exemptsListedFunctions_dropsAllWhenLoggedOut()
            throws Exception {
        LinjinApplication app = app();
        LoginBo loginBo = login(LOGIN_REPLY);
        app.setCurrentUser(loginBo.userBo);
        // Group index 1 has id 102, which is expected later as group_id "102".
        app.setCurrentCell(loginBo.groups.get(1));

        // Taken before the call, so the returned timestamp must be no earlier than this moment.
        long before = System.currentTimeMillis();
        Map<String, String> h = BaseBus.getHeader(app, 27, "queryuserinfo");
        String timestamp = h.get("timestamp");
        assertTrue(Long.parseLong(timestamp) >= before);
        assertEquals("7001", h.get("userId"));
        // The sign is the MD5 of the number argument, the timestamp, a configured secret and the
        // user's token joined in that order; for 27 and timestamp T it is MD5("27" + T + secret +
        // token).
        assertEquals(MD5Util.MD5("27" + timestamp + "YOUR_SIGN_SECRET" + "tk-13810000001"), h.get("sign"));
        assertEquals("102", h.get("group_id"));
        assertNotNull(h.get("client_type"));
        assertEquals("ANDROID", h.get("client_os"));
        assertFalse("the token itself is never sent", h.containsValue("tk-13810000001"));

        // exempt names match exactly: "login" goes unsigned, "order/getMyOrderList" is signed
        Map<String, String> exempt = BaseBus.getHeader(app, 27, "login");
        assertNull(exempt.get("userId"));
        assertNull(exempt.get("sign"));
        assertNull(exempt.get("timestamp"));
        assertEquals("102", exempt.get("group_id"));
        assertNotNull(BaseBus.getHeader(app, 2, "order/getMyOrderList").get("sign"));
        // Exemption is by exact name, so a name carrying a suffix is also listed and unsigned.
        assertNull(BaseBus.getHeader(app, 2, "registersubmit_0.9").get("sign"));

        // group_id only while a cell is set, and never left behind in the configured headers
        app.setCurrentCell(null);
        // Without a current cell, group_id is left out of the result and also absent from the
        // configured headers that getHeader starts from.
        assertFalse(BaseBus.getHeader(app, 2, "queryuserinfo").containsKey("group_id"));
        assertFalse(LinjinConfigurationFactory.getSetting(app).getHeaders().containsKey("group_id"));

        app.logout(3);
        // After logout, a call that needs signing gets null headers, while exempt names still get
        // the client headers.
        assertNull(BaseBus.getHeader(app, 2, "queryuserinfo"));
        Map<String, String> loggedOutExempt = BaseBus.getHeader(app, 2, "getcode");
        assertNotNull(loggedOutExempt.get("client_type"));
        assertNull(loggedOutExempt.get("userId"));
    }

    @Test
    public void loginCreator_readsUserCouponAndGroupsOfTheLoginReply() throws Exception {
        LoginBo loginBo = login(LOGIN_REPLY);
        assertEquals(7001, loginBo.userBo.getId());
        assertEquals("tk-13810000001", loginBo.userBo.getToken());
        assertEquals("林一", loginBo.userBo.getRealname());
        assertEquals("13810000001", loginBo.userBo.getSecretPhone());
        assertEquals(0, loginBo.userBo.getSex());
        // The balance comes through as a floating value; 12.5 is compared within 0.001.
        assertEquals(12.5, loginBo.userBo.getBalance(), 0.001);
        DispatchAddressBo address = loginBo.userBo.getDefaultAddress();
        assertEquals(31, address.getId());
        assertEquals("3栋2单元", address.getDetailedAddress());
        assertEquals("201", address.getRoom().getRoomNo());
        // The reply said false, yet the address is read as the user's default.
        assertTrue("the user's default address is marked default", address.isDefault());

        assertEquals("NEW10", loginBo.coupon.getCouponCode());
        assertEquals(10f, loginBo.coupon.getCouponAmount(), 0.001);
        assertEquals(50f, loginBo.coupon.getConsumeQuotaLimit(), 0.001);

        assertEquals(2, loginBo.groups.size());
        GroupBo moon = loginBo.groups.get(1);
        assertEquals(102, moon.getId());
        // The front flag is read per group: true for 102, false for 101.
        assertTrue(moon.isFront());
        assertFalse(loginBo.groups.get(0).isFront());
        assertEquals("moon", moon.getEnglishName());
        assertEquals(77, moon.getUserGroups().get(0).getId());
        assertEquals("301", moon.getUserGroups().get(0).getRoom().getRoomNo());

        // The reply has both realName and realname; realName wins, and pswphone supplies the
        // secret phone.
        LoginBo bare = login("{\"id\":7002,\"realName\":\"甲\",\"realname\":\"乙\",\"pswphone\":\"13810000009\"}");
        assertEquals("甲", bare.userBo.getRealname());
        assertEquals("13810000009", bare.userBo.getSecretPhone());
        assertNull(bare.coupon);
        assertNull(bare.groups);
        assertNull(bare.userBo.getDefaultAddress());
        // Missing parts read as null, and a null reply gives a null LoginBo.
        assertNull(LoginBo.LOGINUSER_CREATOR.createFromJSONObject(null));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void baseCreators_bindDataObjectsListsAndPagesOfApiShapes() throws Exception {
        // BaseEntityJsonCreator (fastjson): an address as user/getDispatchAddress items come
        DispatchAddressBo address = (DispatchAddressBo) new BaseEntityJsonCreator<DispatchAddressBo>(
                DispatchAddressBo.class).createFromJSONObject(new JSONObject("{\"id\":41,\"username\":\"王\","
                        + "\"phone\":\"13810000002\",\"address\":\"阳光小区\",\"groupName\":\"阳光小区\","
                        + "\"detailedAddress\":\"9栋\",\"isDefault\":true,\"room\":{\"id\":3,\"buildingNo\":\"9\"}}"));
        assertEquals(41, address.getId());
        assertEquals("13810000002", address.getPhone());
        assertTrue(address.isDefault());
        assertEquals("9", address.getRoom().getBuildingNo());
        // parse is a second path into DispatchAddressBo; it must read isDefault just as the
        // creator does.
        DispatchAddressBo parsed = new DispatchAddressBo();
        parsed.parse(new org.json.JSONObject("{\"id\":41,\"isDefault\":true}"));
        assertTrue("parse reads the default flag too", parsed.isDefault());
        // An empty object gives null rather than a blank address, and so does a null reply.
        assertNull(new BaseEntityJsonCreator<DispatchAddressBo>(DispatchAddressBo.class)
                .createFromJSONObject(new JSONObject("{}")));
        assertNull(new BaseEntityJsonCreator<DispatchAddressBo>(DispatchAddressBo.class).createFromJSONObject(null));

        // BaseGsonCreator: the delivery staff of order/getButler, exact names, id from Entity
        OrderButlerInfoBo butler = (OrderButlerInfoBo) new BaseGsonCreator<OrderButlerInfoBo>(OrderButlerInfoBo.class)
                .createFromJSONObject(new JSONObject("{\"id\":12,\"name\":\"张师傅\",\"icon\":\"http://x/i.png\","
                        + "\"gender\":1,\"star\":4,\"phone\":\"13810000003\"}"));
        // The id is read though it belongs to Entity, while the other fields must match the JSON
        // names exactly.
        assertEquals(12, butler.getId());
        assertEquals("张师傅", butler.getName());
        assertEquals(4, butler.getStar());
        assertEquals("13810000003", butler.getPhone());
        // As with the fastjson creator, an empty object gives null.
        assertNull(new BaseGsonCreator<OrderButlerInfoBo>(OrderButlerInfoBo.class)
                .createFromJSONObject(new JSONObject("{}")));

        // BaseEntityListJsonCreator: "list" by default, or the named key; missing key null, empty list empty
        List<GroupBo> groups = (List<GroupBo>) new BaseEntityListJsonCreator<GroupBo>(GroupBo.class)
                .createFromJSONObject(new JSONObject("{\"list\":[{\"id\":101,\"name\":\"阳光小区\",\"front\":true}]}"));
        assertEquals(101, groups.get(0).getId());
        assertTrue(groups.get(0).isFront());
        List<PicBo> albums = (List<PicBo>) new BaseEntityListJsonCreator<PicBo>(PicBo.class, "albums")
                .createFromJSONObject(new JSONObject("{\"albums\":[{\"id\":1,\"name\":\"门\",\"url\":\"http://x/1.jpg\"},"
                        + "{\"id\":2,\"name\":\"园\",\"url\":\"http://x/2.jpg\"}]}"));
        assertEquals(Arrays.asList("http://x/1.jpg", "http://x/2.jpg"),
                Arrays.asList(albums.get(0).url, albums.get(1).url));
        // A creator keyed on "albums" ignores the "list" key and returns null when its own key is
        // missing.
        assertNull(new BaseEntityListJsonCreator<PicBo>(PicBo.class, "albums")
                .createFromJSONObject(new JSONObject("{\"list\":[]}")));
        assertTrue(new BaseEntityListJsonCreator<PicBo>(PicBo.class, "albums")
                .createFromJSONObject(new JSONObject("{\"albums\":[]}")).isEmpty());

        // BasePageListJsonCreator: totalCount across all pages plus the page's rows
        JsonCreator.PageList<OrderBo> page = (JsonCreator.PageList<OrderBo>) (Object) new BasePageListJsonCreator<OrderBo>(
                OrderBo.class).createFromJSONObject(new JSONObject("{\"totalCount\":23,\"list\":[{\"id\":5,"
                        + "\"number\":\"N20240001\",\"state\":7,\"stateName\":\"待评价\",\"count\":3,\"totalOrderPrice\":36.5,"
                        + "\"shop\":{\"id\":2,\"name\":\"便利店\",\"goodsList\":[{\"id\":9,\"name\":\"米\",\"price\":12.5,"
                        + "\"totals\":2}]}}]}"));
        // getSum is totalCount across all pages, not the size of this page's list.
        assertEquals(23, page.getSum());
        OrderBo order = page.getList().get(0);
        assertEquals("N20240001", order.getNumber());
        assertEquals(7, order.getState());
        assertEquals(36.5f, order.getTotalOrderPrice(), 0.001);
        assertEquals("便利店", order.getShop().getName());
        // A goods line's total price is price times count: 12.5 × 2 = 25.
        assertEquals(25f, order.getGoodsList().get(0).getTotalPrice(), 0.001);
        // Keyed on "orders" while the reply has only "list": the sum reads as 0 and the list as
        // null.
        JsonCreator.PageList<?> noRows = new BasePageListJsonCreator<OrderBo>(OrderBo.class, "orders")
                .createFromJSONObject(new JSONObject("{\"list\":[{\"id\":1}]}"));
        assertEquals(0, noRows.getSum());
        assertNull(noRows.getList());
        assertNull(new BasePageListJsonCreator<OrderBo>(OrderBo.class).createFromJSONObject(null));
    }

    @Test
    public void customCreators_readUpdateExpressAndEventReplies() throws Exception {
        // checkupdate: empty data means no update
        assertNull(UpdateBo.UPDATE_CREATOR.createFromJSONObject(new JSONObject("{}")));
        UpdateBo update = (UpdateBo) UpdateBo.UPDATE_CREATOR.createFromJSONObject(new JSONObject(
                "{\"version_name\":\"2.1\",\"version_path\":\"http://127.0.0.1/app.apk\",\"version_content\":\"修复\","
                        + "\"version_size\":2048,\"version_submittime\":1700000000000,\"version_mode\":2}"));
        // The release date is formatted from the submit time in milliseconds; only its leading
        // part is compared.
        assertTrue(update.getReleaseDate().startsWith("2023-11-1"));
        // convert maps the update into AppUpgradeBo, carrying the path as the download url along
        // with the name and content.
        AppUpgradeBo upgrade = update.convert(app());
        assertEquals("http://127.0.0.1/app.apk", upgrade.getUrl());
        assertEquals("2.1", upgrade.getVname());
        assertEquals("修复", upgrade.getContent());
        assertTrue("mode 2 is a forced upgrade", upgrade.isImportant());
        // Mode 1 gives an upgrade that isn't forced.
        assertFalse(((UpdateBo) UpdateBo.UPDATE_CREATOR.createFromJSONObject(new JSONObject(
                "{\"version_name\":\"2.2\",\"version_mode\":1}"))).convert(app()).isImportant());

        // post/query_express
        ExpressInfoBO express = (ExpressInfoBO) ExpressInfoBO.QUERYINFO_CREATOR.createFromJSONObject(new JSONObject(
                "{\"expressNo\":\"SF100\",\"posterCompany\":\"SF\",\"posterPhone\":\"13810000004\",\"postTime\":1700000000000}"));
        assertEquals("SF100", express.getExpressNO());
        assertEquals("SF", express.getPosterCompany());
        // postTime stays the raw milliseconds value.
        assertEquals(1700000000000L, express.getPostTime());
        assertEquals("a missing state reads as 1", 1, express.getState());
        assertNull(ExpressInfoBO.QUERYINFO_CREATOR.createFromJSONObject(null));

        // query_message, category 500 (Gson, exact names)
        QuerEventBo event = (QuerEventBo) QuerEventBo.QUER_EVENT.createFromJSONObject(new JSONObject(
                "{\"id\":88,\"category\":500,\"catalog\":1,\"linkId\":6,\"title\":\"领取\",\"readState\":0,"
                        + "\"sendtime\":1700000000000,\"activity\":{\"title\":\"中秋\",\"content\":\"月饼\",\"state\":2,"
                        + "\"address\":\"物业\",\"qrCode\":\"QUJD\",\"fetchCode\":\"F1\"}}"));
        assertEquals(88, event.getId());
        assertEquals(500, event.getCategory());
        assertEquals(1700000000000L, event.getSendtime());
        // The nested activity object is mapped into the event's EventBo, read with getEventBo.
        assertEquals("中秋", event.getEventBo().getTitle());
        assertEquals(2, event.getEventBo().getState());
        assertEquals("F1", event.getEventBo().getFetchCode());
        assertNull(QuerEventBo.QUER_EVENT.createFromJSONObject(null));
    }

    @Test
    public void orderState_namesEachStateAndTheListOffersItsAction() {
        // result maps a state code to a state and message names it; codes 0 and 3 to 6 each have
        // their own name.
        assertEquals("待支付", OrderState.message(OrderState.result(0)));
        assertEquals("待接单", OrderState.message(OrderState.result(3)));
        assertEquals("服务中", OrderState.message(OrderState.result(4)));
        assertEquals("配送中", OrderState.message(OrderState.result(5)));
        assertEquals("待确认", OrderState.message(OrderState.result(6)));
        for (int code : new int[] {7, 8, 9}) {
            assertEquals("服务完成", OrderState.message(OrderState.result(code)));
            // States 7, 8 and 9 share the name 服务完成, but to() gives back the code each came from.
            assertEquals(code, OrderState.result(code).to());
        }
        assertEquals("已关闭", OrderState.message(OrderState.result(10)));
        // Codes 1 and 2 have no state, so result returns null for them.
        assertNull(OrderState.result(1));
        assertNull(OrderState.result(2));

        // each state's button and what a click on it does in the order list
        final List<String> actions = new ArrayList<String>();
        List<OrderBo> orders = new ArrayList<OrderBo>();
        // State 2 is included to show a code with no OrderState, which falls back to the server's
        // state name.
        int[] states = {0, 3, 4, 5, 6, 7, 8, 10, 2};
        for (int state : states) {
            // Each order is numbered "N" plus its state and gets the server name "服务端状态" plus its
            // state, so the actions and the fallback label can be told apart.
            orders.add(new OrderBo("N" + state, state, "服务端状态" + state, 1, 10f, 0, 0, null, null));
        }
        OrderListAdapter adapter = new OrderListAdapter(app(), orders);
        adapter.setOnOrderItemClickListener(new OrderListAdapter.OnOrderItemClickListener() {
            public void onCancelOrder(OrderBo o) { actions.add("cancel " + o.getNumber()); }
            public void onReceivedGoods(OrderBo o) { actions.add("confirm " + o.getNumber()); }
            public void onPayorder(OrderBo o) { actions.add("pay " + o.getNumber()); }
            public void onEvaluate(OrderBo o) { actions.add("evaluate " + o.getNumber()); }
            public void onToOrderDetail(OrderBo o) { actions.add("detail " + o.getNumber()); }
        });
        String[] buttons = new String[states.length];
        for (int i = 0; i < states.length; i++) {
            // Each row is drawn directly from the adapter with a fresh parent, so no list layout
            // is needed.
            View row = adapter.getView(i, null, new FrameLayout(app()));
            TextView submit = (TextView) row.findViewById(R.id.btn_order_list_submit);
            boolean shown = row.findViewById(R.id.llt_order_list_buttons).getVisibility() == View.VISIBLE;
            // A dash marks a row whose button bar is hidden; otherwise the submit button's text is
            // kept.
            buttons[i] = shown ? submit.getText().toString() : "-";
            if (shown) {
                // The submit button is clicked before cancel in each row, which is why "pay N0"
                // comes before "cancel N0" in the recorded actions.
                submit.performClick();
            }
            if (row.findViewById(R.id.btn_order_list_cancel).getVisibility() == View.VISIBLE) {
                row.findViewById(R.id.btn_order_list_cancel).performClick();
            }
            if (states[i] == 2) {
                // With no OrderState for code 2, the row shows the order's own state name.
                assertEquals("服务端状态2",
                        ((TextView) row.findViewById(R.id.tv_order_list_state)).getText().toString());
            }
        }
        // State 0 offers pay, states 3 to 6 confirm service and 7 evaluate; 8, 10 and 2 show no
        // buttons.
        assertEquals(Arrays.asList("支付", "确认服务", "确认服务", "确认服务", "确认服务", "评价", "-", "-", "-"),
                Arrays.asList(buttons));
        // Only state 0 also shows a cancel button, and each click reaches the listener method
        // matching its button.
        assertEquals(Arrays.asList("pay N0", "cancel N0", "confirm N3", "confirm N4", "confirm N5", "confirm N6",
                "evaluate N7"), actions);
    }
}
