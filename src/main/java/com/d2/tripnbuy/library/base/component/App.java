package com.d2.tripnbuy.library.base.component;

import com.d2.tripnbuy.library.util.Util;

/**
 * The apps built on this library, told apart by package name in Util.getCurrentApp. Only
 * TRIP_N_BUY carries this repo's package; the other three hold placeholder packages. The version
 * is the running package's versionName, set by Util.getCurrentApp on every call.
 */
public enum App {
	TRIP_N_BUY("kr.co.d2.jdm", "jitong"),
	TRIP_N_BUY_WIFI("app.example.wifi", "jitong_wifi"),
	TRIP_N_BUY_COUPON("app.example.coupon", "jitong_coupon"),
	TRIP_N_BUY_JEJU("app.example.jeju", "jitong_jeju");

	private String packageName = null;
	private String appName = null;
	private String version = null;

	App(String packageName, String appName) {
		this.packageName = packageName;
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	/**
	 * Sent as "appname".
	 */
	public String getName() {
		return appName;
	}

	/**
	 * Sent as "os": the Android release, see Util.getOSVersion.
	 */
	public String getOSVersion() {
		return Util.getOSVersion();
	}

	/**
	 * Sent as "appver". Null until setAppVerion is called.
	 */
	public String getVersion() {
		return version;
	}

	public void setAppVerion(String version) {
		this.version = version;
	}
}
