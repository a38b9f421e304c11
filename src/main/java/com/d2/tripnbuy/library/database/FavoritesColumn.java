/*
 * Names the favorites-table columns, in the same order as the table's columns.
 */
package com.d2.tripnbuy.library.database;

public enum FavoritesColumn {
	FIELD_PKEY("_id"),
	POI_ID("poi_id");
	
	
	private String columnName = null;
	
	FavoritesColumn(String name) {
		this.columnName = name;
	}
	
	public String getColumnName() {
		return this.columnName;
	}
}
