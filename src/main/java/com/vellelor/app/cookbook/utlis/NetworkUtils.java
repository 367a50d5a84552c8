/*
 * Reads the active network from ConnectivityManager and classifies it as NONE, WIFI or MOBILE. For
 * mobile links it can also pick a WAP proxy host by passing the network's extra info through
 * WapProviderConfigEnum.from and then getWapProxyServer. getConnectProxy calls getConnectionType
 * twice through its helpers and then queries the active network a third time itself.
 */
package com.vellelor.app.cookbook.utlis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vellelor.app.cookbook.bo.ConnectionTypeEnum;
import com.vellelor.app.cookbook.bo.WapProviderConfigEnum;

import java.util.Map;

/**
 * 网络调用相关的工具类<br>
 *
 */
public class NetworkUtils {
	/*移动CMWAP网关地址，联通UNIWAP同用*/
	public static final String WAPPROXY_CHINEMOBILE = "10.0.0.172";
	/*电信WAP网关地址*/
	public static final String WAPPROXY_CHINATELCOM = "10.0.0.200";
	
	/**
	 * 获取当前联网方式.
	 * @param context 上下文
	 * @return  ConnectionTypeEnum 
	 */
	public static ConnectionTypeEnum getConnectionType(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
		         .getSystemService(Context.CONNECTIVITY_SERVICE);
		// There is no active network when the device has no default connection; the null check
		// below maps that case to NONE.
		NetworkInfo netWrokInfo = connectivity.getActiveNetworkInfo();
		
		if (netWrokInfo == null || !netWrokInfo.isAvailable()) {
			return ConnectionTypeEnum.NONE;// 没有可用网络
		}
		
		// 判断网络类型连接网络类型的方式
		int netType = netWrokInfo.getType();

		if (netType == ConnectivityManager.TYPE_WIFI) {// WIFI
			return ConnectionTypeEnum.WIFI;
		}

		// Any available network that is not Wi-Fi is reported as MOBILE, whatever its actual type.
		return ConnectionTypeEnum.MOBILE;
	}
	
	/**
	 * 判断当前是否有联网.
	 * @param context .
	 * @return  boolean 
	 */
	public static boolean isConnecting(Context context) {
		return (getConnectionType(context) != ConnectionTypeEnum.NONE);
	}
	
	/**
	 * 是否连接WIFI.
	 * @param context .
	 * @return  boolean 
	 */
	public static boolean isWifiConnecting(Context context) {
		return (getConnectionType(context) == ConnectionTypeEnum.WIFI);
	}
	
	/**
	 * 获取当前wap代理.
	 * @param context .
	 * @return  String 
	 */
	public static String getConnectProxy(Context context) {
		// No proxy applies when offline or on Wi-Fi, so both of these cases return null before any
		// lookup.
		if (!NetworkUtils.isConnecting(context)) {
			return null;
		}
		if (NetworkUtils.isWifiConnecting(context)) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 检查网络
		NetworkInfo netWrokInfo = cm.getActiveNetworkInfo();

		if (netWrokInfo != null && netWrokInfo.isAvailable()) {
			// 判断网络类型连接网络类型的方式
			int netType = netWrokInfo.getType();

			if (netType == ConnectivityManager.TYPE_MOBILE) {
				String wapType = netWrokInfo.getExtraInfo();// 从getExtraInfo中区分联通 移动 电信网络
				// Without extra info, no provider can be identified and the method falls through
				// to return null.
				if (wapType != null) {
					WapProviderConfigEnum wapProviter = WapProviderConfigEnum
							.from(wapType);
					String wapHost = getWapProxyServer(wapProviter);
					return wapHost;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * 获取要设置的请求头信息.
	 * @param context .
	 * @return  Map<String, String> 
	 */
	public static Map<String, String> getHeaders(Context context) {
		return null;
	}
	
	/**
	 * 获取代理信息.
	 * @param wapProviter .
	 * @return  String 
	 */
	public static String getWapProxyServer(WapProviderConfigEnum wapProviter) {
		// CMWAP and UNIWAP map to the same host and CTWAP maps to the other. Any other value,
		// including null, yields no proxy.
		if (wapProviter == WapProviderConfigEnum.CMWAP) {
			return WAPPROXY_CHINEMOBILE;
		} else if (wapProviter == WapProviderConfigEnum.UNIWAP) {
			return WAPPROXY_CHINEMOBILE;
		} else if (wapProviter == WapProviderConfigEnum.CTWAP) {
			return WAPPROXY_CHINATELCOM;
		}
		return null;
	}
}
