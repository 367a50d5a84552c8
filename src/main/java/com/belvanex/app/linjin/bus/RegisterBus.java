/*
 * Wraps the registration flow's server calls: searching residential groups and rooms page by page,
 * verifying an owner's phone against a group, and submitting the registration. Each request goes
 * through BaseBus.dealGet with an anonymous BusIFace that supplies parameters, function name,
 * reply creator and input check. parseGroupSearch instead re-reads an existing result's raw data
 * as a plain list. registerSubmit is the only call that acts beyond the request: on success it
 * hands the returned user, group list and coupons to UserBus.
 */
package com.belvanex.app.linjin.bus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.utlis.MD5Util;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.bo.BasePageListJsonCreator;
import com.belvanex.app.linjin.bo.LoginBo;
import com.belvanex.app.linjin.bo.SearchGroupBo;
import com.belvanex.app.linjin.bo.SearchRoomBo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterBus extends BaseBus {
    //不需要询问城市的城市名称
    private static final String[] NOTPOSTCITYS = new String[]{"北京市", "上海市", "深圳市", "重庆市", "天津市"};

    /**
     * 查询小区列表
     *
     * @param context
     * @param pageNo
     * @param city
     * @param search
     * @return
     */
    public static ClientHttpResult groupSearch(Context context, final String city,
                                               final String search, final int pageNo) {
        // Requests 50 groups per page. The reply goes to a BasePageListJsonCreator built with
        // SearchGroupBo and the key "groups". checkParams accepts any input, including a null
        // search or page 0.
        return dealGet(context, new BusIFace() {
            @Override
            public void packageDate(JSONObject parameter) throws JSONException {
                parameter.put("city", "成都");
                parameter.put("search", search);
                parameter.put("pageNo", pageNo);
                parameter.put("prov", "四川");
                parameter.put("pageSize", 50);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BasePageListJsonCreator(SearchGroupBo.class, "groups");
            }

            @Override
            public String getFunctionName() {
                return "groupsearch";
            }

            @Override
            public boolean checkParams() {
                return true;
            }
        });
    }

    /**
     * 只取得列表对象，不判断分页情况
     *
     * @param result
     * @return
     */
    public static ClientHttpResult parseGroupSearch(ClientHttpResult result) {
        // A null result is returned as it is. Otherwise the Bo is always replaced by a PageList
        // whose sum starts at 0. Empty data leaves sum 0 and no list. Data holding a JSON array of
        // two groups yields sum 2 and that list, with no other paging fields set.
        if (result != null) {
            JsonCreator.PageList pageList = new JsonCreator.PageList();
            pageList.setSum(0);
            String dataJsonStr = result.getData();
            if (!TextUtils.isEmpty(dataJsonStr)) {
                // fastjson parses the whole data string as one array of SearchGroupBo. A string
                // that is not an array makes parseArray throw, and nothing here catches it.
                List<SearchGroupBo> items = JSON.parseArray(dataJsonStr, SearchGroupBo.class);
                if (items != null) {
                    // sum is the count of parsed items; a null list leaves it at 0.
                    pageList.setSum(items.size());
                }
                pageList.setList(items);
            }
            result.setBo(pageList);
        }
        return result;
    }

    /**
     * 查询房间列表
     *
     * @param context
     * @param pageNo
     * @param groupId
     * @param search
     * @return
     */
    public static ClientHttpResult roomSearch(Context context, final long groupId,
                                               final String search, final int pageNo) {
        // Unlike groupSearch, this rejects blank search text, a group id of 0 or less, and page
        // numbers below 1, so pages count from 1. Rooms are read with the key "rooms", 50 per
        // page.
        return dealGet(context, new BusIFace() {
            @Override
            public void packageDate(JSONObject parameter) throws JSONException {
                parameter.put("groupId", groupId);
                parameter.put("search", search);
                parameter.put("pageNo", pageNo);
                parameter.put("pageSize", 50);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BasePageListJsonCreator(SearchRoomBo.class, "rooms");
            }

            @Override
            public String getFunctionName() {
                return "roomsearch";
            }

            @Override
            public boolean checkParams() {
                return StringUtils.isNotBlank(search) && groupId > 0 && pageNo >= 1;
            }
        });
    }

    /**
     * 业主认证
     *
     * @param context
     * @param userGroupId
     * @param phone       业主电话
     * @return
     */
    public static ClientHttpResult registerAuth(Context context, final long userGroupId,
                                                final String phone) {
        // Sends the chosen group id and the owner's phone, with no JsonCreator for the reply. Both
        // must be set: a blank phone or a group id of 0 fails checkParams.
        return dealGet(context, new BusIFace() {
            @Override
            public void packageDate(JSONObject parameter) throws JSONException {
                parameter.put("userGroupId", userGroupId);
                parameter.put("ownerPhone", phone);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return null;
            }

            @Override
            public String getFunctionName() {
                return "registerauth";
            }

            @Override
            public boolean checkParams() {
                return StringUtils.isNotBlank(phone) && userGroupId > 0;
            }
        });
    }

    /**
     * 业主注册
     *
     * @param contexts
     * @param phone           手机
     * @param operationCode   验证码
     * @param psw             密码
     * @param city            城市
     * @param groupId         小区Id
     * @param invitePeoplePhone 邀请成员电话
     * @return
     */
    public static ClientHttpResult registerSubmit(final Context contexts,
                                                  final String phone, final String operationCode, final String psw,
                                                  final String city, final long groupId, final String invitePeoplePhone) {
        // The password goes out as its MD5Util hash, the reply is parsed into a LoginBo by
        // LOGINUSER_CREATOR, and checkParams requires only a non-blank phone.
        ClientHttpResult result = dealGet(contexts, new BusIFace() {
            @Override
            public void packageDate(JSONObject parameter) throws JSONException {
                parameter.put("phone", phone);
                parameter.put("operateCode", operationCode);
                parameter.put("password", MD5Util.MD5(psw));
                parameter.put("city", "成都");
                parameter.put("groupId", groupId);
                parameter.put("invitePeoplePhone", invitePeoplePhone);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return LoginBo.LOGINUSER_CREATOR;
            }

            @Override
            public String getFunctionName() {
                return "registersubmit_0.9";
            }

            @Override
            public boolean checkParams() {
                return StringUtils.isNotBlank(phone);
            }
        });
        // Local state is updated only when the result is successful and produced a LoginBo.
        // Otherwise the result is returned untouched.
        if (ClientHttpResult.isSuccess(result)) {
            LoginBo loginBo = (LoginBo) result.getBo();
            if (loginBo != null) {
                // The password the caller passed in is set on the returned user before it is
                // stored, in place of the hash that was sent.
                loginBo.userBo.setPassword(psw);
                // The user is stored first. The group list and coupons that follow are each passed
                // that user's id.
                UserBus.changeLoginUserBo(contexts, loginBo.userBo);

                UserBus.changeGroupList(contexts, loginBo.userBo.getId(), loginBo.groups);
                //保存用户红包
                UserBus.changeMyTicket(contexts, loginBo.userBo.getId(), loginBo.coupon);
            }
        }
        // Returned whether or not the local updates ran, so callers check success themselves.
        return result;
    }
}
