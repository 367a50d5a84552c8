package com.belvanex.app.linjin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.belvanex.app.linjin.bo.LoginBo;
import com.belvanex.app.linjin.bo.center.DispatchAddressBo;
import com.belvanex.app.linjin.bus.UserBus;
import com.belvanex.app.linjin.bus.UserCenterBus;
import com.belvanex.app.linjin.bo.group.RoomBo;
import com.vellelor.app.cookbook.http.ClientHttpResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the wallet and address jobs rest on: one default address, a recharge paid only when confirmed. */
@RunWith(RobolectricTestRunner.class)
public class WalletAddressRulesTest {

    static LinjinApplication app() {
        return WalletAddressJobsTest.app();
    }

    /** The addresses on the stand-in, each as "name isDefault", as user/getDispatchAddress lists them. */
    static List<String> addresses() {
        JSONArray list = JSON.parseArray(UserCenterBus.getDispatchAddresss(app()).getData());
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            names.add(list.getJSONObject(i).getString("username") + " " + list.getJSONObject(i).getBooleanValue("isDefault"));
        }
        return names;
    }

    /** The default address the login reply (queryuserinfo) carries. */
    static DispatchAddressBo loginDefault() {
        return ((LoginBo) UserBus.queryUserInfo(app(), app().getCurrentUser().getId()).getBo()).userBo.getDefaultAddress();
    }

    static double loginBalance() {
        return ((LoginBo) UserBus.queryUserInfo(app(), app().getCurrentUser().getId()).getBo()).userBo.getBalance();
    }

    @Test
    public void addresses_oneDefaultAtATime() throws Exception {
        AppDriver.registerAndLogin("13920000081", "abc123");
        assertNull(loginDefault());
        DispatchAddressBo first = WalletAddressJobsTest.addAddress("甲", "13920000811", false);
        DispatchAddressBo second = WalletAddressJobsTest.addAddress("乙", "13920000812", false);
        assertEquals(Arrays.asList("甲 true", "乙 false"), addresses());
        assertEquals(first.getId(), loginDefault().getId());

        DispatchAddressBo third = WalletAddressJobsTest.addAddress("丙", "13920000813", true);
        assertEquals(Arrays.asList("甲 false", "乙 false", "丙 true"), addresses());
        assertEquals("丙", loginDefault().getUsername());

        assertTrue(UserCenterBus.editDispatchAddress(app(), second.getId(), "乙二", "13920000812", second.getId(),
                "锦江花园", "锦江花园", second.getRoom(), "2栋", true).isSuccess());
        assertEquals(Arrays.asList("甲 false", "乙二 true", "丙 false"), addresses());
        assertTrue(UserCenterBus.defaultDispatchAddress(app(), first.getId()).isSuccess());
        assertEquals(Arrays.asList("甲 true", "乙二 false", "丙 false"), addresses());
        assertEquals("甲", loginDefault().getUsername());

        assertTrue(UserCenterBus.deleteDispatchAddress(app(), first.getId()).isSuccess());
        assertEquals(Arrays.asList("乙二 false", "丙 false"), addresses());
        assertNull(loginDefault());
        WalletAddressJobsTest.addAddress("丁", "13920000814", false);
        assertEquals(Arrays.asList("乙二 false", "丙 false", "丁 true"), addresses());

        ClientHttpResult gone = UserCenterBus.defaultDispatchAddress(app(), first.getId());
        assertEquals("配送地址不存在", gone.getMessage());
        assertFalse(UserCenterBus.deleteDispatchAddress(app(), first.getId()).isSuccess());
        assertFalse(UserCenterBus.editDispatchAddress(app(), first.getId(), "甲", "13920000811", first.getId(),
                "锦江花园", "锦江花园", new RoomBo(), "", false).isSuccess());
        ClientHttpResult left = UserCenterBus.BatchDeleteDispatchAddress(app(), Arrays.asList(first.getId(), third.getId()));
        assertEquals(Arrays.asList("乙二 false", "丁 true"), addresses());
        assertEquals(2, JSON.parseArray(left.getData()).size());
    }

    @Test
    public void recharge_unpaidUntilItsPaymentIsConfirmedOnce() throws Exception {
        AppDriver.registerAndLogin("13920000082", "abc123");
        for (String bad : new String[]{"0", "-5", "abc"}) {
            ClientHttpResult refused = UserCenterBus.payWallet(app(), bad);
            assertFalse(refused.isSuccess());
            assertEquals("请输入正确的充值金额", refused.getMessage());
        }
        String first = WalletAddressJobsTest.recharge("20");
        String second = WalletAddressJobsTest.recharge("5.5");
        assertEquals(0.0, (Double) UserCenterBus.getUserBalance(app()).getBo(), 0);
        assertEquals(0, detail().size());
        assertEquals(0.0, loginBalance(), 0);

        assertEquals("20.00", AppDriver.route("/test/confirmrecharge?number=" + first));
        assertNull(AppDriver.route("/test/confirmrecharge?number=" + first));
        assertNull(AppDriver.route("/test/confirmrecharge?number=CZ0"));
        assertEquals(20.0, (Double) UserCenterBus.getUserBalance(app()).getBo(), 0);
        assertEquals("25.50", AppDriver.route("/test/confirmrecharge?number=" + second));
        assertEquals(25.5, (Double) UserCenterBus.getUserBalance(app()).getBo(), 0);
        assertEquals(25.5, loginBalance(), 0);
        JSONArray moves = detail();
        assertEquals(2, moves.size());
        assertEquals(5.5, moves.getJSONObject(0).getDoubleValue("payValue"), 0);
        assertEquals(3, moves.getJSONObject(1).getIntValue("orderType"));
    }

    /** This month's movements as wallet/getDetail lists them. */
    static JSONArray detail() {
        String month = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date());
        return JSON.parseObject(UserCenterBus.getMyWalletDetail(app(), 1, 20, month).getData()).getJSONArray("list");
    }
}
