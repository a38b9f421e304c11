/*
 * Names the favorites table for both the create and the query code.
 */
package com.d2.tripnbuy.library.database;

interface DBTable {
	public static final String FAVORITES_TABLE = "favorites";
}
