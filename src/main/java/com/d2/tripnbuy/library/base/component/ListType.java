/*
 * Enumerates the list categories, each constant carrying the string that getType returns, mostly
 * its lowercase name.
 */
package com.d2.tripnbuy.library.base.component;

public enum ListType {
	ALL("all"), SHOPPING("shopping"), FOOD("food"), CAFE("cafe"), HOTEL("hotel"), BEAUTY("beauty"), ENTERTAINMENT("entertainment"), SIGHTSEEING("sightseeing"), ETC("");

	private String mType = null;

	private ListType(String type) {
		this.mType = type;
	}

	/**
	 * list type
	 * 
	 * @return String
	 */
	public String getType() {
		return mType;
	}
}
