/*
 * Shows the app's main curation page in a WebView, with a URL built from the language, device id,
 * GPS coordinates and the nearest wifi. onCreate starts GPS, runs initialize and then registers
 * for location changes. initialize wires the drawer menu, category buttons and WebView, then calls
 * loadData(false), which shows a progress dialog, starts the 15-second timer and launches
 * WifiFindAsyncTask. The search reports back through complete(), which either reloads the whole
 * page or, for a location-driven search, passes only the wifi name and distance to the page's
 * JavaScript. mWifi holds the last wifi result and is shared by complete() and refreshMainWeb().
 */
package kr.co.d2.jdm.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.d2.jdm.R;
import com.d2.tripnbuy.library.base.component.App;
import kr.co.d2.jdm.base.BaseActivity;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.coupon.CouponListActivity;
import com.d2.tripnbuy.library.base.component.BannerDialog;
import kr.co.d2.jdm.main.component.MainGuideDialog;
import kr.co.d2.jdm.main.component.MainWebClient;
import com.d2.tripnbuy.library.http.response.data.BannerData;
import com.d2.tripnbuy.library.observer.location.LocationChange;
import com.d2.tripnbuy.library.observer.location.component.LocationChangedObserver;
import com.d2.tripnbuy.library.poi.PoiListActivity;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.LogTracking;
import com.d2.tripnbuy.library.util.Util;
import com.d2.tripnbuy.library.widget.CategoryLayout;
import com.d2.tripnbuy.library.widget.component.CategoryMenuListener;
import com.d2.tripnbuy.library.util.CustomProgressDialog;
import com.d2.tripnbuy.library.database.vo.WifiVo;
import com.d2.tripnbuy.library.wifi.component.WifiFindAsyncTask;
import com.d2.tripnbuy.library.wifi.component.WifiFindListener;

public class MainWebActivity extends BaseActivity implements WifiFindListener, LocationChangedObserver{
	private static String TAG = MainWebActivity.class.getSimpleName();
	
	/**
	 * Ten %s placeholders, filled positionally in refreshMainWeb, so the String.format arguments
	 * there must keep this order.
	 */
	private static final String MAIN_WEB_URL = "http://app.example:3000/curation/list_v2?lang=%s&uid=%s&lati=%s&long=%s&wf_id=%s&wf_name=%s&wf_dis=%s&os=%s&appname=%s&appver=%s";
	
	private DrawerLayout mMenuDrawer = null;
	private WebView mMenuWebView = null;
	private WebView mWebView = null;
	private LinearLayout mMenuLayout = null;
	private CategoryLayout mCategoryLayout = null;
	
	/**
	 * Last wifi search result; null until the first complete() or when the search returned none.
	 * Its id is compared in complete() to decide whether the page needs updating.
	 */
	private WifiVo mWifi = null;
	/**
	 * Handle of the latest wifi search; locationChanged checks its status so a new search starts
	 * only after the previous one has finished.
	 */
	private AsyncTask<Void, Void, Void> mWifiFindAsyncTask = null;
	private CustomProgressDialog mCustomProgressDialog = null;
	
