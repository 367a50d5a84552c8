/*
 * Carries one parcel record: sender, recipient, locker, pickup codes, times and state.
 * parse(JSONObject) fills the fields from a JSON object using strict getters, and the getters and
 * setters expose them to the rest of the app. There is no JSON or cursor output here. A two-day
 * threshold constant is kept alongside the data.
 */
package com.belvanex.app.linjin.bo.message;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressBo extends Entity {

    /**
     * Two days in milliseconds: 1000 × 24 × 60 × 60 × 2 = 172,800,000.
     */
    public static final long EXCEED_TIME = 1000l * 24 * 60 * 60 * 2;

    public String expressNo;       // 快递单号
    /**
     * groupId and userId are ints while posterId is a long, so parse reads them with getInt and
     * getLong respectively.
     */
    public int           groupId;            // 群ID
    public long          posterId;           // 寄件人ID
    public String  posterPhone;            // 寄件人电话
    public String  posterCompany;          // 快递公司
    public String  posterRealName;         // 寄件人姓名
    public int           posterPay;          // 寄件支付方式
    public long          postTime;           // 寄件时间
    public int           boxType;            // 盒子大小
    public int           userPay;            // 收件支付方式
    public int           userId;             // 收件人ID
    public String  userRealName;       // 收件人姓名
    public long          pickupTime;         // 取件时间
    public int           state;              // 状态
    public String  address;            // 地址
    public String  fetchCode;          // 取件码
    public String  qrCode;             // 二维码
    public String  encryptCode;        // 加密的取件信息
    public String  lockerBoxSn;        // 箱体SN
    public String  lockerSn;           // 单元号
    public long          updateTime;         // 快递修改时间

    /**
     * The accessors below only read or assign the public fields and add no checks.
     */
    public String getPosterRealName() {
        return posterRealName;
    }

    public void setPosterRealName(String posterRealName) {
        this.posterRealName = posterRealName;
    }

    public String getPosterCompany() {
        return posterCompany;
    }

    public void setPosterCompany(String posterCompany) {
        this.posterCompany = posterCompany;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public long getPosterId() {
        return posterId;
    }

    public void setPosterId(long posterId) {
        this.posterId = posterId;
    }

    public String getPosterPhone() {
        return posterPhone;
    }

    public void setPosterPhone(String posterPhone) {
        this.posterPhone = posterPhone;
    }

    public int getPosterPay() {
        return posterPay;
    }

    public void setPosterPay(int posterPay) {
        this.posterPay = posterPay;
    }

    public int getBoxType() {
        return boxType;
    }

    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    public int getUserPay() {
        return userPay;
    }

    public void setUserPay(int userPay) {
        this.userPay = userPay;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    public long getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(long pickupTime) {
        this.pickupTime = pickupTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getFetchCode() {
        return fetchCode;
    }

    public void setFetchCode(String fetchCode) {
        this.fetchCode = fetchCode;
    }

    public String getLockerBoxSn() {
        return lockerBoxSn;
    }

    public void setLockerBoxSn(String lockerBoxSn) {
        this.lockerBoxSn = lockerBoxSn;
    }

    public String getLockerSn() {
        return lockerSn;
    }

    public void setLockerSn(String lockerSn) {
        this.lockerSn = lockerSn;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getEncryptCode() {
        return encryptCode;
    }

    public void setEncryptCode(String encryptCode) {
        this.encryptCode = encryptCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    @Override
    public void parse(JSONObject json) {
        // Every key is required: each get method throws on a missing or wrongly typed value, and
        // the single catch then stops the whole run. Keys are read in this order, so fields before
        // the failing one are already updated while it and all later ones keep their old values.
        // For example, a missing "state" updates expressNo through pickupTime and leaves state
        // through posterRealName unchanged. The inherited id is not read.
        try {
            expressNo = json.getString("expressNo");
            groupId = json.getInt("groupId");
            posterId = json.getLong("posterId");
            posterPhone = json.getString("posterPhone");
            posterPay = json.getInt("posterPay");
            postTime = json.getLong("postTime");
            boxType = json.getInt("boxType");
            userPay = json.getInt("userPay");
            userId = json.getInt("userId");
            userRealName = json.getString("userRealName");
            pickupTime = json.getLong("pickupTime");
            state = json.getInt("state");
            fetchCode = json.getString("fetchCode");
            lockerBoxSn = json.getString("lockerBoxSn");
            lockerSn = json.getString("lockerSn");
            updateTime = json.getLong("updateTime");
            encryptCode = json.getString("encryptCode");
            // address, qrCode, posterCompany and posterRealName come last, so they are the first
            // to keep old values when any earlier key fails.
            address = json.getString("address");
            qrCode = json.getString("qrCode");
            posterCompany = json.getString("posterCompany");
            posterRealName = json.getString("posterRealName");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Empty: a cursor leaves the record unchanged.
     */
    @Override
    public void parse(Cursor cursor) {

    }
}
