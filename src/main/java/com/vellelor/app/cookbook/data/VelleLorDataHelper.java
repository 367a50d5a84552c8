/*
 * Posts JSON requests with a database cache in front. post checks VelleLorDBCache unless isRefresh
 * is set or aging is NOCACHE, and returns a parsed hit as a SUCCESS result without any network
 * call. On a miss it posts through HttpUtils_2 and stores the raw response data under the same key
 * for aging minutes.
 */
package com.vellelor.app.cookbook.data;

import android.content.Context;

import com.vellelor.app.cookbook.cache.db.VelleLorDBCache;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.HttpUtils_2;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.http.ResultEnum;
import com.vellelor.app.cookbook.log.Logger;
import com.vellelor.app.cookbook.utlis.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VelleLorDataHelper {
  /**
   * Cache lifetimes in minutes, the unit VelleLorDBCache.put expects; NOCACHE turns off both
   * reading and writing.
   */
  public enum CacheAging {
    /**
     * no cache
     */
    NOCACHE(0),
    /**
     * 3 days
     */
    DAYS_3(3 * 24 * 60),
    /**
     * 2 days
     */
    DAYS_2(2 * 24 * 60),
    /**
     * 1 days
     */
    DAYS_1(1 * 24 * 60),
    /**
     * 12 * 60 minutes
     */
    DAYS_half(12 * 60),
    /**
     * 1 hour
     */
    HOURS_1(60),
    /**
     * 2 hour
     */
    HOURS_2(2 * 60),
    /**
     * 3 hour
     */
    HOURS_3(3 * 60),
    /**
     * 1 minutes
     */
    MINUTE_1(1);
    private final int value;

    private CacheAging(int value) {
      this.value = value;
    }

    public int to() {
      return value;
    }
  }

  @SuppressWarnings("unchecked")
  public static <T> ClientHttpResult post(Context context, String request,
      Map<String, String> headers, String postParam,
      JsonCreator<T> createor, String key, boolean isRefresh, CacheAging aging) {

    // The key falls back to the URL alone, and postParam is not part of it. Two posts to one URL
    // with different bodies therefore share an entry unless the caller supplies a key.
    if (StringUtils.isBlank(key)) {
      key = request;
    }

    Logger.log(new StringBuilder("url:").append(request).append(";param:")
        .append(postParam).append(";headers:")
        .append(headers == null ? "" : headers.toString()).toString());
    VelleLorDBCache dbCache = null;
    ClientHttpResult result = null;
    // try cache
    if (!isRefresh && aging != CacheAging.NOCACHE) {
      dbCache = new VelleLorDBCache();
      String cacheContent = dbCache.get(context, key);
      Logger.log(new StringBuilder("cache is : ").append(cacheContent)
          .toString());
      if (StringUtils.isNotBlank(cacheContent)) {
        T cache = null;
        try {
          JSONObject jsonObject = new JSONObject(cacheContent);
          cache = (T) createor.createFromJSONObject(jsonObject);
        } catch (JSONException e) {
          e.printStackTrace();
        }

        // A cached string that fails to parse, or parses to null, falls through to the network
        // request, whose result then overwrites the entry.
        if (cache != null) {
          Logger.log("result is cache");
          result = new ClientHttpResult(ResultEnum.SUCCESS, cache);
          return result;
        }
      }
    }
    // http get data
    result = HttpUtils_2.postJson(context, request, postParam, headers, createor);
    // cache data
    if (aging != CacheAging.NOCACHE && result != null && result.isSuccess()) {
      // Only successful responses with non-blank data are cached: HOURS_1 passes 60, so the entry
      // expires an hour after the write.
      String content = result.getData();
      if (StringUtils.isNotBlank(content)) {
        // dbCache already exists when the lookup ran. It is created here when isRefresh skipped
        // the lookup, so a refresh still rewrites the entry.
        if (dbCache == null) {
          dbCache = new VelleLorDBCache();
        }
        dbCache.put(context, key, content, aging.to());
      }

    }
    return result;
  }
}
