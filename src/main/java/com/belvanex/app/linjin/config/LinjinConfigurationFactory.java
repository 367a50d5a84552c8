/*
 * Keeps one LinjinConfigurationReader for the whole process, built on the first call from that
 * caller's context, so every later call gets the same reader whatever context it passes.
 */
package com.belvanex.app.linjin.config;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 配置读取器工厂
 *
 */
public class LinjinConfigurationFactory {

	private static AtomicReference<LinjinConfigurationReader> settingReaderReference = new AtomicReference<LinjinConfigurationReader>();

	/**
	 * 获取配置读取器（单例，首次调用时创建）
	 * 
	 * @param context
	 * @return
	 */
	public static LinjinConfigurationReader getSetting(Context context) {
		LinjinConfigurationReader settingReader = settingReaderReference.get();
		if (settingReader == null) {
			synchronized (settingReaderReference) {
				// The reference is read again under the lock, so two threads that both saw null
				// still create only one reader.
				settingReader = settingReaderReference.get();
				if (settingReader == null) {
					settingReader = new LinjinConfigurationReader(context);
					settingReaderReference.set(settingReader);
				}
			}
		}
		return settingReader;
	}

}
