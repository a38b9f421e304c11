/*
 * Static helpers shared across the app: confirm and alert dialogs, GPS and network checks with
 * optional warning popups, private preference access, device and version info, date and distance
 * formatting, locale-specific resource loading, shop lookups, and a map-navigation flow. Most
 * methods are independent, but a few share static state. The progressDialog instance is reused by
 * the show and dismiss calls. shopData must be set through setShopData before getShopIdFromPoi can
 * find anything. lati/longi are written by showMapsUseAlertDialog and read later by openMapApp,
 * executeBaiduMap and executeGoogleMap when the user confirms.
 */
package com.d2.tripnbuy.library.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.base.Jitong;
import com.d2.tripnbuy.library.base.component.App;
import com.d2.tripnbuy.library.database.vo.WifiVo;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.http.response.data.PoiData;
import com.d2.tripnbuy.library.http.response.data.ShopData;
import com.d2.tripnbuy.library.http.response.data.SubWayData;
import com.d2.tripnbuy.library.preferences.Config;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Util{
	
	/**
	 * Public request code for callers; nothing in this class starts an activity for a result with
	 * it.
	 */
	public static final int REQUEST_CODE_SETTING_ACTIVITY 		= 1000;
	
	// Preference : General
	public static final String AUTO_LOGIN                 		= "auto_login"; //자동로그인
	/**
	 * Preference key names for callers; this class never reads these keys itself, so their strings
	 * must match whatever stores and reads them.
	 */
	public static final String APP_LOCATION               		= "app_location";
	public static final String SYSTEM_LANGUAGE            		= "system_language";
	public static final String ADPOPUP_NOT_SHOW_CHECK_DATE		= "adpopup_not_show_check_date";
	/** 메인 안내 화면 출력 여부 */
	public static final String MAIN_GUIDE_VISIBLE				= "main_guide_visible";
	/** 쇼핑몰 샵 안내 화면 출력 여부 */
	public static final String SHOPPING_MALL_GUIDE_VISIBLE		= "shopping_mall_guide_visible";
	/** 위시카드 안내 화면 출력 여부 */
	public static final String WISH_CARD_GUIDE_VISIBLE			= "wish_card_guide_visible";
	
	
	/** 상용 */
	static final String URL_HEADER                  		= "http://app.service.example:3000/";
	
	
	/** 쇼핑몰 해외풀필먼트 접종 */
	public static final String SHOPPING_URL_HOST = "http://shop.service.example/";
	
	/**
	 * Held statically so the click listeners created in showMapAppSelectDialog can dismiss the
	 * dialog, which is only assigned after those listeners are built.
	 */
	private static AlertDialog mapAppSelectDialog				= null;
	/**
	 * Destination coordinates set by showMapsUseAlertDialog and read when the user confirms and a
	 * map method runs. A second showMapsUseAlertDialog call before the first is confirmed
	 * overwrites them.
	 */
	private static String lati,longi;
	
	/**
	 * The no-argument Handler binds to the looper of whichever thread first loads Util, so posts
	 * through it run on that thread.
	 */
	public static Handler handler = new Handler();
	
	/**
	 * JSON cached by setShopData. getShopIdFromPoi reads its "data" array; while this is null,
	 * that lookup throws internally and returns "0".
	 */
	private static JSONObject shopData = null;
	
	
	/** 다운로드 스토어 */
	public static final String DOWNLOAD_STORE			= "google";
	
	public static JSONObject getShopData(){
		return shopData;
	}
	
	/**
	 * Replaces the shared JSON used by getShopIdFromPoi; passing null makes later lookups fall
	 * back to "0".
	 */
	public static void setShopData(JSONObject item){
		shopData = item;
	}
	/*컨펌창*/
	public static void popUpYn(final Activity context, int sw,
			String msg){

		// sw selects the layout. 1 opens location settings on confirm, 2 opens them on cancel (the
		// buttons are swapped), and 3 shows a titled alert with one button. Any other value shows
		// nothing.
		switch (sw) {
		case 1:// turn on GPS  
			new AlertDialog.Builder(context)
			.setMessage(msg)
			.setPositiveButton(context.getString(R.string.msg_confirm), new DialogInterface.OnClickListener(){ 
				@Override
				public void onClick(DialogInterface dialog, int which){
					// The activity parameter is final so this listener can capture it and launch
					// the settings screen from it.
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					context.startActivity(intent);
				}
			})
			.setNegativeButton(context.getString(R.string.msg_cancel),  new DialogInterface.OnClickListener(){
                 @Override
                 public void onClick(DialogInterface dialog, int which){
                     dialog.cancel();
                 }
             })
			.show();
			break;	  
		
		case 2:
			new AlertDialog.Builder(context)
			.setMessage(msg)
			.setPositiveButton(context.getString(R.string.msg_confirm), new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which){
					dialog.cancel();
				}
			})
			.setNegativeButton(context.getString(R.string.msg_cancel),  new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which){
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    				intent.addCategory(Intent.CATEGORY_DEFAULT);
    				context.startActivity(intent);
                }
            })
			.show();
			break;

		case 3:
			// Title and button text are literals rather than string resources, so a language
			// chosen through setAppCurrentLanguage does not change them.
			new AlertDialog.Builder(context).setTitle("알림")
			.setMessage(msg)
			.setPositiveButton("확인", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which){
					dialog.dismiss();
				}
			})
			.show();
			break;
		 
		}
	  
	}
	
