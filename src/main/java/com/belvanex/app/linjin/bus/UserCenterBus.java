/*
 * Builds the user-center server requests: orders, evaluations, favourites, wallet, delivery
 * addresses, coupons, service modules and delivery staff details. Each static method passes an
 * anonymous BusIFace to dealGet, inherited from BaseBus. In that BusIFace, packageDate fills the
 * request JSON, getFunctionName names the server function, getJsonCreator picks how the response
 * data becomes objects (or returns null for none), and checkParams gives the request's own
 * validity check. Two static helpers, parseDispatchAddress and parseMyticketDes, use fastjson to
 * turn JSON array strings into Bo lists outside the creator path. No fields are declared, so each
 * request is built only from its method's arguments.
 */
package com.belvanex.app.linjin.bus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vellelor.app.cookbook.data.VelleLorDataHelper;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.utlis.MD5Util;
import com.belvanex.app.linjin.bo.BaseEntityJsonCreator;
import com.belvanex.app.linjin.bo.BaseEntityListJsonCreator;
import com.belvanex.app.linjin.bo.BaseGsonCreator;
import com.belvanex.app.linjin.bo.BasePageListJsonCreator;
import com.belvanex.app.linjin.bo.butler.ButlerBo;
import com.belvanex.app.linjin.bo.center.DispatchAddressBo;
import com.belvanex.app.linjin.bo.center.ExclusiveServiceBo;
import com.belvanex.app.linjin.bo.center.GoodsStars;
import com.belvanex.app.linjin.bo.center.MyTicketBo;
import com.belvanex.app.linjin.bo.center.MyTicketUseDescriptionBo;
import com.belvanex.app.linjin.bo.center.OrderBo;
import com.belvanex.app.linjin.bo.center.OrderButlerInfoBo;
import com.belvanex.app.linjin.bo.center.WalletItemBo;
import com.belvanex.app.linjin.bo.find.CreateOrderResultBo;
import com.belvanex.app.linjin.bo.find.FindGoodsCollectBo;
import com.belvanex.app.linjin.bo.find.FindStoreItemBo;
import com.belvanex.app.linjin.bo.group.RoomBo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Groups static request builders. Each one differs from the others only in the JSON it sends, the
 * function name it targets, the creator it picks and its checkParams result.
 */
public class UserCenterBus extends BaseBus
{
    /**
     * Requests a page of the user's orders and parses it as a page list of OrderBo.
     */
    public static ClientHttpResult getOrderByUser(Context context , final int pageNo)
    {
        return dealGet(context ,new BusIFace()
        {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException
            {
                jsonObject.put("pageNo" , pageNo);
                // The page size is fixed at 10, so callers page through orders by changing only
                // pageNo.
                jsonObject.put("pageSize" , 10);
            }

            @Override
            public String getFunctionName()
            {
                return "order/getMyOrderList";
            }

            @Override
            public JsonCreator<?> getJsonCreator()
            {
                return new BasePageListJsonCreator(OrderBo.class);
            }

            @Override
            public boolean checkParams()
            {
                return true;
            }
        });
    }

