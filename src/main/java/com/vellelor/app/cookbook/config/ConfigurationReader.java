/*
 * Reads build and device details once, in the constructor, into a header map and a set of host
 * values, and callers then read them through the getters. The headers carry the OS name and
 * version, the version code under both clientVersion and client_versioncode, the version name, a
 * device id from TelephonyManager, brand, model, market and client type. Each header pair is
 * logged at the end. The hosts and the test flag come from resources.
 */
package com.vellelor.app.cookbook.config;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.vellelor.app.cookbook.R;
import com.vellelor.app.cookbook.log.Logger;
import com.vellelor.app.cookbook.utlis.AndroidUtils;

import java.util.HashMap;
import java.util.Map;

public class ConfigurationReader {
  private boolean isTest;
  private String apiHost;
  private String imgHost;
  private String apkHost;

  private Map<String, String> headers = new HashMap<String, String>();

  public ConfigurationReader(Context context) {
    headers.put("client_os", "ANDROID");

    // fetch version code && version name from resources
    int vcode = context.getResources().getInteger(R.integer.vcode);
    String ncode = context.getResources().getString(R.string.vname);
    headers.put("clientVersion", String.valueOf(vcode));
    headers.put("client_versioncode", String.valueOf(vcode));
    headers.put("client_versionname", ncode);

    headers.put("client_osversion", AndroidUtils.getAndroidSDKName());

    TelephonyManager tm = (TelephonyManager) context
        .getSystemService(Context.TELEPHONY_SERVICE);
    // Needs the READ_PHONE_STATE permission, or a SecurityException ends the constructor. A null
    // id is stored as is, because HashMap accepts null values.
    String imei = tm.getDeviceId();
    headers.put("device_uuid", imei);
    headers.put("device_brand", Build.BRAND);
    headers.put("device_model", Build.MODEL);

    // fetch market value
    String market = context.getResources().getString(R.string.vendor);
    headers.put("client_market", market);

    // fetch client type
    int clientType = context.getResources().getInteger(
        R.integer.client_type);
    headers.put("client_type", String.valueOf(clientType));

    // fetch values
    imgHost = context.getResources().getString(R.id.img_host);

    isTest = context.getResources().getBoolean(R.id.api_test);

    apiHost = context.getResources().getString(R.id.api_host);
    apkHost = context.getResources().getString(R.id.apk_host);

    for (String key : this.headers.keySet()) {
      Logger.log(new StringBuilder("key:").append(key)
          .append(";value:").append(headers.get(key)).toString());
    }
  }

  /**
   * Returns the field itself, so a caller that changes the map changes the headers seen by every
   * later caller.
   */
  public Map<String, String> getHeaders() {
    return headers;
  }

  public boolean isTest() {
    return isTest;
  }

  public String getApiHost() {
    return apiHost;
  }

  public String getImgHost() {
    return imgHost;
  }

  public String getApkHost() {
    return apkHost;
  }
}
