/*
 * Wraps the butler message-board endpoints as one-call static methods. Each method builds an
 * anonymous BusIFace and runs it through dealGet with no cache key and no caching. getBulletTalk
 * sends search and paging fields, while the home page and tag calls send an empty body.
 * getBulletTag supplies no JsonCreator, and parseBulletTag turns that raw JSON array into a list
 * of tag objects set as the result's bo.
 */
package com.belvanex.app.linjin.bus;

import android.content.Context;
import android.text.TextUtils;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.google.gson.Gson;
import com.belvanex.app.linjin.bo.BaseEntityJsonCreator;
import com.belvanex.app.linjin.bo.butler.BulterCommentTagBo;
import com.belvanex.app.linjin.bo.butler.BulterHomePageBo;
import com.belvanex.app.linjin.bo.butler.ButlerTalkResultBo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BulletBus extends BaseBus {

	/**
	 * 获得管家留言板数据
	 * 
	 * @param key
	 *            查询关键字
	 * @param pageNo
	 *            页码
	 * @param pageSize
	 *            每页数量
	 * @param needServiceType
	 *            是否需要显示留言来自哪个服务管家
	 * @param butlerId
	 *            服务管家Id
	 * @param isGetRecommend
	 *            是否获得点评咨询
	 */
	public static ClientHttpResult getBulletTalk(Context mContext, final String key,
			final int pageNo,final int pageSize,final boolean needServiceType,final String butlerId,final boolean isGetRecommend) {
		// All six arguments go into the body as given, with no local checks. Page number and size
		// are therefore not range-checked, and a blank key or butlerId is still sent.
		return dealGet(mContext, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("pageNo", pageNo);
				jsonObject.put("pageSize", pageSize);
				jsonObject.put("needServiceType", needServiceType);
				jsonObject.put("butlerId", butlerId);
				jsonObject.put("key", key);
				jsonObject.put("isGetRecommend", isGetRecommend);
			}

			@Override
			public String getFunctionName() {
				return "butler/search_0.9";
			}

			@Override
			public boolean checkParams() {
				return true;
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BaseEntityJsonCreator(ButlerTalkResultBo.class);
			}
		});

	}

	/**
	 * 留言板头部内容
	 */
	public static ClientHttpResult getBulletHomePageInfo(Context mContext) {
		// Requests the board's header data with an empty body and reads it as a single
		// BulterHomePageBo.
		return dealGet(mContext, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
			}

			@Override
			public String getFunctionName() {
				return "butler/getIndexData";
			}

			@Override
			public boolean checkParams() {
				return true;
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BaseEntityJsonCreator(BulterHomePageBo.class);
			}
		});
	}

	/**
	 * 查询所有标签<br>
	 * 该方法只返回原生的ClientHttpResult，需要自己获得bo
	 */
	public static ClientHttpResult getBulletTag(Context mContext,
			boolean needDb) {
		// The body is empty and the creator is null, so the result is meant to be passed to
		// parseBulletTag.
		return dealGet(mContext, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
			}

			@Override
			public String getFunctionName() {
				return "butler/getCommentTags";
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
	 * 留言板答疑模块标签列表数据信息
	 */
	public static ClientHttpResult parseBulletTag(ClientHttpResult result) {
		// A null result, or one with empty data, is returned unchanged and gets no bo.
		if (result != null) {
			String jsonStr = result.getData();
			if (!TextUtils.isEmpty(jsonStr)) {
				List<BulterCommentTagBo> list = new ArrayList<BulterCommentTagBo>();
				try {
					// The data must be a JSON array of objects. Each object is turned back into a
					// string and parsed by Gson into one BulterCommentTagBo, and one Gson instance
					// serves the whole loop.
					JSONArray array = new JSONArray(jsonStr);
					int length = array.length();
					Gson gson = new Gson();
					for (int i = 0; i < length; i++) {
						JSONObject item = array.getJSONObject(i);
						BulterCommentTagBo itemBo = gson.fromJson(
								item.toString(), BulterCommentTagBo.class);
						list.add(itemBo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				result.setBo(list);
			}
		}
		return result;
	}
}
