/*
 * Contract for a keyed cache where every call takes a Context and put stores content with an aging
 * time.
 */
package com.vellelor.app.cookbook.cache;

import android.content.Context;

public interface VelleLorCache<T> {
  public void put(Context context, String key, T content, long agingTime);

  public T get(Context context, String key);

  public void removeOutDate(Context context);

  public void removeByKey(Context context, String key);

  public void clear(Context context);
}
