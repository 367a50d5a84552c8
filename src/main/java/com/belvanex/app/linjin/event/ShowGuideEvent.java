/*
 * Declares a constructor taking a page code and one constant, PAGE_BUTLER_MAIN, with value 30.
 */
package com.belvanex.app.linjin.event;

public class ShowGuideEvent {

	public ShowGuideEvent(int pageCode) {
		super();
	}

	public static final int PAGE_BUTLER_MAIN = 30;
	
}