    /**
     * Same paging as getOrderByUser, but it also sends listType and targets the versioned
     * "order/getMyOrderList_1.0" function. The response is still parsed as a page list of OrderBo.
     */
    public static ClientHttpResult getMyOrderList_1(Context context ,final int pageNo , final int listType) {
        return dealGet(context , new BusIFace() {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
                jsonObject.put("pageNo" , pageNo);
                jsonObject.put("pageSize" , 10);
                jsonObject.put("listType" , listType);
            }

            @Override
            public String getFunctionName() {
                return "order/getMyOrderList_1.0";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BasePageListJsonCreator(OrderBo.class);
            }

            @Override
            public boolean checkParams() {
                return true;
            }
        });
    }

    /**
     * The orderId argument is sent under the key "orderNo". No creator is supplied, so no Bo is
     * built from the response here.
     */
    public static ClientHttpResult getOrderDetail(Context context ,final String orderId)
    {
        return dealGet(context ,new BusIFace()
        {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException
            {
                jsonObject.put("orderNo" , orderId);
            }

            @Override
            public String getFunctionName()
            {
                return "order/getDetail_1.0";
            }

            @Override
            public JsonCreator<?> getJsonCreator()
            {
                return null;
            }

            @Override
            public boolean checkParams()
            {
                return true;
            }
        });
    }

    /**
     * Cancels the order whose number is passed in as orderId. It supplies no response creator and
     * always passes checkParams.
     */
    public static ClientHttpResult cancelOrder(Context context ,final String orderId)
    {
        return dealGet(context ,new BusIFace()
        {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException
            {
                jsonObject.put("orderNo" , orderId);
            }

            @Override
            public String getFunctionName()
            {
                return "order/cancel";
            }

            @Override
            public JsonCreator<?> getJsonCreator()
            {
                return null;
            }

            @Override
            public boolean checkParams()
            {
                return true;
            }
        });
    }

    /**
     * 确认收货
     */
    public static ClientHttpResult receiveOrder(Context context ,final String orderId)
    {
        return dealGet(context ,new BusIFace()
        {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException
            {
                jsonObject.put("orderNo" , orderId);
            }

            @Override
            public String getFunctionName()
            {
                return "order/confirm";
            }

            @Override
            public JsonCreator<?> getJsonCreator()
            {
                // Confirming receipt parses the response data as a single ButlerBo entity, not as
                // an order.
                return new BaseEntityJsonCreator(ButlerBo.class);
            }

            @Override
            public boolean checkParams()
            {
                return true;
            }
        });
    }

    /**
     * Submits an order evaluation: a shop star rating, optional per-goods star ratings and a text
     * comment.
     */
    public static ClientHttpResult evaluateOrder(Context context ,final String orderId , final long shopId ,
                                                 final float shopStar , final List<GoodsStars> goodsList , final String content)
    {
        return dealGet(context ,new BusIFace()
        {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException
            {
                jsonObject.put("shopStar" , shopStar);
                jsonObject.put("orderNo" , orderId);
                jsonObject.put("shopId" ,shopId);
                // The goodsList key is left out entirely when the list is null or empty. For two
                // goods with ids 5 and 9 rated 4 and 5, it becomes
                // [{"goodsId":5,"star":4},{"goodsId":9,"star":5}].
                if (goodsList != null && goodsList.size()> 0){
                    JSONArray goodsArray =new JSONArray();
                    for (GoodsStars goods:goodsList){
                        JSONObject json =new JSONObject();
                        json.put("goodsId" ,goods.getGoodsId());
                        json.put("star" ,goods.getStar());
                        goodsArray.put(json);
                    }
                    jsonObject.put("goodsList" ,goodsArray);
                }
                // Android's org.json put removes the key when the value is null, so a null content
                // sends no "content" field at all.
                jsonObject.put("content" ,content);

            }

            @Override
            public String getFunctionName()
            {
                return "order/evaluate";
            }

            @Override
            public JsonCreator<?> getJsonCreator()
            {
                return null;
            }

            @Override
            public boolean checkParams()
            {
                // Only shop ratings from 1 to 5 inclusive pass. For example, 4.5 passes, while 0
                // and 5.5 fail. Per-goods stars and content are not checked.
                return shopStar >= 1 && shopStar <= 5;
            }
        });
    }

    /**
     * Pages through favourite shops, 10 per page, and parses each one as FindStoreItemBo.
     */
    public static ClientHttpResult getMyCollectShop(Context context , final int pageNo )
    {
        return dealGet(context ,new BusIFace()
        {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException
            {
                jsonObject.put("pageNo" , pageNo);
                jsonObject.put("pageSize" , 10);
            }

            @Override
            public String getFunctionName()
            {
                return "/shop/getMyFavorites_1.0";
            }

            @Override
            public boolean checkParams()
            {
                return true;
            }

            @Override
            public JsonCreator<?> getJsonCreator()
            {
                return new BasePageListJsonCreator(FindStoreItemBo.class);
            }
        });
    }

    /**
     * Pages through favourite goods, 10 per page, and parses each one as FindGoodsCollectBo.
     */
    public static ClientHttpResult getMyCollectGoods(Context context  , final int pageNo)
    {
        return dealGet(context ,new BusIFace()
        {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException
            {
                jsonObject.put("pageNo" , pageNo);
                jsonObject.put("pageSize" , 10);
            }

            @Override
            public String getFunctionName()
            {
                return "goods/getMyFavorites";
            }

            @Override
            public boolean checkParams()
            {
                return true;
            }

            @Override
            public JsonCreator<?> getJsonCreator()
            {
                return new BasePageListJsonCreator(FindGoodsCollectBo.class);
            }
        });
    }

    /**
     * Unlike the other list calls, the caller chooses the page size here. The date filter is also
     * sent, and each row is parsed as WalletItemBo.
     */
    public static ClientHttpResult  getMyWalletDetail(Context context ,final int pageNo ,final int pageSize ,final String date)
    {
        return dealGet(context ,new BusIFace()
        {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException
            {
                jsonObject.put("pageNo" , pageNo);
                jsonObject.put("pageSize" , pageSize);
                // A null date drops the "date" key, because org.json put removes the mapping for a
                // null value.
                jsonObject.put("date" , date);
            }

            @Override
            public String getFunctionName()
            {
                return "wallet/getDetail";
            }

            @Override
            public boolean checkParams()
            {
                return true;
            }

            @Override
            public JsonCreator<?> getJsonCreator()
            {
                return new BasePageListJsonCreator(WalletItemBo.class);
            }
        });
    }

    /**
     * Recharges the wallet with money sent as a string. The response is reduced to the single
     * "number" field.
     */
    public static ClientHttpResult payWallet(Context context ,final String money)
    {
        return dealGet(context ,new BusIFace()
        {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException
            {
                jsonObject.put("money" , money);
            }

            @Override
            public String getFunctionName()
            {
                return "wallet/recharge";
            }

            @Override
            public boolean checkParams()
            {
                return true;
            }

            @Override
            public JsonCreator<?> getJsonCreator()
            {
                return new JsonCreator<String>()
                {
                    @Override
                    public String createFromJSONObject(JSONObject data) throws JSONException
                    {
                        // optString returns an empty string when "number" is absent, so the result
                        // is null only when the data object itself is null.
                        return data != null ?
                                data.optString("number"): null;
                    }
                };
            }
        });
    }

    /**
     * Fetches the wallet balance. It sends no parameters and returns a boxed Double read from the
     * "money" field.
     */
    public static ClientHttpResult getUserBalance(Context context)
    {
        return dealGet(context ,new BusIFace()
        {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException
            {
            }

            @Override
            public String getFunctionName()
            {
                return "wallet/getBalance";
            }

            @Override
            public boolean checkParams()
            {
                return true;
            }

            @Override
            public JsonCreator<?> getJsonCreator()
            {
                return new JsonCreator<Double>()
                {
                    @Override
                    public Double createFromJSONObject(JSONObject data) throws JSONException
                    {
                        // optDouble yields NaN when "money" is missing or not numeric. A parsed
                        // response therefore gives NaN, not null, in that case.
                        return data != null ?
                                Double.valueOf(data.optDouble("money")):null;
                    }
                };
            }
        });
    }

    /**
     * Pays an order from the wallet using the user's wallet password.
     */
    public static ClientHttpResult walletPay(Context inContext , final String orderNo , final String pwd)
    {
        return dealGet(inContext, new BusIFace() {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
                jsonObject.put("orderNo" ,orderNo);
                // The "password" field carries the result of MD5Util.MD5(pwd), not pwd itself.
                jsonObject.put("password" ,MD5Util.MD5(pwd));
            }

            @Override
            public String getFunctionName() {
                return "wallet/pay/0.7";
            }

            @Override
            public boolean checkParams() {
                // Only orderNo is checked, and TextUtils.isEmpty treats both null and "" as empty.
                // The password is not checked here.
                return !TextUtils.isEmpty(orderNo);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return null;
            }
        });
    }

    /**
     * 获取支付详情
     */
    public static ClientHttpResult getPayDetail(Context inContext , final String orderNo) {
        return dealGet(inContext, new BusIFace() {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
                jsonObject.put("orderNo" ,orderNo);
            }

            @Override
            public String getFunctionName() {
                return "order/getPayDetail";
            }

            @Override
            public boolean checkParams() {
                return true;
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                // The pay detail response is parsed as a single CreateOrderResultBo entity.
                return new BaseEntityJsonCreator(CreateOrderResultBo.class);
            }
        });
    }

    /**
     * Fetches the delivery addresses with no parameters and no creator. parseDispatchAddress turns
     * a result with JSON array data into a page list of DispatchAddressBo.
     */
    public static ClientHttpResult getDispatchAddresss(Context context)
    {
        return dealGet(context ,new BusIFace()
        {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException
            {
            }

            @Override
            public String getFunctionName()
            {
                return "user/getDispatchAddress";
            }

            @Override
            public boolean checkParams()
            {
                return true;
            }

            @Override
            public JsonCreator<?> getJsonCreator()
            {
                return null;
            }
        });
    }

    /**
     * Deletes one delivery address by its numeric id. No response object is parsed.
     */
    public static ClientHttpResult deleteDispatchAddress(Context context ,final long id)
    {
        return dealGet(context ,new BusIFace()
        {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException
            {
                jsonObject.put("id" , id);
            }

            @Override
            public String getFunctionName()
            {
                return "user/deleteDispatchAddress";
            }

            @Override
            public boolean checkParams()
            {
                return true;
            }

            @Override
            public JsonCreator<?> getJsonCreator()
            {
                return null;
            }
        });
    }

    /**
     * Saves a new delivery address. It goes to the same function as editDispatchAddress, but sends
     * no top-level id and no room id.
     */
    public static ClientHttpResult addDispatchAddress(Context context ,final String userName ,
                                                      final String phone ,final long userGroupId , final String groupName ,
                                                      final String address , final RoomBo roomBo ,
                                                      final String detailedAddress ,final boolean isDefault)
    {
        return dealGet(context ,new BusIFace()
        {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException
            {
                jsonObject.put("username" , userName);
                jsonObject.put("phone" , phone);
                jsonObject.put("groupId" , userGroupId);
                jsonObject.put("groupName" , groupName);
                jsonObject.put("address" ,address);
                jsonObject.put("detailedAddress" ,detailedAddress);
                jsonObject.put("isDefault" , isDefault);
                // The "room" object is sent only when roomBo is non-null. It carries building,
                // unit, floor and room numbers.
                if (roomBo != null)
                {
                    JSONObject roomJson = new JSONObject();
                    roomJson.put("buildingNo" ,roomBo.getBuildingNo());
                    roomJson.put("unitNo" ,roomBo.getUnitNo());
                    roomJson.put("floorNo" ,roomBo.getFloorNo());
                    roomJson.put("roomNo" ,roomBo.getRoomNo());
                    jsonObject.put("room" , roomJson);
                }
            }

            @Override
            public String getFunctionName()
            {
                return "user/saveDispatchAddress_1.0";
            }

            @Override
            public boolean checkParams()
            {
                return true;
            }

            @Override
            public JsonCreator<?> getJsonCreator()
            {
                return new BaseEntityJsonCreator(DispatchAddressBo.class);
            }
        });
    }

    /**
     * Updates an existing address through the same save function as addDispatchAddress. It adds
     * the address id and the room id.
     */
    public static ClientHttpResult editDispatchAddress(Context context ,
                    final long id ,final String userName ,final String phone ,final long userGroupId ,
                    final String groupName ,final String address,final RoomBo roomBo
                    ,final String detailedAddress ,final boolean isDefault)
    {
        return dealGet(context ,new BusIFace()
        {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException
            {
                jsonObject.put("id" ,id);
                jsonObject.put("username" , userName);
                jsonObject.put("phone" , phone);
                jsonObject.put("groupId" , userGroupId);
                jsonObject.put("groupName" , groupName);
                jsonObject.put("address", address);
                jsonObject.put("detailedAddress" ,detailedAddress);
                jsonObject.put("isDefault" , isDefault);
                // roomBo is dereferenced without a null check, so callers must pass a room here,
                // unlike in addDispatchAddress.
                JSONObject roomJson = new JSONObject();
                roomJson.put("id" ,roomBo.getId());
                roomJson.put("buildingNo" ,roomBo.getBuildingNo());
                roomJson.put("unitNo" ,roomBo.getUnitNo());
                roomJson.put("floorNo" ,roomBo.getFloorNo());
                roomJson.put("roomNo" ,roomBo.getRoomNo());
                jsonObject.put("room" , roomJson);
            }

            @Override
            public String getFunctionName()
            {
                return "user/saveDispatchAddress_1.0";
            }

            @Override
            public boolean checkParams()
            {
                return true;
            }

            @Override
            public JsonCreator<?> getJsonCreator()
            {
                return new BaseEntityJsonCreator(DispatchAddressBo.class);
            }
        });
    }

    /**
     * Sends only the id of the address to mark as default. No response object is parsed.
     */
    public static ClientHttpResult defaultDispatchAddress(Context context ,final long id)
    {
        return dealGet(context ,new BusIFace()
        {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException
            {
                jsonObject.put("id" , id);
            }

            @Override
            public String getFunctionName()
            {
                return "user/defaultDispatchAddress";
            }

            @Override
            public boolean checkParams()
            {
                return true;
            }

            @Override
            public JsonCreator<?> getJsonCreator()
            {
                return null;
            }
        });
    }

    /**
     * Requests the order state map with no parameters and no creator, so its raw data is left for
     * the caller.
     */
    public static ClientHttpResult getStatesMap(Context context)
    {
        return dealGet(context ,new BusIFace()
        {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException
            {

            }

            @Override
            public String getFunctionName()
            {
                return "order/getStatesMap";
            }

            @Override
            public boolean checkParams()
            {
                return true;
            }

            @Override
            public JsonCreator<?> getJsonCreator()
            {
                return null;
            }
        });
    }

    /**
     * Turns a result whose data is a JSON array string into a JsonCreator.PageList of
     * DispatchAddressBo and stores it on the same result. A null result is returned unchanged.
     */
    public static ClientHttpResult parseDispatchAddress(ClientHttpResult result)
    {
        if (result != null)
        {

            JsonCreator.PageList pageList = new JsonCreator.PageList();
            // The total is always 0 here, since the array data has no total field to read.
            pageList.setSum(0L);
            String jsonStr = result.getData();

            if (!TextUtils.isEmpty(jsonStr))
            {
                List<DispatchAddressBo> list = new ArrayList<DispatchAddressBo>();
                // If the data is present, it must parse as a JSON array. An object string would
                // not give an array to iterate.
                com.alibaba.fastjson.JSONArray array = JSON.parseArray(jsonStr);
                int length = array.size();
                for (int i = 0 ; i < length ; i++)
                {
                    // Each element is written back to a string and parsed again into
                    // DispatchAddressBo. Data of "[{...},{...}]" gives a list of two items.
                    DispatchAddressBo item = JSON
                            .parseObject(array.getString(i), DispatchAddressBo.class);
                    list.add(item);
                }
                pageList.setList(list);
            }

            // The page list is stored even when the data is empty. In that case it has sum 0 and
            // no list set by this method.
            result.setBo(pageList);

        }
        return result;
    }

    /**
     * Pages coupons of a given type, 20 per page, and parses each one as MyTicketBo. Note the
     * argument order is (type, pageNo), the reverse of the overload below.
     */
    public static ClientHttpResult getMyCouponList(Context context , final int type
            , final int pageNo)
    {
        return dealGet(context ,new BusIFace()
        { 
            @Override
            public void packageDate(JSONObject jsonObject)
                    throws JSONException
            {
                jsonObject.put("pageNo" , pageNo);
                jsonObject.put("pageSize" , 20);
                jsonObject.put("type" , type);
            }

            @Override
            public String getFunctionName()
            {
                return "coupon/getMyCoupons";
            }

            @Override
            public boolean checkParams()
            {
                return true;
            }

            @Override
            public JsonCreator<?> getJsonCreator()
            {
                return new BasePageListJsonCreator(MyTicketBo.class);
            }
        });
    }

    public static ClientHttpResult getMyCouponDesp(Context context , boolean refresh)
    {
        // Uses the caching overload of dealGet with the key "mycoupon:instructions", the caller's
        // refresh flag and the VelleLorDataHelper.CacheAging.DAYS_1 aging value. No creator is
        // given, so the raw string can be parsed with parseMyticketDes.
        return dealGet(context, new BaseBus.BusIFace() {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {

            }

            @Override
            public String getFunctionName() {
                return "coupon/getInstructions";
            }

            @Override
            public boolean checkParams() {
                return true;
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return null;
            }
        } ,"mycoupon:instructions" ,refresh, VelleLorDataHelper.CacheAging.DAYS_1);
    }

    /**
     * Parses a JSON array string into MyTicketUseDescriptionBo items, reparsing each element from
     * its own string as parseDispatchAddress does.
     */
    public static List<MyTicketUseDescriptionBo> parseMyticketDes(String jsonStr)
    {
        if (!TextUtils.isEmpty(jsonStr))
        {
            List<MyTicketUseDescriptionBo> list = new ArrayList<MyTicketUseDescriptionBo>();
            com.alibaba.fastjson.JSONArray array = JSON.parseArray(jsonStr);
            int length = array.size();
            for (int i = 0 ; i < length ; i++)
            {
                MyTicketUseDescriptionBo item = JSON
                        .parseObject(array.getString(i), MyTicketUseDescriptionBo.class);
                list.add(item);
            }
            return list;
        }
        // Null or empty input returns null rather than an empty list, so callers must null-check
        // the result.
        return null;
    }

    /**
     * Overload with four arguments that adds sortBy. The order is (pageNo, sortBy, type), which
     * differs from the three-argument version, so swapping the ints would still compile.
     */
    public static ClientHttpResult getMyCouponList(Context context ,final int pageNo
            , final int sortBy ,final int type)
    {
        return dealGet(context ,new BusIFace()
        {
            @Override
            public void packageDate(JSONObject jsonObject)
                    throws JSONException
            {
                jsonObject.put("pageNo" , pageNo);
                jsonObject.put("pageSize" , 20);
                jsonObject.put("sortBy", sortBy);
                jsonObject.put("type",type);
            }

            @Override
            public String getFunctionName()
            {
                return "coupon/getMyCoupons";
            }

            @Override
            public boolean checkParams()
            {
                return true;
            }

            @Override
            public JsonCreator<?> getJsonCreator()
            {
                return new BasePageListJsonCreator(MyTicketBo.class);
            }
        });
    }

    /**
     * Deletes several delivery addresses in one call and parses the response as a list of
     * DispatchAddressBo.
     */
    public static ClientHttpResult BatchDeleteDispatchAddress(Context context
            ,final List<Long> ids)
    {
        ClientHttpResult clientHttpResult = dealGet(context, new BaseBus.BusIFace() {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
                // The ids are copied into a JSON array in list order, so [3, 7] becomes
                // "ids":[3,7]. A null or empty list sends no "ids" key at all.
                if (ids != null && ids.size() > 0){
                    JSONArray array = new JSONArray();
                    for (int i=0 ; i< ids.size() ; i++)
                    {
                        array.put(ids.get(i));
                    }
                    jsonObject.put("ids" ,array);
                }
            }

            @Override
            public String getFunctionName() {
                return "user/BatchDeleteDispatchAddress";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BaseEntityListJsonCreator(DispatchAddressBo.class);
            }

            @Override
            public boolean checkParams() {
                return true;
            }
        });

        return clientHttpResult;
    }

    /**
     * Sends no parameters and parses the response as a list of ExclusiveServiceBo.
     */
    public static ClientHttpResult ExclusiveService(Context context)
    {
        return dealGet(context, new BaseBus.BusIFace() {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {

            }

            @Override
            public String getFunctionName() {
                return "appModule/findAllOnline";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BaseEntityListJsonCreator(ExclusiveServiceBo.class);
            }

            @Override
            public boolean checkParams() {
                return true;
            }
        });
    }

    /**
     * Sends the order number and the deliverer id, both as strings. The response is parsed with
     * the Gson-based creator into OrderButlerInfoBo.
     */
    public static ClientHttpResult getEvaluateBulletInfo(Context context ,final String orderNo ,final String deliverId)
    {
        ClientHttpResult clientHttpResult = dealGet(context, new BaseBus.BusIFace() {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
                jsonObject.put("deliverId",deliverId);
                jsonObject.put("orderNo",orderNo);
            }

            @Override
            public String getFunctionName() {
                return "order/getDeliverStaffDetail";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BaseGsonCreator(OrderButlerInfoBo.class);
            }

            @Override
            public boolean checkParams() {
                return true;
            }
        });

        return clientHttpResult;
    }
}
