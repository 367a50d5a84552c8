/*
 * Wraps the find screen's server calls and a per-user local search history. Each request method
 * builds an anonymous BusIFace and hands it to dealGet from BaseBus. That BusIFace fills the JSON
 * parameters, names the server function, checks its own arguments and chooses the JsonCreator
 * type. Two static helpers use fastjson to parse JSON array strings into ads or butlers. The
 * search-history methods share the TB_FIND_SEARCH_HISTORY table through LinjinDbHelper, keyed by
 * user id and ordered by a stored millisecond date.
 */
package com.belvanex.app.linjin.bus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vellelor.app.cookbook.db.VelleLorDatabaseOperater;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.belvanex.app.linjin.bo.BaseEntityJsonCreator;
import com.belvanex.app.linjin.bo.BaseGsonCreator;
import com.belvanex.app.linjin.bo.BasePageListJsonCreator;
import com.belvanex.app.linjin.bo.butler.ButlerOrderState;
import com.belvanex.app.linjin.bo.butler.ServiceGoodsBo;
import com.belvanex.app.linjin.bo.center.CreateOrderGoodsBo;
import com.belvanex.app.linjin.bo.find.CreateOrderResultBo;
import com.belvanex.app.linjin.bo.find.FindAdBo;
import com.belvanex.app.linjin.bo.find.FindBo;
import com.belvanex.app.linjin.bo.find.FindGoodsCommentBo;
import com.belvanex.app.linjin.bo.find.FindGoodsDetailBo;
import com.belvanex.app.linjin.bo.find.FindGoodsItemBo;
import com.belvanex.app.linjin.bo.find.FindStoreDetailBo;
import com.belvanex.app.linjin.bo.find.FindStoreItemBo;
import com.belvanex.app.linjin.bo.find.GetGoodsByShopIdBo;
import com.belvanex.app.linjin.bo.find.RecommendButlerBo;
import com.belvanex.app.linjin.bo.find.RecommendCouponBo;
import com.belvanex.app.linjin.bo.find.RecommendOrderInfoBo;
import com.belvanex.app.linjin.bo.find.RecommendWithGoodsInfoBo;
import com.belvanex.app.linjin.db.LinjinDbHelper;
import com.belvanex.app.linjin.util.LinjinHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindBus extends BaseBus {

	/**
	 * 获取发现界面的内容
	 * 
	 * http请求方法
	 * 
	 * @return {@code ClientHttpResult} 操作结果
	 */
	public static ClientHttpResult getDiscoveryContent(Context context) {
		// Takes no parameters, so packageDate is empty and checkParams always returns true; the
		// creator is built for a single FindBo entity.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject params) throws JSONException {
			}

			@Override
			public String getFunctionName() {
				return "discovery/list";
			}

			@Override
			public boolean checkParams() {
				return true;
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BaseEntityJsonCreator<FindBo>(FindBo.class);
			}
		});
	}

	/**
	 * 获取服务下面的门店
	 * 
	 * http请求方法
	 * 
	 * @param context
	 * @param serviceTypeId
	 *            服务类型id
	 * @param pageNo
	 *            当前页
	 * 
	 * @return {@code ClientHttpResult} 操作结果
	 */
	public static ClientHttpResult getShopByService(Context context,
			final long serviceTypeId, final int pageNo) {
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject params) throws JSONException {
				params.put("pageNo", pageNo);
				// Page size is fixed at 10 here, unlike findGoodsByServiceType, where the caller
				// chooses it.
				params.put("pageSize", 10);
				params.put("serviceTypeId", serviceTypeId);
			}

			@Override
			public String getFunctionName() {
				return "shop/findShopsByService";
			}

			@Override
			public boolean checkParams() {
				// A serviceTypeId of zero or below makes checkParams return false.
				return (serviceTypeId > 0);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				// A paged creator, matching the pageNo and pageSize request, for FindStoreItemBo
				// rows.
				return new BasePageListJsonCreator<FindStoreItemBo>(FindStoreItemBo.class);
			}
		});
	}
	/**
	 * 根据服务类型获取商品列表
	 * 
	 * http请求方法
	 * 
	 * @param context
	 * @param serviceTypeId
	 *            服务类型id
	 * @param pageNo
	 *            当前页
	 * 
	 * @return {@code ClientHttpResult} 操作结果
	 */
	public static ClientHttpResult findGoodsByServiceType(Context context,
			final long serviceTypeId, final int pageNo, final int pageSize) {
		// Same parameter shape as getShopByService, except that pageSize comes from the caller and
		// each row is a ServiceGoodsBo.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject params) throws JSONException {
				params.put("pageNo", pageNo);
				params.put("pageSize", pageSize);
				params.put("serviceTypeId", serviceTypeId);
			}

			@Override
			public String getFunctionName() {
				return "goods/findByServiceType";
			}

			@Override
			public boolean checkParams() {
				return (serviceTypeId > 0);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BasePageListJsonCreator<ServiceGoodsBo>(ServiceGoodsBo.class);
			}
		});
		
	}
	/**
	 * 获取门店下面的商品
	 * 
	 * http请求方法
	 * 
	 * @param context
	 * @param shopId
	 *            门店id
	 * @param goodsId
	 *            商品id
	 * @param pageNo
	 *            当前页
	 * @param pageSize
	 *            每页数量
	 * @param appadId
	 *            宣传位id
	 * 
	 * @return {@code ClientHttpResult} 操作结果
	 */
	public static ClientHttpResult findGoodsByShopId(Context context,
			final long shopId, final String goodsId, final int pageNo, final int pageSize,final String appadId) {
		// checkParams always returns true, so shopId is sent even when zero. goodsId and appadId
		// are Strings, and a null one leaves its key out, because JSONObject.put with a null value
		// removes that name.
		return dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject params) throws JSONException {
				params.put("pageNo", pageNo);
				params.put("pageSize", pageSize);
				params.put("shopId", shopId);
				params.put("goodsId", goodsId);
				params.put("appadId", appadId);
			}
			
			@Override
			public String getFunctionName() {
				return "goods/findGoodsByShopId";
			}
			
			@Override
			public boolean checkParams() {
				return true;
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				// Although the request is paged, the reply here is built as a single
				// GetGoodsByShopIdBo entity rather than through a page list creator.
				return new BaseEntityJsonCreator<GetGoodsByShopIdBo>(
						GetGoodsByShopIdBo.class);
			}
		});
		
	}

	/**
	 * 获取门店详细信息
	 * 
	 * http请求方法
	 * 
	 * @param context
	 * @param shopId
	 *            门店id
	 * 
	 * @return {@code ClientHttpResult} 操作结果
	 */
	public static ClientHttpResult getShopDetail(Context context,
			final long shopId) {
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject params) throws JSONException {
				// The shop id goes under the generic key id, the same key collectShop uses.
				params.put("id", shopId);
			}

			@Override
			public String getFunctionName() {
				return "shop/getDetail";
			}

			@Override
			public boolean checkParams() {
				return (shopId > 0);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BaseEntityJsonCreator<FindStoreDetailBo>(
						FindStoreDetailBo.class);
			}
		});
	}

	/**
	 * 查找该门店下的商品
	 * 
	 * http请求方法
	 * 
	 * @return {@code ClientHttpResult} 操作结果
	 */
	public static ClientHttpResult searchGoodsByShopId(Context context,
			final long shopId, final String keyword, final int pageNo) {
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject params) throws JSONException {
				params.put("pageNo", pageNo);
				params.put("pageSize", 10);
				params.put("shopId", shopId);
				params.put("key", keyword);
			}

			@Override
			public String getFunctionName() {
				return "goods/searchGoodsByShopId";
			}

			@Override
			public boolean checkParams() {
				// Both a non-empty keyword and a positive shopId are required, so a null or empty
				// search string fails the check.
				return (!TextUtils.isEmpty(keyword)) && (shopId > 0);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BasePageListJsonCreator<FindGoodsItemBo>(
						FindGoodsItemBo.class);
			}
		});
	}

	/**
	 * 收藏门店
	 * 
	 * http请求方法
	 * 
	 * @param context
	 * @param shopId
	 *            门店id
	 * @param isCollect
	 *            收藏状态
	 * 
	 * @return {@code ClientHttpResult} 操作结果
	 */
	public static ClientHttpResult collectShop(Context context,
			final long shopId, final boolean isCollect) {
		// Sends the shop id under id together with the isCollect flag as a JSON boolean;
		// getJsonCreator returns null, so no response type is named for this call.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject params) throws JSONException {
				params.put("id", shopId);
				params.put("isCollect", isCollect);
			}

			@Override
			public String getFunctionName() {
				return "shop/collectShop";
			}

			@Override
			public boolean checkParams() {
				return (shopId > 0);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return null;
			}
		});
	}

	/**
	 * 批量取消收藏门店
	 * 
	 * http请求方法
	 * 
	 * @param context
	 * @param shopId
	 *            门店id
	 * 
	 * @return {@code ClientHttpResult} 操作结果
	 */
	public static ClientHttpResult batchDeleteCollectShop(Context context,
			final List<Long> shopId) {
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject params) throws JSONException {

				// Ids are copied one by one into a JSONArray; with a null list the shopIds key is
				// never added.
				if (shopId != null) {
					JSONArray array = new JSONArray();
					for (Long id : shopId) {
						array.put(id);
					}
					params.put("shopIds", array);
				}
			}

			@Override
			public String getFunctionName() {
				return "shop/batchCancelCollectShop";
			}

			@Override
			public boolean checkParams() {
				return shopId.size() > 0;
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return null;
			}
		});
	}

	/**
	 * 收藏商品
	 * 
	 * http请求方法
	 * 
	 * @param context
	 * @param goodId
	 *            商品id
	 * @param isCollect
	 *            收藏状态
	 * @return {@code ClientHttpResult} 操作结果
	 */
	public static ClientHttpResult collectGood(Context context,
			final long goodId, final boolean isCollect) {
		// Mirrors collectShop for goods: the id plus isCollect, a positive-id check and no
		// JsonCreator.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject params) throws JSONException {
				params.put("id", goodId);
				params.put("isCollect", isCollect);
			}

			@Override
			public String getFunctionName() {
				return "goods/collectGoods";
			}

			@Override
			public boolean checkParams() {
				return goodId > 0;
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return null;
			}
		});
	}

	/**
	 * 批量取消收藏商品
	 * 
	 * http请求方法
	 * 
	 * @param context
	 * @param goodsId
	 *            商品id
	 * 
	 * @return {@code ClientHttpResult} 操作结果
	 */
	public static ClientHttpResult batchDeleteCollectGoods(Context context,
			final List<Long> goodsId) {
		// Mirrors batchDeleteCollectShop, with the array placed under the goodsIds key.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject params) throws JSONException {

				if (goodsId != null) {
					JSONArray array = new JSONArray();
					for (Long id : goodsId) {
						array.put(id);
					}
					params.put("goodsIds", array);
				}
			}

			@Override
			public String getFunctionName() {
				return "goods/batchCancelCollectGoods";
			}

			@Override
			public boolean checkParams() {
				return goodsId.size() > 0;
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return null;
			}
		});
	}

	/**
	 * 获取商品详情
	 * 
	 * http请求方法
	 * 
	 * @param context
	 * @param goodsId
	 *            商品id
	 * 
	 * @return {@code ClientHttpResult} 操作结果
	 */
	public static ClientHttpResult getGoodsDetail(Context context,
			final long goodsId) {
		// Requires goodsId above zero and builds a single FindGoodsDetailBo creator.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject params) throws JSONException {
				params.put("id", goodsId);
			}

			@Override
			public String getFunctionName() {
				return "goods/getDetail";
			}

			@Override
			public boolean checkParams() {
				return goodsId > 0;
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BaseEntityJsonCreator<FindGoodsDetailBo>(
						FindGoodsDetailBo.class);
			}
		});
	}

	/**
	 * 获取商品评论
	 * 
	 * http请求方法
	 * 
	 * @param context
	 * @param goodsId
	 *            商品id
	 * 
	 * @return {@code ClientHttpResult} 操作结果
	 */
	public static ClientHttpResult getGoodsComments(Context context,
			final long goodsId, final int pageNo, final int pageSize) {
		// Comments are paged by the caller's pageNo and pageSize, and the goods id goes under id
		// rather than goodsId.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject params) throws JSONException {
				params.put("pageNo", pageNo);
				params.put("pageSize", pageSize);
				params.put("id", goodsId);
			}

			@Override
			public String getFunctionName() {
				return "goods/getGoodsComments";
			}

			@Override
			public boolean checkParams() {
				return goodsId > 0;
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BasePageListJsonCreator<FindGoodsCommentBo>(
						FindGoodsCommentBo.class);
			}
		});
	}

	/**
	 * 创建订单
	 * 
	 * http请求方法
	 */
	public static ClientHttpResult createOrder(Context context,
			final long addressId, final long shopId, final float freight,
			final List<CreateOrderGoodsBo> goodList, final String remark,
			final boolean isHideRoomNo, final boolean isAnonymous,
			final RecommendButlerBo butler, final RecommendCouponBo couponBo) {
		// Builds the order body from the address, shop, optional butler, freight, goods lines,
		// optional coupon and two display flags; checkParams requires both addressId and shopId to
		// be above zero.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject params) throws JSONException {
				params.put("addressId", addressId);
				params.put("shopId", shopId);
				if (butler != null) {
					// The butler is optional; when present, only its id is sent, under deliverId.
					params.put("deliverId", butler.getId());
				}
				// Freight is passed through LinjinHelper.getAccurateData and then turned into a
				// Float with Float.valueOf before being put.
				params.put("freight", Float.valueOf(LinjinHelper.getAccurateData(freight)));
				// A null or empty goods list leaves goodsList out of the body entirely rather than
				// sending an empty array.
				if (goodList != null && goodList.size() > 0) {
					JSONArray goodsArray = new JSONArray();
					JSONObject g = null;
					for (CreateOrderGoodsBo gg : goodList) {
						g = new JSONObject();
						// Each line carries goodsId, a price passed through getAccurateData, and
						// count.
						g.put("goodsId", gg.getGoodsId());
						g.put("price",
								LinjinHelper.getAccurateData(gg.getPrice()));
						g.put("count", gg.getCount());
						goodsArray.put(g);
					}
					params.put("goodsList", goodsArray);
				}
				if (couponBo != null) {
					// The coupon is nested as its own JSON object holding its code and amount.
					JSONObject coupon = new JSONObject();
					coupon.put("couponCode", couponBo.getCouponCode());
					coupon.put("couponAmount", couponBo.getCouponAmount());
					params.put("coupon", coupon);
				}
				// A null remark drops the remark key, because JSONObject.put removes a name whose
				// value is null.
				params.put("remark", remark);
				params.put("isHideRoomNo", isHideRoomNo);
				params.put("isAnonymous", isAnonymous);
			}

			@Override
			public String getFunctionName() {
				return "order/create_1.0";
			}

			@Override
			public boolean checkParams() {
				return (addressId > 0 && shopId > 0);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BaseEntityJsonCreator<CreateOrderResultBo>(
						CreateOrderResultBo.class);
			}
		});
	}

	/**
	 * 获取发现广告
	 * 
	 * http请求方法
	 * 
	 * @param context
	 */
	public static ClientHttpResult getFindAd(Context context) {
		// Sends no parameters and names no JsonCreator.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject params) throws JSONException {
			}

			@Override
			public String getFunctionName() {
				return "discovery/getAppads";
			}

			@Override
			public boolean checkParams() {
				return true;
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return null;
			}
		});
	}
	
	/**
	 * 获取发现广告
	 * http请求方法
	 * 
	 * @param context
	 */
	public static ClientHttpResult getFindAd_v07(Context context) {
		// Identical to getFindAd apart from the server function name.
		return dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject params) throws JSONException {
			}
			
			@Override
			public String getFunctionName() {
				return "discovery/getAppads_V0.7";
			}
			
			@Override
			public boolean checkParams() {
				return true;
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return null;
			}
		});
	}


	/**
	 * Parses a JSON array string element by element into FindAdBo objects with fastjson; for
	 * example, a two-element array yields a two-item list in the same order. A null or empty
	 * string returns null rather than an empty list.
	 */
	public static List<FindAdBo> parseFindAd(String jsonStr) {
		if (!TextUtils.isEmpty(jsonStr)) {
			List<FindAdBo> list = new ArrayList<FindAdBo>();
			com.alibaba.fastjson.JSONArray messageHistoryArray = JSON
					.parseArray(jsonStr);
			int iLength = messageHistoryArray.size();
			FindAdBo messageHistoryBo;
			for (int i = 0; i < iLength; i++) {
				// Each element is taken back out as a string with getString and then parsed again
				// as a FindAdBo.
				messageHistoryBo = JSON.parseObject(
						messageHistoryArray.getString(i), FindAdBo.class);
				list.add(messageHistoryBo);
			}
			return list;
		}

		return null;
	}

	/**
	 * 宣传位点击统计
	 * 
	 * http请求方法
	 * 
	 * @param context
	 * @param appAdId
	 *            宣传位id
	 */
	public static ClientHttpResult statisticalAppad(Context context,
			final long appAdId) {
		// Reports an ad click by appadId; the id is not checked, so zero or negative ids are sent
		// as well.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject params) throws JSONException {
				params.put("appadId", appAdId);
			}

			@Override
			public String getFunctionName() {
				return "discovery/statisticalAppad";
			}

			@Override
			public boolean checkParams() {
				return true;
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return null;
			}
		});
	}

	/**
	 * 地址获取可以配送的管家信息
	 * 
	 * @param selectedButlerId
	 */
	public static ClientHttpResult findButlersInCommunity(Context context,
			final long selectedButlerId) {
		// Sends the caller's selectedButlerId without validation and declares a ButlerOrderState
		// page list creator.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject params) throws JSONException {
				params.put("selectedButlerId", selectedButlerId);
			}

			@Override
			public String getFunctionName() {
				return "order/findButlersInCommunity";
			}

			@Override
			public boolean checkParams() {
				return true;
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BasePageListJsonCreator<ButlerOrderState>(
						ButlerOrderState.class);
			}
		});
	}

	/**
	 * Replaces the result's bo with a list built from its data string, read as a JSON array of
	 * ButlerOrderState. Empty data yields an empty list, not null, and the same data object is
	 * returned.
	 */
	public static ClientHttpResult parseButlersInCommunity(ClientHttpResult data) {
		List<ButlerOrderState> butlerList = new ArrayList<ButlerOrderState>();

		String jsonStr = data.getData();
		if (!TextUtils.isEmpty(jsonStr)) {
			com.alibaba.fastjson.JSONArray buterArray = JSON
					.parseArray(jsonStr);
			int iLength = buterArray.size();
			ButlerOrderState buterState;
			for (int i = 0; i < iLength; i++) {
				buterState = JSON.parseObject(buterArray.getString(i),
						ButlerOrderState.class);
				butlerList.add(buterState);
			}
		}

		data.setBo(butlerList);
		return data;
	}

	/**
	 * 获取推荐信息
	 * 
	 * @param isGetRecommendButler
	 *            是否获取推荐的管家
	 * @param shopId
	 *            门店id
	 * @param goodsList
	 *            商品列表
	 */
	public static ClientHttpResult getRecommendInfo(Context context, final boolean isGetRecommendButler, final long shopId,
			final List<RecommendWithGoodsInfoBo> goodsList) {
		// Sends the recommend-butler flag, the shop id and each goods line (id, a price passed
		// through getAccurateData, and count); checkParams always passes.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject params) throws JSONException {
				params.put("isGetRecommendButler", isGetRecommendButler);
				params.put("shopId", shopId);
				JSONArray goodsArray = new JSONArray();
				JSONObject g = null;
				for (int i = 0; i < goodsList.size(); i++) {
					g = new JSONObject();
					g.put("id", goodsList.get(i).getId());
					g.put("price", LinjinHelper.getAccurateData(goodsList.get(i).getPrice()));
					g.put("count", goodsList.get(i).getCount());
					goodsArray.put(g);
				}
				// goodsArray is always put, so an empty list sends an empty array.
				params.put("goodsList", goodsArray);
			}

			@Override
			public String getFunctionName() {
				return "order/getRecommendInfo";
			}

			@Override
			public boolean checkParams() {
				return true;
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				// This call uses a Gson-based creator for RecommendOrderInfoBo instead of the
				// BaseEntityJsonCreator used by the other entity calls.
				return new BaseGsonCreator<RecommendOrderInfoBo>(RecommendOrderInfoBo.class);
			}
		});
	}

	/**
	 * 添加搜索记录
	 * 
	 * @param userId
	 *            用户id
	 * @param record
	 *            查询的文字记录
	 * @return true-添加成功 / false-失败
	 */
	public static boolean addSearchRecord(Context context, String userId, String record) {
		boolean ret = false;

		// Nothing is stored and false is returned when either the record or the user id is null or
		// empty.
		if (!TextUtils.isEmpty(record) && !TextUtils.isEmpty(userId)) {
			LinjinDbHelper dbHelper = LinjinDbHelper.getInstance();

			ContentValues cv = new ContentValues();
			cv.put("user_id", userId);
			cv.put("content", record);
			// 插入查询的时间，用于显示最近查询的9条记录
			cv.put("date",
					System.currentTimeMillis());

			// Updating first refreshes the date of an existing identical record for this user. A
			// repeated search therefore moves to the top of the date-descending list without
			// creating a duplicate row.
			long row = dbHelper.update(context,
					"TB_FIND_SEARCH_HISTORY", cv, "user_id=? and content=?", new String[] { userId, record });
			// A new row is inserted and the history pruned only when no existing row matched; the
			// update path skips pruning.
			if(row < 1) {
				row = dbHelper.add(context,
						"TB_FIND_SEARCH_HISTORY", null, cv);
				// 删除9条以后的记录
				final long fDate = (Long) dbHelper
						.doPubOperate(
								context,
								new VelleLorDatabaseOperater.SicentDatabaseOperaterIFace() {

									@Override
									public Object dealSql(
											SQLiteDatabase database) {
										// lastDate stays 0 when the user has fewer than ten
										// records. Since dates come from currentTimeMillis, the
										// later delete of rows with date below 0 then removes
										// nothing.
										long lastDate = 0;
										// LIMIT 9,9：跳过最近的9条记录，取第10条记录的时间
										Cursor cursor = database
												.query("TB_FIND_SEARCH_HISTORY",
														new String[] { "date" },
														"user_id"
														+ "=?",
														new String[] { userId },
														null,
														null,
														"date"
														+ " DESC", "9,9");
										if (cursor != null && cursor.moveToFirst()) {
											lastDate = cursor.getLong(0);
										}
										if (cursor != null)
											cursor.close();
										return lastDate;
									}
								});
				// Worked example: with 11 records after the insert, offset 9 lands on the tenth
				// newest, so only the eleventh, being strictly older, is deleted and ten rows
				// remain.
				dbHelper.delete(
						context,
						"TB_FIND_SEARCH_HISTORY",
						"user_id"
						+ "=? and "
						+ "date"
						+ "<?",
						new String[] { userId, String.valueOf(fDate) });
			}

			// row holds either the update count or the value returned by add, and only a positive
			// value counts as success.
			if (row > 0) {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * 获取搜索记录列表
	 * 
	 * @param userId
	 * @return
	 */
	public static List<String> getSearchRecordList(Context context, final String userId) {
		// Returns null for an empty userId; otherwise returns the list built inside doPubOperate,
		// newest first.
		List<String> returnList = null;

		if (!TextUtils.isEmpty(userId)) {
			LinjinDbHelper dbHelper = LinjinDbHelper.getInstance();
			returnList = (List<String>) dbHelper.doPubOperate(context,
					new VelleLorDatabaseOperater.SicentDatabaseOperaterIFace() {

						@Override
						public Object dealSql(SQLiteDatabase database) {
							List<String> result = new ArrayList<String>();
							Cursor cursor;
							cursor = database.query(
									"TB_FIND_SEARCH_HISTORY",
									new String[] { "content" },
									"user_id" + "=?",
									new String[] { userId }, null, null,
									"date"
									+ " DESC");
							// Every stored record for the user is collected; the list is not
							// capped here.
							while (cursor.moveToNext()) {
								result.add(cursor.getString(0));
							}
							cursor.close();

							return result;
						}
					});
		}

		return returnList;
	}

	/**
	 * 清除查询记录
	 */
	public static void clearSearchRecord(Context context, String userId) {
		// Deletes every history row for the user; an empty id does nothing.
		if (!TextUtils.isEmpty(userId)) {
			LinjinDbHelper.getInstance().delete(context,
					"TB_FIND_SEARCH_HISTORY",
					"user_id" + "=?",
					new String[] { userId });
		}
	}

}