/**
 * On confirm, downUrl is opened with ACTION_VIEW. Uri.parse does not validate it, so a URL no app
 * can handle makes startActivity throw ActivityNotFoundException.
 */
public static void appDown(final Activity context, String msg, final String downUrl){
		
		new AlertDialog.Builder(context)
		.setMessage(msg)
		.setPositiveButton(context.getString(R.string.msg_confirm), new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which){
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downUrl));
					context.startActivity(intent);
				}
			})
		.setNegativeButton(context.getString(R.string.msg_cancel),  new DialogInterface.OnClickListener(){
             @Override
             public void onClick(DialogInterface dialog, int which){
                 dialog.cancel();
             }
		 })
		.show();
	}
 
	/**
	 * Only GPS_PROVIDER counts; network-based location being on still yields false. On false, it
	 * also shows popUpYn case 1 so the user can jump to location settings.
	 */
	public static boolean checkGPS(Activity act ){
		LocationManager locationManager = (LocationManager)act.getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnabled = locationManager .isProviderEnabled(LocationManager.GPS_PROVIDER);

		if(!isGPSEnabled){			
			//매서드를 종료시켜준다. 
			popUpYn(act,1,act.getString(R.string.msg_gps_off));
			return false;
		}else{			
			return true;
		}
		
	}	

	/**
	 * Same provider test as checkGPS but without any dialog, for callers that must not show UI.
	 */
	public static boolean checkGPS1(Activity act ){
		LocationManager locationManager = (LocationManager)act.getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnabled = locationManager .isProviderEnabled(LocationManager.GPS_PROVIDER);
		 
		if(isGPSEnabled){			
			return true;
		}else{			
			return false;
		}
		 
	}

	/**
	 * Single shared progress dialog. Because it is static, a dialog shown for one activity is
	 * still referenced after that activity finishes, until dismissProgressDialog clears it.
	 */
	private static CustomProgressDialog progressDialog = null;
	public static CustomProgressDialog showProgressDialog(Activity a)
	{
		try{
			// A new dialog is built only when none exists or the last one is hidden, so repeated
			// calls while loading do not stack dialogs. If show throws, the error is logged and
			// the previous value, possibly null, is returned.
			if ( progressDialog == null || !progressDialog.isShowing()){				
				progressDialog = CustomProgressDialog.show(a, "", "", true, true,null);	
			}
		}catch(Exception e){
			D2Log.e(SAVE_TAG, ""+e);
		}
	 
		return progressDialog;
	}
	public static CustomProgressDialog getProgressDialog()
	{
		return progressDialog;
	}
	public static void dismissProgressDialog()
	{
		try{
			if( progressDialog != null )
			{
				if(progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				// The reference is cleared even when the dialog was already hidden, so the next
				// showProgressDialog always builds a fresh one.
				progressDialog = null;
			}
		}catch(Exception e){
			D2Log.e(SAVE_TAG, ""+e);
		}
	}
	
	
	/**
	 * 비트맵 생성
	 *
	 * @param imgUrl the img url
	 * @return the bitmap
	 */
	public static Bitmap makeBitMapSrc(String imgUrl)
	{
		// Opens and reads the URL synchronously, so it must run off the main thread. Only
		// IOException is caught, which includes MalformedURLException; a bad URL or a failed read
		// therefore returns null, and so does data BitmapFactory cannot decode.
		Bitmap bitmap = null;
		try
		{ 
			URL url = new URL(imgUrl);
			URLConnection conn = url.openConnection();
			conn.connect();
			BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
			bitmap = BitmapFactory.decodeStream(bis);
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			
			bis.close();
		}
		catch (IOException e) {
			bitmap = null;
		}
		return bitmap;
	}
	
	
	/**
	 * 비트맵 생성
	 *
	 * @param imgUrl the img url
	 * @return the bitmap
	 */
	public static BitmapDrawable makeBitMapBackgroud(String imgUrl)
	{
		
		// Same synchronous fetch as makeBitMapSrc, but the result is wrapped in a BitmapDrawable.
		// If decoding returns null, the drawable is still created, just without a bitmap; null
		// comes back only on IOException.
		BitmapDrawable bd = null;
		try
		{
			URL url = new URL(imgUrl);
			URLConnection conn = url.openConnection();
			conn.connect();
			BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
			Bitmap bitmap = BitmapFactory.decodeStream(bis);
			bd = new BitmapDrawable(bitmap);
			
			bis.close();
		}
		catch (IOException e) {
			bd = null;
		}
		return bd;
	}
	
	/**
	 * Shows the result dialog.
	 * 
	 * @param context
	 *            context
	 * @param msg
	 *            msg
	 *            
	 */
	
	public static final void showResultDialog(Context context, String msg, String title) {
		// A null msg shows nothing. Every comma becomes a line break, so "a,b" is shown on two
		// lines. The "ok" button has no listener and simply closes the dialog.
		if (msg != null) {
			String rmsg = msg.replace(",", "\n");
			Log.d("Util", rmsg);
			new AlertDialog.Builder(context).setTitle(title).setMessage(rmsg)
					.setNegativeButton("ok", null).create().show();
		}
	}
	
	/**
	 * OS 버전 구함. 
	 */
	public static String getOSVersion() {
		// Preview platform builds report CUR_DEVELOPMENT as SDK_INT, so "DEV" is returned instead
		// of a release string.
		if(android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.CUR_DEVELOPMENT) { // DEV 일 경우
			return "DEV";
		}
		else {
			return android.os.Build.VERSION.RELEASE;
		}
	}
	
	/**
	 * Device ID 를 구한다.
	 * @param ctx
	 * @return String
	 */
	public static String getDeviceID(Context ctx) {
	    // Uses the telephony device ID, which needs the phone-state permission. When it comes back
	    // null or empty, for example on devices without a radio, the Wi-Fi MAC address is used
	    // instead.
	    TelephonyManager telManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
	    String id = telManager.getDeviceId();
	    if(TextUtils.isEmpty(id)) {
	    	return getMacAddress(ctx);
	    }
	    return id;
	}
	
	/**
	 * WifiManager에서 연결정보 MAC Address 구함.
	 * @param ctx
	 * @return
	 */
	public static String getMacAddress(Context ctx) {
		// If Wi-Fi is off, it is switched on just long enough to read the connection info and then
		// switched off again. Calling this therefore briefly changes the device's Wi-Fi state.
		boolean bIsWifiOff = false;
		
		WifiManager wfManager = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
		if(!wfManager.isWifiEnabled()) {
			wfManager.setWifiEnabled(true);
			bIsWifiOff = true;
		}

		WifiInfo wfInfo = wfManager.getConnectionInfo();
		String  macAddress = wfInfo.getMacAddress();
				
		if(bIsWifiOff) wfManager.setWifiEnabled(false);
		return macAddress;
	}
	
	/**
	 * String을자르는 Helper Class[문자열 자르는 함수]
	 */
	public  static String OnlyCuttingStr(String source, int cutLength) {
		// Truncates to cutLength characters, so ("abcdef", 3) gives "abc" and ("ab", 3) gives
		// "ab". A null source throws, and a negative cutLength makes substring throw.
		String result;

		// 인자로 전달된 길이 (cutLength) 보다 원문이 길면, 일정부분만.. 잘라낸다. 
		if (source.length() >= cutLength) {
			result = source.substring(0, cutLength);
		} else {
			result = source;
		} 
		
		return result;
	}
	
	/** [함수설명] 알럿창을 표시하는 함수 
	 * @param msg
	 * @param context
	 */ 
	public static void alertShow(String msg, Activity context)
	{ 
		
		// Title and close button are literal strings; the dialog only dismisses and reports
		// nothing back.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		  
		alertDialog.setTitle("알림") ;
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton("닫기", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show(); 
	}
	
	/** [함수설명] 알럿창을 표시하는 함수 
	 *  : 지정한 타이틀 이 있다.
	 * @param msg
	 * @param context
	 */
	public static void alertShow(String title, String msg, Activity context)
	{
		// Same as the one-argument-message version, but with a caller-supplied title.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		  
		alertDialog.setTitle(title) ;
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton("닫기", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show(); 
	}
	
	/** [함수설명] 알럿창을 표시하는 함수 
	 *  : 확인 버튼을 누르면 listener 를 수행한다.
	 * @param context
	 * @param msg
	 * @param listener
	 */
	public static void showPopUpMessage(Activity context, String msg, final View.OnClickListener listener)
	{
		// Bridges a View.OnClickListener to a dialog button by passing the pressed positive Button
		// as the View. listener must be non-null, or pressing confirm throws.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton(context.getString(R.string.msg_confirm), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				listener.onClick(((AlertDialog) dialog).getButton(which));
			}
		});
		alertDialog.show();
	}
	
	/** [함수설명] 컨펌창을 표시하는 함수 
	 *  : 누른 버튼의 listener 를 수행한다.
	 * @param context
	 * @param msg
	 * @param okTitle
	 * @param okListener
	 * @param cancelTitle
	 * @param cancelListener
	 */
	public static void showConformPopUpMessage(Activity context, String msg, String okTitle, final View.OnClickListener okListener,
			String cancelTitle, final View.OnClickListener cancelListener)
	{
		// Both listeners must be non-null. Each receives its own dialog button as the View, so one
		// listener can tell the two buttons apart.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton(okTitle, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				okListener.onClick(((AlertDialog) dialog).getButton(which));
			}
		});
		alertDialog.setNegativeButton(cancelTitle, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				cancelListener.onClick(((AlertDialog) dialog).getButton(which));
			}
		});
		alertDialog.show();
	}
	
	  /** [함수설명] 스트링을 더한다 
	 * @param uri
	 * @return
	 */
	public static String makeURI(String uri)
	  {
		  // Plain concatenation onto URL_HEADER, which already ends in "/". A uri that starts with
		  // "/" therefore produces a double slash.
		  String url = Util.URL_HEADER + uri;
		  return url;
	  }
	
	/** [함수설명] url 의 쿼리 파라미터 key 의 값 (파라미터나 쿼리가 없으면 null) */
	public static String getParameterValue(String url, String key) {
		// Opaque URIs such as "a:b" are not hierarchical and return null without a lookup. A
		// hierarchical URL without the key also gives null.
		Uri uri = Uri.parse(url);
		return uri.isHierarchical() ? uri.getQueryParameter(key) : null;
	}
	
	/**
	 * SAVE_TAG also names the SharedPreferences file used by getPreference and putPreference, so
	 * changing it makes previously stored values unreachable.
	 */
	final static String LOG_TAG = "JDM";
	final static String SAVE_TAG = "JDM";
	
	final static boolean DEBUG = true;

	public static String getPreference(Context context, String key, String Default){
		// Reads from the private preference file named by SAVE_TAG; Default is returned when the
		// key is absent.
		SharedPreferences pref = context.getSharedPreferences(SAVE_TAG, Context.MODE_PRIVATE);
		String pref_Result = pref.getString(key, Default);
		return pref_Result;
	}
	  
	/**
	 * commit writes synchronously on the calling thread. Its result is not checked, so this always
	 * returns true, even if the write failed.
	 */
	public static boolean putPreference(Context context, String key, String value){
		SharedPreferences pref = context.getSharedPreferences(SAVE_TAG,  Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
		return true;
	}
	/**
	 * When the SIM reports no line number (null or empty), a fixed all-zero number string is
	 * returned, so callers always get a non-empty value.
	 */
	public static String phoneNum(Activity context){
		
		TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNum = telManager.getLine1Number();		
		if (phoneNum == null || phoneNum.length() == 0) {
			phoneNum = "010-0000-0000";
		}
		
		return phoneNum; 	
	}
	/**
	 * Returns Build.MODEL unchanged.
	 */
	public static String modelNm(){
		String modelNm 		= null;
		String model 		= Build.MODEL;
		
		modelNm = model;
		return modelNm;
	}
	
	/**
	 * Returns false and shows the data-charge notice only when a mobile or WiMAX link is up and
	 * Wi-Fi is not. For example, on mobile data with Wi-Fi off, the dialog is shown and false is
	 * returned. On Wi-Fi, or with no mobile NetworkInfo at all, including fully offline, it
	 * returns true.
	 */
	public static boolean isWifiState(Context context){
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		NetworkInfo lte_4g = manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
		boolean blte_4g = false;

		/** lte_4g 설정을 사용하는 기기라면.. */
		if(lte_4g != null){
			blte_4g = lte_4g.isConnected();
		}

		boolean result = false;
		if (mobile != null && (mobile.isConnected() || blte_4g) ) {
			if (!wifi.isConnected()) {
				AlertDialog.Builder dlg = new AlertDialog.Builder(context);
				dlg.setMessage("\n" + context.getResources().getString(R.string.msg_data_charge_info) + "\n");

				dlg.setNegativeButton(context.getString(R.string.msg_confirm) , new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
				dlg.show();
				result = false;
			} else {
				result = true;
			}
		} else {
			result = true;
		}
		return result;
	}
	/**
	 * Returns false and shows msg in a dialog only when none of mobile, Wi-Fi or WiMAX is
	 * connected; any one of them being connected gives true.
	 */
	public static boolean isNetworkState(Context context, String msg){
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		NetworkInfo lte_4g = manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
		boolean blte_4g = false;
		
		/** lte_4g 설정을 사용하는 기기라면.. */
		if(lte_4g != null){
			blte_4g = lte_4g.isConnected();
		}

		boolean result = true;
		
		// Devices without mobile network info get a null mobile entry, so only Wi-Fi and WiMAX are
		// tested in that branch.
		if (mobile != null ? (!mobile.isConnected() && !wifi.isConnected() && !blte_4g) : (!wifi.isConnected() && !blte_4g)) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(context);
			dlg.setMessage("\n" + msg + "\n");
			dlg.setNegativeButton(context.getString(R.string.msg_confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});

			dlg.show();
			result = false;
		}
		return result;
	}
	
	/**
	 * Network 상태 체크.
	 * @param context
	 * @return boolean
	 */
	public static boolean isNetworkState(Context context){
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		NetworkInfo lte_4g = manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
		boolean blte_4g = false;
		
		/** lte_4g 설정을 사용하는 기기라면.. */
		if(lte_4g != null){
			blte_4g = lte_4g.isConnected();
		}

		boolean result = true;
		
		if (mobile != null ? (!mobile.isConnected() && !wifi.isConnected() && !blte_4g) : (!wifi.isConnected() && !blte_4g)) {

			result = false;
		}
		return result;
	}
	
	
	
	/**
	 * Returns null only if the app's own package cannot be found, since that exception is
	 * swallowed.
	 */
	public static String getVersionName(Context context){
		String versionName = null;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			
		}
		 
		return versionName;
	}
	
	/** 서버 버전이 앱 버전보다 높으면(업데이트 필요) true. Compared part by part: 1.10 is newer than 1.9. */
	public static boolean isAppUpdate(String serverVersion, String appVersion){
		String[] server = serverVersion.trim().split("\\.");
		String[] app = appVersion.trim().split("\\.");
		for (int i = 0; i < Math.max(server.length, app.length); i++) {
			int s = i < server.length ? Integer.parseInt(server[i]) : 0;
			int a = i < app.length ? Integer.parseInt(app[i]) : 0;
			if (s != a) {
				return a < s;
			}
		}
		return false;
	}
	
	/** 현재 시간을 YYYYMMDDHHmmss */
	public static String currentTimeInfo(){
		// Always 14 digits in the device's default time zone, formatted with a new
		// SimpleDateFormat on every call.
		SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmss");
		return date.format(new Date());
	}
	
	/** 날짜 형식 변경 */
	public static String currentDateRunner(Date cal){
		SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
		return date.format(cal);
	}
	
	/** 한개월 전 날짜 구하기 */
	public static Integer pastDateRunner(){
		Calendar calendar = Calendar.getInstance();
		calendar.add(calendar.MONTH,-1);
		SimpleDateFormat date = new SimpleDateFormat("yyyyMM");
		return Integer.parseInt(date.format(calendar.getTime()));
	}
	
	/** 현재 날짜를 yyyyMMdd */
	public static String currentDateRunner(){
		SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
		return date.format(new Date());
	}
	
	/** 현재 년 월 몇주 조회 */
	public static String timeTableInfo(Date cal)
	{ 
		// W is the week within the month, so a date in the month's second week ends in ".2".
		SimpleDateFormat date = new SimpleDateFormat("yyyy.MM.W");
		return date.format(cal);

	}
	/**
	 * The 50 ms delay lets the view attach and take focus before the keyboard is requested. new
	 * Handler() binds to the caller's looper, so this must be called from a looper thread,
	 * normally the main thread.
	 */
	public static void upKeyboard(final Context ctx, final View view){
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {	
				InputMethodManager mgr = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 50);
		
	}
	/**
	 * Hides the keyboard for the view's window after the same 50 ms delay and with the same looper
	 * requirement as upKeyboard.
	 */
	public static void downKeyboard(final Context ctx, final View view){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {	
				InputMethodManager mgr = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);	
			}
		}, 50);
	}

	public static boolean checkEmail(String EmailAdd){
		return Pattern.matches(
			      "([0-9a-zA-Z_.-]+)@([0-9a-zA-Z_-]+)(\\.[0-9a-zA-Z_-]+){1,2}",
			       EmailAdd);
	}
	/*m -> km*/
	public static String mToKm(String meter){
		String result = "";
		if(meter.length() <= 3){
			result = meter + "m";
		}else{
			double km = Math.round(((float)Integer.parseInt(meter)/1000)*10.0)/10.0;
			result = Double.toString(km) + "km";
		}
		
		return result;
	}
	
	/**
	 * Dp 값을 픽셀 값으로 변환
	 * @param context
	 * @param dp
	 * @return
	 */
	public static int dpToPixel(Context context, float dp) {
		// Adds 0.5 before truncating, which rounds half up. With density 1.5 and 5 dp, 7.5 + 0.5
		// gives 8.
		DisplayMetrics digm = context.getResources().getDisplayMetrics();
		return (int) (digm.density * dp + 0.5f);
	}
	
	/**
	 * Base64-decodes data, passes the bytes to CryptoService.decrypt and reads the result as
	 * UTF-8. Any failure, including null or non-Base64 input, is logged and returns null.
	 */
	public static String getDBDataFromAES(String data){
		String result = null;
		try {
			CryptoService cs = new CryptoService();
			
			byte[] bytes = Base64.decode(data, Base64.DEFAULT);
			byte[] decBytes = cs.decrypt(bytes);
			result = new String(decBytes,"UTF-8");
		} catch (Exception e) {
			D2Log.e(LOG_TAG, ""+e);
		}
		return result;
	}
	
	/**
	 * Recursively deletes files but leaves every directory, including filePath itself, in place.
	 * listFiles returns null for a missing path or a plain file, and the resulting exception is
	 * caught and logged.
	 */
	public static void DeleteDirFiles(String filePath){
		try{
			File file = new File(filePath);
			File[] childFiles = file.listFiles();
			for(File childFile:childFiles ){
				if(childFile.isDirectory()){
					DeleteDirFiles(childFile.getAbsolutePath());					
				}else{
					D2Log.d(LOG_TAG, "===" + childFile.getName() + "  Delete");
					childFile.delete();
				}
			}
		}catch(Exception e){
			D2Log.d(LOG_TAG, ""+e);
		}
		
		
	}
	
	
	/**
	 * 목록에서 POI ID로 Shop ID 조회.
	 * 포이 리스트 안에 들어있는것도 같이 체크해야댐~~
	 * @param poi
	 * @return
	 */
	public static String getShopIdFromPoi(String poi){
		try{
			// 쇼핑몰 id 값을 담고 있는 배열
			JSONArray dataArray = shopData.getJSONArray("data");
			
			
			List<String>  poiList = new ArrayList<String>();
			for(int i=0; i <  dataArray.length(); i++){
				// One list is reused across entries, so it is cleared before it is filled with the
				// next entry's ids.
				if(poiList.size() > 0) poiList.clear();
				JSONObject item = dataArray.getJSONObject(i);
				String poiListStr = item.getString("poi_list");
				
					
				if(poiListStr == null || "".equals(poiListStr) ){
					poiList.add(item.getString("poi_id"));
				} else {
					String array []	= poiListStr.split(",");
					for(int j =0; j < array.length; j++){
						poiList.add(array[j]);
					}
				}
				
				for(String shopPoi : poiList){
					if(poi.equals(shopPoi)){
						String array [] = item.getString("detail_v4").split("/");
						return array[array.length -1];
					}
				}
				
				
			}
			return "0"; 
		} catch(Exception e){
			// A missing key in any entry throws JSONException, which aborts the whole scan, so
			// later entries that would match are never reached and "0" is returned.
			D2Log.e(LOG_TAG, ""+e);
		}
		
		return "0";
	}
	
	/**
	 * 현재 설정된 언어에 따라 String 리소스 값 리턴.
	 * @param activity
	 * @param id
	 * @return
	 */
	public static String getCurrentLangString(Activity activity, int id){
		String result = "";
		try{
			// Stored codes are mapped to locale codes: "ch" (also the default when unset) becomes
			// an empty locale, so default resources are used, and "jp" becomes "ja". Other codes
			// pass through unchanged.
			String language = Config.getLanguage(activity, "ch");
			Configuration conf = activity.getResources().getConfiguration();
			if("ch".equals(language))
				language = "";
			else if("ko".equals(language))
				language = "ko";
			else if("jp".equals(language))
				language = "ja";
			else if("en".equals(language))
				language = "en";
			conf.locale = new Locale(language);
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// A separate Resources built from the app's assets with the chosen locale resolves id
			// in that language without changing what the activity's own resources return.
			Resources resources = new Resources(activity.getAssets(), metrics, conf);
			result = resources.getString(id);
		} catch(Exception e){
			D2Log.e(LOG_TAG, "" + e);
		}
		// Returns an empty string, not null, when anything fails.
		return result;
	}
	
	/**
	 * 현재 설정된 언어에 따라 Drawable 리소스 값 리턴.
	 * @param activity
	 * @param id
	 * @return
	 */
	public static Drawable getCurrentLangDrawable(Activity activity, int id){
		Drawable result = null;
		try{
			// Same language mapping and separate-Resources approach as getCurrentLangString, but
			// it returns null on failure.
			String language = Config.getLanguage(activity, "ch");
			Configuration conf = activity.getResources().getConfiguration();
			if("ch".equals(language))
				language = "";
			else if("ko".equals(language))
				language = "ko";
			else if("jp".equals(language))
				language = "ja";
			else if("en".equals(language))
				language = "en";
			conf.locale = new Locale(language);
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			Resources resources = new Resources(activity.getAssets(), metrics, conf);
			result = resources.getDrawable(id);
		} catch(Exception e){
			D2Log.e(LOG_TAG, "" + e);
		}
		return result;
	}
	
	/**
	 * 조건 별 현재 언어 설정.
	 * @param activity
	 */
	public static void setAppCurrentLanguage(Activity activity){
		try{
			// 설정된 언어 값을 가저온다.
			String language = Config.getLanguage(activity, "ch");
			D2Log.i("Util","language : " + language);
			// The configuration is copied and then applied through updateConfiguration, so later
			// resource lookups on this activity use the new locale.
			Configuration conf = new Configuration(activity.getResources().getConfiguration());
			
			// 설정 값을 Locale 언어 코드로 변환
			if("ch".equals(language))
				language = "";
			else if("jp".equals(language))
				language = "ja";
			
			// 어플에 적용
			conf.locale = new Locale(language);
			activity.getResources().updateConfiguration(conf, activity.getResources().getDisplayMetrics());
		} catch(Exception e){
			D2Log.e(LOG_TAG, "" + e);
		}
	}
	
	/**
	 * Map App 사용 버튼을 누를 시 동작되는 함수
	 * @param activity
	 * @param target
	 * @param type(0 : WifiVo, 1 : PoiData, 2 : SubWayData)
	 */
	public static void showMapsUseAlertDialog(final Activity activity, Object target, int type){
		try{
			String address = "";
			// type selects the cast: 0 for WifiVo, 1 for PoiData, 2 for SubWayData. A mismatched
			// object throws ClassCastException, which is logged, and no dialog appears. Any other
			// type shows an empty address and keeps the previous lati/longi.
			if(type == 0){
				address = ((WifiVo) target).getAddr();
				lati 	= ((WifiVo) target).getLati();
				longi 	= ((WifiVo) target).getLongi();
			} else if(type == 1){
				String language = Config.getLanguage(activity, "ch");
				address = ((PoiData) target).getAddress(language);
				lati	= ((PoiData) target).getLatitude();
				longi	= ((PoiData) target).getLongitude();
			} else if(type == 2){
				String language = Config.getLanguage(activity, "ch");
				address = ((SubWayData) target).getName(language);
				lati	= ((SubWayData) target).getLatitude();
				longi	= ((SubWayData) target).getLongitude();
			}
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
			alertDialog.setTitle(activity.getString(R.string.msg_direction_alert_title));
			alertDialog.setMessage(address);

			alertDialog.setNegativeButton(activity.getString(R.string.msg_cancel),
				  new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
					  dialog.dismiss();
				    }
				  });
			
			alertDialog.setPositiveButton(activity.getString(R.string.msg_confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Passes the static coordinates at click time, so the values used are
							// the latest ones set by any call to this method.
							openMapApp(activity, lati, longi);
						}
					});
			alertDialog.show();
			 
		} catch(Exception e){
			D2Log.e(LOG_TAG, "" + e);
		}
	}
	
	/**
	 * 사용 가능한 지도 어플에 따라.. 앱을 실행 or 지도 어플 선택 다이얼로그 생성
	 * @param activity
	 * @param lati
	 * @param longi
	 */
	private static void  openMapApp(Activity activity, String lati , String longi){
		boolean isOpened = true;
		try{
			String location = Config.getLocation(activity, "");
			Jitong j = ((Jitong) activity.getApplicationContext());
			
			/** 출발지 */
			String curLati = String.valueOf(GpsInfo.getInstance(activity).getLatitude());
			String curLongi = String.valueOf(GpsInfo.getInstance(activity).getLongitude());
			D2Log.i(LOG_TAG, "==== curLati - "+ curLati +", curLongi - "+ curLongi);
			
			// When both current coordinates read "0", no position is known and the user is asked
			// to choose an app instead.
			if("0".equals(curLati) && "0".equals(curLongi)){
				isOpened = false;
			} else {
				// A stored location of "CN" launches executeBaiduMap, an empty location falls
				// through to the chooser, and any other value launches executeGoogleMap.
				if("CN".equals(location)){
					executeBaiduMap(activity);
					isOpened = true;
				} else if ("".equals(location)){
					isOpened = false;
				} else {
					executeGoogleMap(activity);
					isOpened =true;
				}
			}
			
			// Returning inside try still runs finally, but with isOpened true no dialog is shown.
			if(isOpened) return;
		} catch(Exception e){
			D2Log.e(LOG_TAG, "" + e);
			// Any failure, including a launch exception, also falls back to the chooser dialog
			// through finally.
			isOpened = false;
		} finally{
			// 지도 앱을 실행하지 못한 경우에만 선택 다이얼로그 노출
			if(!isOpened) showMapAppSelectDialog(activity);
		}
	}
	
	/**
	 * 2개의 지도 앱 선택 다이얼로그 노출(구글/바이두)
	 */
	private static void showMapAppSelectDialog(final Activity activity){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.msg_direction_apps_alert_title));
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.map_apps_select_dialog, null);
		
		builder.setView(layout);
		
		// 바이두
		LinearLayout listItemView = (LinearLayout) layout.findViewById(R.id.baiduMapLayout);
		// The listeners read the static mapAppSelectDialog when clicked. That works because it is
		// assigned and shown before any click can happen.
		listItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapAppSelectDialog.dismiss();
				executeBaiduMap(activity);
			}
		});
	
		// 구글
		listItemView = (LinearLayout) layout.findViewById(R.id.googleMapLayout);
		listItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapAppSelectDialog.dismiss();
				executeGoogleMap(activity);
			}
		});
		
		mapAppSelectDialog = builder.create();
		mapAppSelectDialog.show();
	}
	
	/**
	 * 바이두 맵 실행 or 앱 다운로드 링크 이동
	 * @param activity
	 */
	private static void executeBaiduMap(final Activity activity){
		Jitong j = ((Jitong) activity.getApplicationContext());
		
		/** 출발지 */
		String curLati = String.valueOf(GpsInfo.getInstance(activity).getLatitude());
		String curLongi = String.valueOf(GpsInfo.getInstance(activity).getLongitude());
		
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// If the package is installed, a deep link starts a transit route from the current GPS
		// position to the static lati/longi. Otherwise a download page is opened with ACTION_VIEW.
		if(isInstalledPackage(activity.getApplicationContext(), "com.baidu.BaiduMap")){
			intent.setData(Uri.parse("baidumap://map/direction?origin="+ curLati +","+ curLongi +"&destination="+ lati +","+ longi +"&mode=transit"));
		} else {
			intent.setData(Uri.parse("http://shouji.baidu.com/soft/item?docid=7479088&from=landing&f=all%40indexrecommend%401"));
		}
		activity.startActivity(intent);
		return;
	}
	
	/***
	 * 구글 맵 실행 or 앱 다운로드 링크 이동
	 * @param activity
	 */
	private static void executeGoogleMap(final Activity activity){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		
		// Both branches use the same maps URL. When the app is installed, setPackage limits the
		// intent to it; otherwise any handler, typically a browser, opens the URL.
		if(isInstalledPackage(activity.getApplicationContext(), "com.google.android.apps.maps")){
		 	intent.setData(Uri.parse("http://maps.google.com/maps?f=d&daddr="+ lati +","+ longi +"&mode=transit" ));
			intent.setPackage("com.google.android.apps.maps");
		} else {
			intent.setData(Uri.parse("http://maps.google.com/maps?f=d&daddr="+ lati +","+ longi +"&mode=transit" ));
		} 
		activity.startActivity(intent);
		return;
	}
	
	/**
	 * 패키지가 설치되있는지 체크
	 * @param context
	 * @param pkgName
	 * @return boolean
	 */
	public static boolean isInstalledPackage(Context context, String pkgName){
		// The lookup throws NameNotFoundException for packages that are not installed, which is
		// turned into false; the returned ApplicationInfo itself is ignored.
		try{
			PackageManager pm = context.getPackageManager();
			pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
			
		} catch(PackageManager.NameNotFoundException e){
			D2Log.e(LOG_TAG, "" + e);
			return false;
		}
		
		return true;
	}
	
	/**
	 * 인엡 이메일 발송 <br/>
	 * Type : message/rfc822 이어야 한다.
	 * @param mailto
	 */
	public static void sendToWithInAppEmail(final String mailto, final Context context){
		try{
			Intent intent = new Intent(Intent.ACTION_SEND);
			// The message/rfc822 type limits the chooser to apps that handle mail. Failures such
			// as no handler are logged and nothing is shown.
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] {mailto});
			Intent mailer = Intent.createChooser(intent, null);
			context.startActivity(mailer);
		} catch(Exception e){
			D2Log.e(LOG_TAG, "" + e);
		}
	}
	
	/** dp → px 변환 */
	public static int dpToPx(Context context, float dps) {
		// applyDimension returns a float that the cast truncates. With density 1.5 and 5 dp this
		// gives 7, one less than dpToPixel's 8 for the same input.
		int pixel = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP 
				, dps, context.getResources().getDisplayMetrics());
		return pixel;
	}

	/**
	 * 이미지 사이즈를 넓이에 맞게 동일한 비율로 리사이징 한다.
	 * @param orgWidth - 리사이징할 넓이
	 * @param originalBitMap - 리사이징할 비트맵
	 * @return 리사이징한 비트맵
	 */
	public static Bitmap getBitmapResize(int orgWidth, Bitmap originalBitMap) {
		Bitmap resizedBitmap = null;
		
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			
			int orgHeight = originalBitMap.getHeight();
			int orgWidh = originalBitMap.getWidth();
			
			int width = orgWidth;
			// Integer math keeps the aspect ratio: a 400x300 bitmap resized to width 200 becomes
			// 200 × 300 / 400 = 150 high. A zero-width original throws ArithmeticException, which
			// is caught, and null is returned.
			int height = (width * orgHeight / orgWidh);
			resizedBitmap = Bitmap.createScaledBitmap(originalBitMap, width, height, false);
			
			// at the same width the scaler hands back the original itself, which must stay
			if((originalBitMap != null) && (resizedBitmap != originalBitMap) && (!originalBitMap.isRecycled())) {
                // When a new bitmap was made, the original is recycled, so callers must not draw
                // their own reference to it afterwards.
                originalBitMap.recycle();
                originalBitMap = null;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return resizedBitmap;
	}
	
	
	/**
	 * 애플리케이션의 해당 필드값 리턴.
	 * @param context
	 * @param fieldName
	 * @return
	 */
	public static Object getBuildConfigValue(Context context, String fieldName) {
		Object value = null;

		try {
			// The BuildConfig class is looked up as the runtime package name plus ".BuildConfig".
			// If the application ID differs from the code's package, the class is not found and
			// null is returned.
			Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
			// get(null) reads a static field. A missing or non-public field is printed and yields
			// null.
			value = clazz.getField(fieldName).get(null);
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return value;
	}
	
	public static App getCurrentApp(Context context) {
		String packageName = context.getPackageName();
		App app = App.TRIP_N_BUY;
		// Package names are compared case-insensitively. Anything unmatched falls back to
		// TRIP_N_BUY.
		if (App.TRIP_N_BUY_WIFI.getPackageName().equalsIgnoreCase(packageName)) {
			app = App.TRIP_N_BUY_WIFI;
		}
		else if (App.TRIP_N_BUY_COUPON.getPackageName().equalsIgnoreCase(packageName)) {
			app = App.TRIP_N_BUY_COUPON;
		}
		else if (App.TRIP_N_BUY_JEJU.getPackageName().equalsIgnoreCase(packageName)) {
			app = App.TRIP_N_BUY_JEJU;
		}
		
		// The version is set on the shared constant object, so every holder of that App reference
		// sees the latest version string.
		app.setAppVerion(getVersionName(context));
		
		return app;
	}
	
	public static boolean isCoupon(String poiId, ArrayList<ShopData> shopList) {
		boolean isCoupon = false;
		if (shopList != null) {
			for (ShopData shop : shopList) {
				// The assignment inside the condition keeps the last test's result; the loop stops
				// at the first shop that reports the POI as a coupon. A null list gives false.
				if ((isCoupon = shop.isCoupon(poiId))) {
					break;
				}
			}
		}
		
		return isCoupon;
	}
	
	/**
	 * Uses the same isCoupon test as isCoupon above, but returns the first matching shop, or null
	 * when there is none or the list is null.
	 */
	public static ShopData getShopData(String poiId, ArrayList<ShopData> list) {
		if (list != null) {
			for (ShopData data : list) {
				if (data.isCoupon(poiId)) {
					return data;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * KEY HASH 값을 생성한다.
	 * @param context - App Context
	 * @return - 생성한 Key Hash
	 */
	public static String createHashKey(Context context) {
		String keyHash = null;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				// Each signing certificate is hashed with SHA and Base64-encoded with DEFAULT
				// flags, so the result ends in a newline. The loop overwrites keyHash, so only the
				// last signature's hash is returned. Any failure yields null.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return keyHash;
	}
	
}
