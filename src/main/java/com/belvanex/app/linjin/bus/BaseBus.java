/*
 * Sends every API call of the app through one path. A caller supplies a BusIFace that checks its
 * arguments, fills a JSON body, names the endpoint and picks a JsonCreator. dealGet turns these
 * into a URL, a body and headers, then hands them all to VelleLorDataHelper.post. getHeader adds a
 * user id, a timestamp and an MD5 signature unless the function name is on a fixed exemption list.
 * Configuration is read from LinjinConfigurationFactory again on every call.
 */
package com.belvanex.app.linjin.bus;

import android.content.Context;

import com.vellelor.app.cookbook.data.VelleLorDataHelper;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.utlis.MD5Util;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.config.LinjinConfigurationFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseBus {

    public static final int DEFAULT_PAGESIZE_10 = 10;
    public static final int DEFAULT_PAGESIZE_20 = 20;
    public static final int DEFAULT_PAGESIZE_50 = 50;

    /**
     * Function names whose requests get no userId, timestamp or sign headers. getHeader matches
     * them with an exact, case-sensitive equals on the full name, so "community/getHotList" must
     * keep its prefix and "registersubmit_0.9" its suffix.
     */
    private static List<String> EXCEPTFUNCTION = new ArrayList<String>();
    static {
        EXCEPTFUNCTION.add("login");
        EXCEPTFUNCTION.add("findpsw");
        EXCEPTFUNCTION.add("checkcode");
        EXCEPTFUNCTION.add("getcode");
        EXCEPTFUNCTION.add("authuser");
        EXCEPTFUNCTION.add("registerauth");
        EXCEPTFUNCTION.add("resetpsw");
        EXCEPTFUNCTION.add("registersubmit_0.9");
        EXCEPTFUNCTION.add("groupsearch");
        EXCEPTFUNCTION.add("roomsearch");
        EXCEPTFUNCTION.add("validateMobileCode");// 验证短信验证码
        EXCEPTFUNCTION.add("getMyOrderList");// 我的订单列表
        EXCEPTFUNCTION.add("community/getHotList");// 热门小区
    }

    /**
     * Uses no cache key and no database, and passes a null cacheAging, which the five-argument
     * form turns into NOCACHE.
     */
    public static ClientHttpResult dealGet(Context context,
            BusIFace busIFace) {
        return dealGet(context, busIFace, null, false, null);
    }

    public static ClientHttpResult dealGet(Context context,
            BusIFace busIFace, boolean needDb,
            VelleLorDataHelper.CacheAging cacheAging) {
        return dealGet(context, busIFace, null, needDb, cacheAging);
    }

    /**
     * Every request goes out as a POST even though the method is named dealGet. The key, needDb
     * and cacheAging values are passed straight to VelleLorDataHelper.post, and a null cacheAging
     * becomes NOCACHE.
     */
    public static ClientHttpResult dealGet(Context context,
            BusIFace busIFace, String key, boolean needDb,
            VelleLorDataHelper.CacheAging cacheAging) {
        // If any of the three checks fails, the shared PARAMERROR result is returned before any
        // configuration is read or any request is built.
        if (busIFace == null || StringUtils.isBlank(busIFace.getFunctionName())
                || !busIFace.checkParams()) {

            return ClientHttpResult.PARAMERROR;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException here is only printed, and the request still goes out with whatever
            // fields were put before the failure.
            busIFace.packageDate(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String functionName = busIFace.getFunctionName();
        String basePath = LinjinConfigurationFactory.getSetting(context)
                .getApiHost();
        boolean isTest = LinjinConfigurationFactory.getSetting(context)
                .isTest();
        // With host H, function "linkroom" and test mode on, the URL becomes H +
        // "/linkroom?test=true".
        StringBuffer urlStr = new StringBuffer(basePath).append("/").append(
                busIFace.getFunctionName());
        if (isTest) {
            urlStr.append("?test=true");
        }
        String urlStrings = urlStr.toString();
        String postParam = "";
        if (jsonObject == null) {
            postParam = "";
        } else {
            postParam = jsonObject.toString();
        }
        StringEntity entity = null;
        try {
            // The entity is built only to measure the body's UTF-8 byte length, and the String
            // postParam is what reaches post. Multi-byte characters count more than once, so two
            // three-byte characters give a length of 6.
            entity = new StringEntity(postParam, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // If encoding fails, the entity stays null and the signed length falls back to 0.
        long bodylen = 0;
        if (entity == null) {
            bodylen = 0;
        } else {
            bodylen = entity.getContentLength();
        }
        // Headers are built after the body because the signature covers the body's exact byte
        // length. A null map from getHeader is passed on to post unchanged.
        Map<String, String> headers = getHeader(context, bodylen, functionName);
        return VelleLorDataHelper.post(context, urlStrings, headers,
                postParam, busIFace.getJsonCreator(), key, needDb,
                cacheAging == null ? VelleLorDataHelper.CacheAging.NOCACHE : cacheAging);
    }

    /**
     * The configured headers are copied into a fresh map, so adding the headers below never
     * changes the configured map.
     */
    public static Map<String, String> getHeader(Context mContext, long bodyLen, String functionName) {
        Map<String, String> midHeaders = new HashMap<String, String>();
        Map<String, String> headers = LinjinConfigurationFactory.getSetting(
                mContext).getHeaders();
        if (headers != null) {
            midHeaders.putAll(headers);
        }

        long groupId = LinjinConfigurationFactory.getSetting(mContext)
                .getCellId();
        // A cell id of zero or less leaves out the group_id header.
        if (groupId > 0) {
            midHeaders.put("group_id", String.valueOf(groupId));
        }
        boolean isContains = false;
        for (String fcName : EXCEPTFUNCTION) {
            if(fcName.equals(functionName)){isContains= true; break;}
        }
        // A non-exempt function needs both a nonzero user id and a non-blank token. Without them
        // the whole map is replaced by null, which drops the configured headers and group_id too.
        if(!isContains){
            long userId = LinjinConfigurationFactory.getSetting(mContext)
                    .getUserId();
            String token = LinjinConfigurationFactory.getSetting(mContext).getToken();
            if(userId != 0 && !StringUtils.isBlank(token)){
                midHeaders.put("userId", String.valueOf(userId));
               
                long currentTime = System.currentTimeMillis();
                midHeaders.put("timestamp",
                        String.valueOf(currentTime));
             
                String itemString = "YOUR_SIGN_SECRET";
                // The signed input is the body length, the timestamp, a fixed string and the token
                // joined with no separators. For length 2 it starts with "2" followed by the same
                // millisecond value sent in the timestamp header.
                StringBuilder sb = new StringBuilder();
                sb.append(String.valueOf(bodyLen));
                sb.append(String.valueOf(currentTime));
                sb.append(itemString);
                sb.append(token);
                String ciphertext = MD5Util.MD5(sb.toString());
                midHeaders.put("sign", ciphertext);
            }else{
                midHeaders = null;
            }     
        }
        return midHeaders;
    }

    /**
     * dealGet calls checkParams first, then packageDate on an empty body. getFunctionName is both
     * the URL path and the key matched against the exemption list, and getJsonCreator is handed to
     * post unchanged.
     */
    public interface BusIFace {
        void packageDate(JSONObject jsonObject) throws JSONException;

        String getFunctionName();

        boolean checkParams();

        JsonCreator<?> getJsonCreator();
    }
}