	/**
	 * Number of timer expiries while the progress dialog was still showing; onFinish resets it to
	 * 0 when it gives up.
	 */
	private int retryCount = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main_web_activity_layout);
        
        // GPS is started before initialize, whose first page load reads latitude and longitude
        // from GpsInfo.
        GpsInfo.getInstance(getApplicationContext()).startGps();
        
        initialize();
        
        // Registered after initialize, so mWifiFindAsyncTask is already set by loadData(false)
        // when locationChanged first runs; onDestroy removes it.
        LocationChange.getInstance().registerObserver(this);
    }

    @Override
	protected void initialize() {
		super.initialize();

		LogTracking.sendUserInfo(getApplicationContext());
		
		// 타이틀
		setTitleImage(R.drawable.title_jitong);
		
		// 메뉴
		initMenu();
		// 카테고리
		initCategory();
		// 메인 웹뷰
		initMainWebView();
		
		// 인터넷 설정
		loadData(false);
		
		// 사이드 메뉴
		refreshSideMenu();
		
		// 배너
		makeBanner();
		
		// When the guide is shown, the permission check waits until the guide is dismissed or
		// cancelled, so the GPS popup does not appear under it.
		boolean isMainGuide = Config.isMainGuideVisible(getApplicationContext(), true);
		if (isMainGuide == false) {
			checkAppPermission();
		} else {
			final MainGuideDialog dialog = new MainGuideDialog(MainWebActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					checkAppPermission();
				}
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					checkAppPermission();
				}
			});
			dialog.show();
		}
	}
	
	private void initMenu() {
		mMenuDrawer = (DrawerLayout)findViewById(R.id.drawer_layout);
		mMenuWebView = (WebView)findViewById(R.id.menu_webview);
		mWebView = (WebView)findViewById(R.id.webview);
		mMenuLayout = (LinearLayout)findViewById(R.id.menu_drawer);
		
		initMenuButton(mMenuDrawer, mMenuLayout, mMenuWebView);
	}
	
	private void initCategory() {
		mCategoryLayout = (CategoryLayout)findViewById(R.id.category_layout);
		
		// The array length sets how many buttons show; menuClick maps position 0 to the coupon
		// list and 1 to 6 to the POI list with a group extra, e.g. index 2 opens PoiListActivity
		// with group "food" and logs "poi". Any other index starts nothing.
		final String[] menu = getResources().getStringArray(R.array.main_category_list);
		CategoryLayout.CategoryMenu categoryMenu = mCategoryLayout.getCategoryMenu(menu);
		
		mCategoryLayout.setMode(CategoryLayout.Mode.MAIN);
		mCategoryLayout.setDisplayCount(menu.length);
		mCategoryLayout.makeGroupingMenuButton(this, categoryMenu);
		mCategoryLayout.setCurrentLocationButtonEnalbe(false);
		mCategoryLayout.setMenuListener(new CategoryMenuListener() {
			@Override
			public void menuClick(int index) {
				Intent intent = null;
				
				switch (index) {
				case 0:
					intent = new Intent(getApplicationContext(), CouponListActivity.class);
					LogTracking.sendMenuTrackingInfo(getApplicationContext(), "shop", "");
					break;
				case 1:
					intent = new Intent(getApplicationContext(), PoiListActivity.class);
					intent.putExtra("group", "entertainment");
					LogTracking.sendMenuTrackingInfo(getApplicationContext(), "poi", "");
					break;
				case 2:
					intent = new Intent(getApplicationContext(), PoiListActivity.class);
					intent.putExtra("group", "food");
					LogTracking.sendMenuTrackingInfo(getApplicationContext(), "poi", "");
					break;
				case 3:
					intent = new Intent(getApplicationContext(), PoiListActivity.class);
					intent.putExtra("group", "sightseeing");
					LogTracking.sendMenuTrackingInfo(getApplicationContext(), "poi", "");
					break;
				case 4:
					intent = new Intent(getApplicationContext(), PoiListActivity.class);
					intent.putExtra("group", "beauty");
					LogTracking.sendMenuTrackingInfo(getApplicationContext(), "poi", "");
					break;
				case 5:
					intent = new Intent(getApplicationContext(), PoiListActivity.class);
					intent.putExtra("group", "hotel");
					LogTracking.sendMenuTrackingInfo(getApplicationContext(), "poi", "");
					break;
				case 6:
					intent = new Intent(getApplicationContext(), PoiListActivity.class);
					intent.putExtra("group", "shopping");
					LogTracking.sendMenuTrackingInfo(getApplicationContext(), "poi", "");
					break;
				default:
					break;
				}
				
				if (intent != null) {
					startActivity(intent);
				}
			}
		});
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initMainWebView() {
		mWebView = (WebView)findViewById(R.id.webview);
		// The WebView client gets the same onTimer that loadData starts.
		mWebView.setWebViewClient(new MainWebClient(this, onTimer));
		mWebView.getSettings().setJavaScriptEnabled(true);
	}
	
	private void checkAppPermission() {
		// On Android M and later, the alert text is used, because there the popup leads to a
		// runtime permission request.
		String gpsUseMsg = String.format(getString(R.string.msg_gps_use), getString(R.string.app_name));
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			gpsUseMsg = String.format(getString(R.string.msg_gps_use_alert), getString(R.string.app_name));
		}
		
		// The two branches do the same thing: on M and later the popup shows only when neither
		// fine nor coarse location is granted, and below M it always shows. The first-run flag is
		// then cleared, so later launches skip the popup.
		boolean isFirstRun = Config.isFirstExcute(getApplicationContext(), true);
		if (isFirstRun && !isGPSEnable()) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					showGPSPopUpMessage(gpsUseMsg);
				}
			} else {
				showGPSPopUpMessage(gpsUseMsg);
			}
			
			Config.setFirstExcute(getApplicationContext(), false);
		} else if (isFirstRun && isGPSEnable()) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					showGPSPopUpMessage(gpsUseMsg);
				}
			} else {
				showGPSPopUpMessage(gpsUseMsg);
			}
			
			Config.setFirstExcute(getApplicationContext(), false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		GpsInfo.getInstance(getApplicationContext()).startGps();
	}
	
	/**
	 * Checks only the GPS provider; a device with just network location enabled counts as
	 * disabled.
	 */
	private boolean isGPSEnable() {
		LocationManager manger = (LocationManager)getSystemService(LOCATION_SERVICE);
		
		return manger.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	/**
	 * A null dir means the app cache directory. Subdirectories are emptied recursively and files
	 * deleted, but the directories themselves stay. Any exception ends the pass without a report.
	 */
	private void clearApplicationCache(File dir){
	     if(dir==null)
	         dir = getCacheDir();
	     if(dir==null)
	         return;

	     File[] children = dir.listFiles();
	     try{
	        for(int i=0;i<children.length;i++)
	            if(children[i].isDirectory())
	                clearApplicationCache(children[i]);
	            else children[i].delete();
	     }
	     catch(Exception e){}
	}
	
	@Override
	protected void onDestroy() {
		// The observer is removed first, so a location callback cannot start a search on an
		// activity being destroyed.
		LocationChange.getInstance().removeObserver(this);
		// The load timer must not fire loadData on a destroyed activity.
		onTimer.cancel();
		
		// The WebView cache is cleared while the view still exists; the cache directory on disk is
		// emptied after super.onDestroy.
		mWebView.clearCache(true);
		super.onDestroy();
		
		// Clear Cache
		clearApplicationCache(null);			
	}

	private void loadData(boolean isLocationChanged) {
		// Only full loads show progress and run the timer; cancelling before start resets the
		// countdown to the full 15 s. Location-driven searches run without a dialog.
		if (!isLocationChanged) {
			// 프로그래스 설정
			mCustomProgressDialog = Util.showProgressDialog(this);
			// 카운터 타이머 실행
			onTimer.cancel();
			onTimer.start();
		}
		
		// On Honeycomb and later, the thread pool lets the search run in parallel instead of
		// queuing behind other AsyncTasks on the serial executor.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			mWifiFindAsyncTask = new WifiFindAsyncTask(this, this, isLocationChanged).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
		} else {
			mWifiFindAsyncTask = new WifiFindAsyncTask(this, this, isLocationChanged).execute(new Void[]{});
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back closes an open drawer first; otherwise it asks to exit, and confirming stops GPS,
		// moves the task back and ends the process.
		if (mMenuDrawer.isDrawerOpen(mMenuLayout)) {
			mMenuDrawer.closeDrawer(mMenuLayout);
		} else {
			Util.showConformPopUpMessage(this, getString(R.string.msg_exit), getString(R.string.msg_confirm), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GpsInfo.getInstance(getApplicationContext()).stopGps();
					
					MainWebActivity.this.moveTaskToBack(true);
		     		System.exit(0);
				}
			}, getString(R.string.msg_cancel), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
	}
	
	/**
	 * 15000 ms in total; the 1000 ms ticks do nothing. onFinish acts only while the dialog still
	 * shows. The first expiry raises retryCount from 0 to 1 and calls loadData(false), which
	 * restarts the timer. The second raises it to 2, resets it, shows the failure toast and
	 * dismisses the dialog, so a load is tried at most twice, about 30 s.
	 */
	CountDownTimer onTimer = new CountDownTimer(15000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			D2Log.i(TAG, "CountDownTimer Finish");
			if (mCustomProgressDialog != null) {
				if (mCustomProgressDialog.isShowing()) {
					retryCount++;
					if (retryCount > 1) {
						retryCount = 0;
						Toast.makeText(getApplicationContext(), R.string.msg_network_connect_fail, Toast.LENGTH_SHORT).show();
						
						Util.dismissProgressDialog();
					} else {
						loadData(false);
					}
				}
			}
		}
	};

	@Override
	public void complete(Object result, boolean isLocationChanged) {
		// The progress dialog is dismissed on every result, including location-driven ones and a
		// null result.
		Util.dismissProgressDialog();
		
		WifiVo wifi = (WifiVo)result;
		
		// A result with the same id as the stored one is only saved, and the page is left as it
		// is. A first result, a new id or a null result goes on to update the page.
		if ((mWifi != null) && (wifi != null) && (mWifi.getId().equalsIgnoreCase(wifi.getId()))) {
			mWifi = wifi;
		} else {
			mWifi = wifi;
			
			if (mWifi != null) {
				String id = mWifi.getId();
			}
			
			// With no wifi found, empty name and distance are sent.
			String wifiName = mWifi != null ? mWifi.getSsid() : "";
			String distance = mWifi != null ? Util.mToKm(String.valueOf(mWifi.getDistance())) : "";
			
			D2Log.i(TAG, "isLocationChanged : " + isLocationChanged);
			
			// Location-driven results call the page's CallfromApp_setWifi function and keep the
			// current page; other results reload the full URL.
			if (isLocationChanged) {
				mWebView.loadUrl("javascript:CallfromApp_setWifi('"+escapeJs(wifiName)+"','"+escapeJs(distance)+"')");
			} else {
				refreshMainWeb();
			}
		}
	}
	
	// 자바스크립트 문자열 리터럴 안에 넣을 값 이스케이프
	private static String escapeJs(String value) {
		// Backslashes are doubled before quotes are escaped. In the other order, the backslash
		// added before a quote would be doubled too, turning it's into it\\'s, which closes the
		// literal early. A null value comes back as null.
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}
	
	private void refreshMainWeb() {
		String deviceId = Util.getDeviceID(getApplication());
		
		String latitude = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
		String longitude = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());

		// "ch" is the language used when none is stored.
		String language = Config.getLanguage(getApplicationContext(), "ch");
		
		// Without a wifi result, the id, name and distance go into the URL as empty strings. The
		// name is encoded, as a network name may hold a space, '&' or '#'.
		String id = mWifi != null ? mWifi.getId() : "";
		// Only the name is URI-encoded; the id and distance go into the URL unencoded.
		String wifiName = mWifi != null ? Uri.encode(mWifi.getSsid()) : "";
		String distance = mWifi != null ? Util.mToKm(String.valueOf(mWifi.getDistance())) : "";
		
		App app = Util.getCurrentApp(getApplicationContext());
		String url = String.format(MAIN_WEB_URL, language, deviceId, latitude, longitude, id, wifiName, distance, app.getOSVersion(), app.getName(), app.getVersion());
		
		D2Log.i(TAG, "main url : " + url);
		
		mWebView.loadUrl(url);
	}

	private void showGPSPopUpMessage(String msg) {
		// On M and later, confirming requests both location permissions with GPS_ENABLE_REQUEST,
		// and the answer arrives in onRequestPermissionsResult. Below M, a plain alert is shown.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			Util.showConformPopUpMessage(this, msg, getString(R.string.msg_confirm), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityCompat.requestPermissions(MainWebActivity.this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION }, GPS_ENABLE_REQUEST);
				}
			}, getString(R.string.msg_cancel), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else {
			Util.alertShow(msg, this);
		}
	}
	
	private void makeBanner() {
		Intent intent  = getIntent();
		if (intent != null) {
			// The banner arrives as the parcelable extra "banner". The dialog shows only when the
			// banner is on and isShowADPopup allows it.
			BannerData banner = intent.getParcelableExtra("banner");
			D2Log.i(TAG, "banner : " + banner);
			
			if (banner != null) {
				if (banner.isOn() == true && isShowADPopup() == true) {
					BannerDialog dialog = new BannerDialog(MainWebActivity.this, android.R.style.Theme_Translucent_NoTitleBar, banner);
					dialog.show();
				}
			}
		}
	}
	
	/**
	 * Dates are stored as yyyyMMdd, and fixed-width digit strings compare in calendar order. An
	 * empty stored date shows the popup. A day before today is cleared and the popup shows. Today
	 * or a later day hides it.
	 */
	private boolean isShowADPopup() {
		boolean isShow = true;
		String backupDate = Config.getFullPopupBannerDate(getApplicationContext(), "");
		
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		String today = format.format(new Date());
		
		// 저장된 날짜가 오늘 이전이면 초기화 후 표시, 아니면 표시하지 않음
		if (!"".equals(backupDate)) {
			if (backupDate.compareTo(today) < 0) {
				Config.setFullPopupBannerDate(getApplicationContext(), "");
			} else {
				isShow = false;
			}
		}
		
		return isShow;
	}
	
	/**
	 * Request code shared by showGPSPopUpMessage and onRequestPermissionsResult.
	 */
	private final int GPS_ENABLE_REQUEST = 100;
	@Override
	public void onRequestPermissionsResult(int requestCode,
			  							   @NonNull String[] permissions,
			  							   @NonNull int[] grantResults) {
		switch (requestCode) {
			case GPS_ENABLE_REQUEST :
			{
				// Only the first result is checked, which is fine location, the first permission
				// requested.
				if (grantResults.length > 0 && 
					grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Permission Granted
				} else {
					// Permission Denied
				}
			}
			break;
			default :
				break;
		}
	}

	@Override
	public void languageChanged() {
		super.languageChanged();
		// Reloads the full page so the URL carries the language now stored in Config.
		refreshMainWeb();
	}
	
	@Override
	public void locationChanged() {
		// Searches while the previous one is pending or running are dropped. Passing true skips
		// the progress dialog and timer, and the result only updates the wifi shown in the page.
		if (mWifiFindAsyncTask != null  &&  mWifiFindAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			loadData(true);
		}
	}
}
