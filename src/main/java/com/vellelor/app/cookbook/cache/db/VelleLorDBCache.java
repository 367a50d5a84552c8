/*
 * Stores strings in TB_CACHE under the MD5 of the caller's key, with the content compressed by
 * CompressEncrypt and an absolute expiry time in milliseconds. put replaces any row for the key,
 * and get returns only a row whose expiry is still in the future. Every database call goes through
 * the VelleLorCacheDatabaseOperater singleton.
 */
package com.vellelor.app.cookbook.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.provider.BaseColumns;

import com.vellelor.app.cookbook.bo.DBCacheBo;
import com.vellelor.app.cookbook.cache.VelleLorCache;
import com.vellelor.app.cookbook.utlis.CompressEncrypt;
import com.vellelor.app.cookbook.utlis.MD5Util;
import com.vellelor.app.cookbook.utlis.StringUtils;

import java.util.List;

public class VelleLorDBCache implements VelleLorCache<String> {

  public class CacheColumnItems implements BaseColumns {

    /**
     * TEXT，键值（MD5）
     */
    public static final String KEY = "KEY";

    /**
     * BLOB，压缩后的内容
     */
    public static final String CONTENT = "CONTENT";

    /**
     * INTEGER，过期时间（毫秒）
     */
    public static final String AGING_TIME = "AGING_TIME";
  }

  private static final String TABLE_NAME = "TB_CACHE";

  @Override
  public void put(Context context, String key, String content, long agingTime) {
    if (StringUtils.isBlank(key) || StringUtils.isBlank(content)) {
      return;
    }

    final String hashKey = MD5Util.MD5(key);

    VelleLorCacheDatabaseOperater dbOperater = VelleLorCacheDatabaseOperater.getInstance();
    // Deleting first keeps at most one row per hashed key, which is why get can take the first
    // match. The old row is already gone if compression then returns null, so a failed put also
    // clears the entry.
    dbOperater.delete(context, TABLE_NAME, CacheColumnItems.KEY + "=?", new String[]{hashKey});

    byte[] compress = CompressEncrypt.compress(content);
    if (compress == null) {
      return;
    }
    // agingTime is given in minutes
    long compressTime = System.currentTimeMillis() + agingTime * 60 * 1000;

    // Expiry is now plus agingTime minutes converted to milliseconds: agingTime 60 at time T
    // stores T + 3,600,000.
    ContentValues contentValue = new ContentValues();
    contentValue.put(CacheColumnItems.KEY, hashKey);
    contentValue.put(CacheColumnItems.CONTENT, compress);
    contentValue.put(CacheColumnItems.AGING_TIME, compressTime);
    dbOperater.add(context, TABLE_NAME, null, contentValue);
  }

  @SuppressWarnings("unchecked")
  @Override
  public String get(Context context, String key) {
    if (StringUtils.isBlank(key)) {
      return null;
    }

    final String hashKey = MD5Util.MD5(key);

    StringBuffer selections = new StringBuffer(CacheColumnItems.KEY)
        .append("=? AND ").append(CacheColumnItems.AGING_TIME).append(">?");

    VelleLorCacheDatabaseOperater dbOperater = VelleLorCacheDatabaseOperater.getInstance();
    // The selection requires AGING_TIME greater than now, so an expired row is never returned even
    // before removeOutDate runs. Rows map to DBCacheBo, and the first one's getValue is the
    // result, or null when nothing matches.
    List<DBCacheBo> list = (List<DBCacheBo>) dbOperater.list(
        context,
        TABLE_NAME,
        null,
        selections.toString(),
        new String[]{hashKey, String.valueOf(System.currentTimeMillis())},
        null, null, null, null, DBCacheBo.class);
    if (list != null && list.size() > 0) {
      DBCacheBo cache = list.get(0);
      return cache.getValue();
    }
    return null;
  }

  @Override
  public void removeOutDate(Context context) {
    VelleLorCacheDatabaseOperater dbOperater = VelleLorCacheDatabaseOperater.getInstance();
    // Uses strict less-than, so a row whose expiry equals now is neither returned by get nor
    // deleted here.
    dbOperater.delete(context, TABLE_NAME, CacheColumnItems.AGING_TIME + "<?",
        new String[]{String.valueOf(System.currentTimeMillis())});
  }

  @Override
  public void removeByKey(Context context, String key) {
    if (StringUtils.isBlank(key)) {
      return;
    }

    final String hashKey = MD5Util.MD5(key);

    VelleLorCacheDatabaseOperater dbOperater = VelleLorCacheDatabaseOperater.getInstance();
    dbOperater.delete(context, TABLE_NAME, CacheColumnItems.KEY + "=?", new String[]{hashKey});
  }

  @Override
  public void clear(Context context) {
    VelleLorCacheDatabaseOperater dbOperater = VelleLorCacheDatabaseOperater.getInstance();
    dbOperater.delete(context, TABLE_NAME, null, null);
  }

}
