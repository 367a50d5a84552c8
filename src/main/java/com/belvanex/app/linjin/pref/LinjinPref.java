/*
 * Stores small flags and cached JSON strings in one private SharedPreferences file named
 * LinjinPref, opened afresh through getSp on every call. Setters write with a synchronous commit,
 * and all but setExclusiveService return whether that commit succeeded. Apart from IS_GUIDE_RUN,
 * each key is a fixed prefix followed by a user id, a page name, or a user id and cell id joined
 * by "_cell_", so values for different users, pages or cells stay apart in the same file. When a
 * required id is empty, setters write nothing and return false, and getters return a default
 * without reading.
 */
package com.belvanex.app.linjin.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class LinjinPref {

	private final static String FILE_NAME = "LinjinPref";
	
	//是否在引导页面完成
	private final static String IS_GUIDE_RUN = "LinjinPref_IS_GUIDE_RUN";
	//首页广告记录
	private static final String FIND_AD_BASE = "LinjinPref_FIND_AD_";
	//附近信息记录
	private final static String FIND_SERVICE_BASE = "LinjinPref_FIND_SERVICE_";
	//服务是否已显示
	private final static String IS_SERVICE_SHOWN_BASE = "LinjinPref_IS_SERVICE_SHOWN_";
	//引导页面记录
	private final static String GUIDE_BASE = "LinjinPref_GUIDE_";
	//用户专属服务
	private static final String USER_EXCLUSIVE_NAME = "LinjinPref_USER_EXCLUSIVE_NAME_";
	private static final String USER_EXCLUSIVE_LIST_BASE = "LinjinPref_USER_EXCLUSIVE_LIST_";
	//管家首页相关数据
	private final static String BUTLER_MAIN_INFO_BASE = "LinjinPref_BUTLER_MAIN_INFO_";
	
	private final static String BASE = "LinjinPref";
	/**
	 * Every accessor goes through here, so all keys live in the single file FILE_NAME and are
	 * visible only to this app.
	 */
	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
	}
	
	/**
	 * Removes every key in the file at once, including the guide flags and the cached data of all
	 * users and cells.
	 */
	public final static boolean clear(Context context) {
		return getSp(context).edit().clear().commit();
	}
	
	/**
	 * 引导页是否已经运行
	 * @param context
	 * @return
	 */
	public static boolean setIsGuideRun(Context context, boolean isRun) {
		return getSp(context).edit().putBoolean(IS_GUIDE_RUN, isRun).commit();
	}
	public static boolean isGuideRun(Context context) {
		return getSp(context).getBoolean(IS_GUIDE_RUN, false);
	}
	
	/**
	 * 首页广告
	 */
	public static boolean setFindAd(Context context, String userId, String json) {
		if (TextUtils.isEmpty(userId)) {
			return false;
		}
		return getSp(context).edit().putString(FIND_AD_BASE + userId, json).commit();
	}
	/**
	 * Returns null both for an empty user id and for a user with nothing cached, so callers cannot
	 * tell the two apart.
	 */
	public static String getFindAd(Context context, String userId) {
		if (TextUtils.isEmpty(userId)) {
			return null;
		}
		String json = getSp(context).getString(FIND_AD_BASE + userId, null);
		return json;
	}
	
	
	public static boolean setFindService(Context context, String userId, String cellId, String json) {
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(cellId)) {
			return false;
		}
		// Key example: user id 7 and cell id 3 give LinjinPref_FIND_SERVICE_7_cell_3.
		return getSp(context).edit().putString(
				FIND_SERVICE_BASE + userId + "_cell_" + cellId, json).commit();
	}
	public static String getFindService(Context context, String userId, String cellId) {
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(cellId)) {
			return null;
		}
		String json = getSp(context).getString(FIND_SERVICE_BASE + userId
				+ "_cell_" + cellId, null);
		return json;
	}
	
	
	/**
	 * 服务是否已显示
	 */
	public static boolean setServiceShown(Context context, String userId, boolean isShown) {
		if (TextUtils.isEmpty(userId)) {
			return false;
		}
		return getSp(context).edit().putBoolean(IS_SERVICE_SHOWN_BASE + userId, isShown).commit();
	}
	/**
	 * An empty user id reports true, as if shown, while a known user with no stored flag reports
	 * false.
	 */
	public static boolean isServiceShown(Context context, String userId) {
		if (TextUtils.isEmpty(userId)) {
			return true;
		}
		boolean isShown = getSp(context).getBoolean(IS_SERVICE_SHOWN_BASE + userId, false);
		return isShown;
	}
	
	
	
	/**
	 * 设置引导图片运行过
	 * @param context
	 * @return
	 */
	public static boolean setGuideRunned(Context context, String pageName,
			boolean isRunned) {
		if (TextUtils.isEmpty(pageName)) {
			return false;
		}
		return getSp(context).edit().putBoolean(GUIDE_BASE + pageName, isRunned).commit();
	}
	/**
	 * An empty page name and a page never recorded both read as false.
	 */
	public static boolean isGuideRunned(Context context, String pageName) {
		if (TextUtils.isEmpty(pageName)) {
			return false;
		}
		boolean isRunned = getSp(context).getBoolean(GUIDE_BASE + pageName, false);
		return isRunned;
	}
	

	/**
	 * 用户信息对应服务号
	 * @param context
	 * @param name
	 * @param userId
	 */
	public static void setExclusiveService(Context context, String name, String userId) {
		// Writes two keys under the same USER_EXCLUSIVE_NAME prefix, one suffixed by the name and
		// one by the user id, each storing its own suffix as value; nothing is written when
		// getExclusiveService already returns true.
		if ((!TextUtils.isEmpty(name))) {
			if ((!getExclusiveService(context, name, userId))) {
				// The two keys are committed one after the other, not in one edit.
				getSp(context).edit().putString(
						USER_EXCLUSIVE_NAME + name, name).commit();
				getSp(context).edit().putString(
						USER_EXCLUSIVE_NAME + userId, userId).commit();
			}
		}
	}
	/**
	 * 获取用户信息对应服务号
	 * @param context
	 * @param name
	 * @param userId
	 * @return
	 */
	public static boolean getExclusiveService(Context context, String name, String userId) {
		// Returns false if either argument or either stored value is empty; otherwise returns true
		// when at least one stored value equals its argument.
		String sp = getSp(context).getString(USER_EXCLUSIVE_NAME + name, null);
		String spId = getSp(context).getString(USER_EXCLUSIVE_NAME + userId, null);
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(sp)
				|| TextUtils.isEmpty(userId) || TextUtils.isEmpty(spId)) {
			return false;
		}
		// Only both values differing gives false; for example, a stored name matching but a
		// different stored id still gives true.
		if (!spId.equals(userId) && !name.equals(sp))
			return false;
		return true;
	}

	
	
	/**
	 * 用户信息对应服务列表的数据
	 * @param context
	 * @return
	 */
	public static boolean setExclusiveServiceList(Context context, String userId, String cellId, String json) {
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(cellId)) {
			return false;
		}
		// Key example: user id 7 and cell id 3 give LinjinPref_USER_EXCLUSIVE_LIST_7_cell_3.
		return getSp(context).edit().putString(
				USER_EXCLUSIVE_LIST_BASE + userId + "_cell_" + cellId, json).commit();
	}
	public static String getExclusiveServiceList(Context context, String userId, String cellId) {
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(cellId)) {
			return null;
		}
		String json = getSp(context).getString(USER_EXCLUSIVE_LIST_BASE + userId
				+ "_cell_" + cellId, null);
		return json;
	}
	
	
	
	
	/**
	 * 管家首页信息
	 * @param context
	 * @param json
	 * @return
	 */
	public static boolean setButlerMainInfo(Context context, String userId, String json) {
		if (TextUtils.isEmpty(userId)) {
			return false;
		}
		// The cached JSON is kept per user only, with no cell in the key.
		return getSp(context).edit().putString(
				BUTLER_MAIN_INFO_BASE + userId, json).commit();
	}
	public static String getButlerMainInfo(Context context, String userId) {
		if (TextUtils.isEmpty(userId)) {
			return null;
		}
		String json = getSp(context).getString(BUTLER_MAIN_INFO_BASE + userId, null);
		return json;
	}
	
	
}
