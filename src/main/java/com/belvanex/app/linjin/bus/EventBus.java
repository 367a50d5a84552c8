/*
 * Wraps lottery, flash-sale and vote endpoints as static calls on dealGet, each with no cache key
 * and no caching. Draw details and draw results are read with Gson creators, paged lists with
 * page-list creators, and single entities with entity creators, while voting passes a null
 * creator. createSeizeOrder is the only method here whose checkParams can reject input. It also
 * alone builds a nested body, turning shops and their goods into JSON arrays with amounts
 * normalized through LinjinHelper.
 */
package com.belvanex.app.linjin.bus;

import android.content.Context;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.belvanex.app.linjin.bo.BaseEntityJsonCreator;
import com.belvanex.app.linjin.bo.BaseGsonCreator;
import com.belvanex.app.linjin.bo.BasePageListJsonCreator;
import com.belvanex.app.linjin.bo.EventBo;
import com.belvanex.app.linjin.bo.center.CreateOrderGoodsBo;
import com.belvanex.app.linjin.bo.event.BabyBo;
import com.belvanex.app.linjin.bo.event.CreateSeizeOrderBo;
import com.belvanex.app.linjin.bo.event.DrawContentBo;
import com.belvanex.app.linjin.bo.event.DrawResultBo;
import com.belvanex.app.linjin.bo.event.LimitSaleItemBo;
import com.belvanex.app.linjin.bo.find.CreateOrderResultBo;
import com.belvanex.app.linjin.util.LinjinHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventBus extends BaseBus {
	/**
	 * Sends the ad id under "appadId" along with the draw and personal ids. The reply is parsed by
	 * a Gson-based creator into DrawContentBo.
	 */
	public static ClientHttpResult getDrawsContent(Context mContext,
			final long adid, final String drawId, final String personalId) {
		return dealGet(mContext, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("appadId", adid);
				jsonObject.put("drawId", drawId);
				jsonObject.put("personalId", personalId);
			}

			@Override
			public String getFunctionName() {
				return "lottery/getDraws";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BaseGsonCreator(DrawContentBo.class);
			}

			@Override
			public boolean checkParams() {
				return true;
			}
		});

	}

	/**
	 * Sends the id as "drawId" and reads the reply as a DrawResultBo. No argument is checked.
	 */
	public static ClientHttpResult DrawsStart(Context mContext,
			final String id) {
		return dealGet(mContext, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("drawId", id);
			}

			@Override
			public String getFunctionName() {
				return "lottery/Draw";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BaseGsonCreator(DrawResultBo.class);
			}

			@Override
			public boolean checkParams() {
				return true;
			}
		});
	}

	/**
	 * Paging values pass through unchecked and the event id goes out as "id". The reply is read as
	 * a paged list of LimitSaleItemBo.
	 */
	public static ClientHttpResult getPanicBuying(Context mContext,
			final int pageNo, final int pageSize, final long eventId,
			final String personalId) {
		return dealGet(mContext, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("pageNo", pageNo);
				jsonObject.put("pageSize", pageSize);
				jsonObject.put("id", eventId);
				jsonObject.put("personalId", personalId);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BasePageListJsonCreator(LimitSaleItemBo.class);
			}

			@Override
			public String getFunctionName() {
				return "lottery/panicBuying";
			}

			@Override
			public boolean checkParams() {
				return true;
			}

		});
	}

	/** 抢购的订单提交 */
	public static ClientHttpResult createSeizeOrder(Context mContext,
			final long activityId, final long addressId,
			final List<CreateSeizeOrderBo> shopsList,
			final boolean isHideRoomNo, final boolean isAnonymous) {
		return dealGet(mContext, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("activityId", activityId);
				jsonObject.put("addressId", addressId);
				// The shops field is added only for a non-empty list. A null or empty list sends
				// just the two ids and the two flags.
				if (shopsList != null && shopsList.size() > 0) {
					JSONArray shopsArray = new JSONArray();
					for (int i = 0; i < shopsList.size(); i++) {
						JSONObject shopJsonObject = new JSONObject();
						CreateSeizeOrderBo seizeOrderBo = shopsList.get(i);
						// Each shop's remark goes through getEntityParameter. Its freight is
						// normalized by getAccurateData and boxed as a Float before being put.
						shopJsonObject.put("remark", LinjinHelper
								.getEntityParameter(seizeOrderBo.getRemark()));
						shopJsonObject
								.put("freight", Float.valueOf(LinjinHelper
										.getAccurateData(seizeOrderBo
												.getFreight())));
						shopJsonObject.put("id", seizeOrderBo.getId());
						List<CreateOrderGoodsBo> goodList = seizeOrderBo
								.getGoodsList();
						// A shop with no goods is still sent, just without a goodsList. Each good
						// sends its goodsId under "id", a normalized price and its count.
						if (goodList != null && goodList.size() > 0) {
							JSONArray goodsArray = new JSONArray();
							for (CreateOrderGoodsBo goodsBo : goodList) {
								JSONObject good = new JSONObject();
								good.put("id", goodsBo.getGoodsId());
								good.put("price", Float.valueOf(LinjinHelper
										.getAccurateData(goodsBo.getPrice())));
								good.put("count", goodsBo.getCount());
								goodsArray.put(good);
							}
							shopJsonObject.put("goodsList", goodsArray);
						}
						shopsArray.put(shopJsonObject);
					}
					jsonObject.put("shops", shopsArray);
				}
				jsonObject.put("isHideRoomNo", isHideRoomNo);
				jsonObject.put("isAnonymous", isAnonymous);
			}

			@Override
			public String getFunctionName() {
				return "order/createByActivity";
			}

			@Override
			public boolean checkParams() {
				// Only the address is checked: an addressId of zero or less returns PARAMERROR,
				// while activityId and the shop list are not validated.
				return addressId > 0;
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BaseEntityJsonCreator(CreateOrderResultBo.class);
			}
		});
	}
	
	  /**
     * 获得我的投票详情
     */
    public static ClientHttpResult getMyEventList(Context mContext, final String ad_id,
			final String event_id, final String personalId) {
        return dealGet(mContext, new BusIFace() {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
                // The wire names differ from the parameter names: ad_id goes out as "adId" and
                // event_id as "voteLotteryId".
                jsonObject.put("adId", ad_id);
                jsonObject.put("voteLotteryId", event_id);
                jsonObject.put("personalId", personalId);
            }

            @Override
            public String getFunctionName() {
                return "lottery/getVoteLotteryInfo";
            }

            @Override
            public boolean checkParams() {
                return true;
            }

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BaseEntityJsonCreator(EventBo.class);
			}
        });
    }
    
    /**
     * 获得宝贝列表
     */
    public static ClientHttpResult getBabyList(Context mContext, final int pageno,
			final int type, final String voteLotteryId) {
        return dealGet(mContext, new BusIFace() {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
                jsonObject.put("pageNo", pageno);
                // The page size is always 20 whatever the caller needs, so only the page number,
                // type and vote id vary between calls.
                jsonObject.put("pageSize", 20);
                jsonObject.put("voteLotteryId", voteLotteryId);
                jsonObject.put("type", type);
            }

            @Override
            public String getFunctionName() {
                return "lottery/getVoteLotteryItems";
            }

            @Override
            public boolean checkParams() {
                return true;
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
            	return new BasePageListJsonCreator(BabyBo.class);
			}
        });
    }
    /** 为投票项投票 */
    public static ClientHttpResult getEventResult(Context mContext,
			final String voteLotteryId, final long voteLotteryItemId) {
    	 // Votes for one item of a vote lottery. checkParams accepts any ids, including an item id
    	 // of 0, and no creator is supplied.
    	 return dealGet(mContext, new BusIFace() {
			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				 jsonObject.put("voteLotteryId", voteLotteryId);
				 jsonObject.put("voteLotteryItemId", voteLotteryItemId);
			}

			@Override
			public String getFunctionName() {
				 return "lottery/VoteLotteryItem";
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



	 
}
