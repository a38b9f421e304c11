package com.d2.tripnbuy.library.base.component;

public interface IntroTaskListener {

	/**
	 * intro task complete
	 */
	public void complete();
}
