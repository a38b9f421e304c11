/*
 * Process-wide singleton that wraps the app's default SharedPreferences with typed put and get
 * calls. Every put writes through one shared Editor and commits synchronously, returning whether
 * the commit succeeded. Every get returns the caller's default, or "" / 0 / false for the
 * overloads without one, when the key is absent. Each read and write is logged with its key and
 * value through D2Log. The preferences object is created lazily on the first call, so each public
 * method needs a Context.
 */
package com.d2.tripnbuy.library.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.d2.tripnbuy.library.util.D2Log;

public class SettingPreference {

	private static final String TAG = SettingPreference.class.getSimpleName();
	/**
	 * volatile lets other threads see the fully built instance once the double-checked lock has
	 * published it.
	 */
	private static volatile SettingPreference mSettingPreference = null;
	/**
	 * Set on the first call and reused afterwards; the default preferences file is tied to the app
	 * package, so later contexts resolve to the same store.
	 */
	private SharedPreferences mPref = null;
	/**
	 * A single Editor is shared by all writes; each put commits it immediately.
	 */
	private SharedPreferences.Editor mPrefEditor = null;
	
	public static SettingPreference getInstance() {
		
		// Checked again inside the lock so two threads racing here create only one instance.
		if(mSettingPreference == null) {
			synchronized (SettingPreference.class) {
				if(mSettingPreference == null) {
					mSettingPreference = new SettingPreference();
				}
			}
		}
		
		return mSettingPreference;
	}
	
	
	public boolean putString(Context context, String key, String value) {
		
		getPreferenceInstance(context);
		
		mPrefEditor.putString(key, value);
		// commit writes to disk on the calling thread and returns false if the write failed.
		boolean result = mPrefEditor.commit();
		D2Log.i(TAG, "putString key : " + key + ", value : " + value + ", result : " + result);
		return result;
	}	
	
	public String getString(Context context, String key) {
		
		getPreferenceInstance(context);
		
		// A missing key yields "" rather than null.
		String value = mPref.getString(key, "");
		
		D2Log.i(TAG, "getString key : " + key + ", value : " + value);
		
		return value;
	}
	
	public String getString(Context context, String key, String defaultValue) {
		
		getPreferenceInstance(context);
		
		String value = mPref.getString(key, defaultValue);
		
		D2Log.i(TAG, "getString key : " + key + ", value : " + value);
		
		return value;
	}
	
	public boolean putInt(Context context, String key, int value) {
		
		getPreferenceInstance(context);
		
		mPrefEditor.putInt(key, value);
		boolean result = mPrefEditor.commit();
		D2Log.i(TAG, "putInt key : " + key + ", value : " + value + ", result : " + result);
		
		return result;
	}	
	
	public int getInt(Context context, String key) {
		
		getPreferenceInstance(context);
		
		// A missing key yields 0.
		int value = mPref.getInt(key, 0);
		D2Log.i(TAG, "getInt key : " + key + ", value : " + value);
		return value;
	}
	
	public int getInt(Context context, String key, int defaultValue) {
		
		getPreferenceInstance(context);
		
		int value = mPref.getInt(key, defaultValue);
		D2Log.i(TAG, "getInt key : " + key + ", value : " + value);
		return value;
	}
	
	public boolean putBoolean(Context context, String key, boolean value) {
		
		getPreferenceInstance(context);
		
		mPrefEditor.putBoolean(key, value);
		boolean result = mPrefEditor.commit();
		D2Log.i(TAG, "putBoolean key : " + key + ", value : " + value + ", result : " + result);
		
		return result;
	}	
	
	public boolean getBoolean(Context context, String key) {
		
		getPreferenceInstance(context);
		
		// A missing key yields false.
		boolean value = mPref.getBoolean(key, false);
		D2Log.i(TAG, "getBoolean key : " + key + ", value : " + value);
		return value;
	}
	
	public boolean getBoolean(Context context, String key, boolean defaultValue) {
		
		getPreferenceInstance(context);
		
		boolean value = mPref.getBoolean(key, defaultValue);
		D2Log.i(TAG, "getBoolean key : " + key + ", value : " + value);
		return value;
	}	
	
	public boolean putLong(Context context, String key, long value) {
		
		getPreferenceInstance(context);
		
		mPrefEditor.putLong(key, value);
		boolean result = mPrefEditor.commit();
		D2Log.i(TAG, "putLong key : " + key + ", value : " + value + ", result : " + result);
		
		return result;
	}	
	
	/**
	 * There is no one-argument getLong; the caller must supply the default.
	 */
	public long getLong(Context context, String key, long defaultValue) {
		
		getPreferenceInstance(context);
		
		long value = mPref.getLong(key, defaultValue);
		D2Log.i(TAG, "getLong key : " + key + ", value : " + value);
		return value;
	}
	

	
	/**
	 * Only the first context is used; calls after that ignore their argument.
	 */
	private void getPreferenceInstance(Context context) {
		
		if(mPref == null) {
			mPref = PreferenceManager.getDefaultSharedPreferences(context);
			mPrefEditor = mPref.edit();	
		}
	}
	
	public void remove(Context context, String key) {
		getPreferenceInstance(context);
		// Removal is committed immediately, but the result is not returned.
		mPrefEditor.remove(key);
		mPrefEditor.commit();
	}



}
