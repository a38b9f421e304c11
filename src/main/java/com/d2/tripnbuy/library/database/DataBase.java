/*
 * Names the two SQLite files the app opens and the schema version each is opened with.
 */
package com.d2.tripnbuy.library.database;

import android.content.Context;

import com.d2.tripnbuy.library.preferences.Config;

public enum DataBase {
	JITOING("jitong.sqlite", 198),
	TRIPNBUY("tripnbuy.db", 1);
	
	private String database = null;
	private int version = 0;
	
	DataBase(String name, int version) {
		this.database = name;
		this.version = version;
	}
	
	public String getName() {
		return database;
	}
	/**
	 * For JITOING the configured version overwrites the enum's own field, so every later caller
	 * sees that value and passes it back as the default.
	 */
	public int getVersion(Context context) {
		if(this == DataBase.JITOING){
			this.version = Config.getDatabaseVersion(context, version);
		}
		return this.version;
	}
}
