/*
 * Keeps a static reference to the application object, set in onCreate and returned by getInstance.
 */
package com.vellelor.app.cookbook.activity;

import android.app.Application;

public class VelleLorApplication extends Application {
	private static VelleLorApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
	public static VelleLorApplication getInstance(){
		return instance;
	}
}
