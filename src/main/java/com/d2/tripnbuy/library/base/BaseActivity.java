/*
 * Base Android activity that gives every screen built on it the same shared behavior: open and
 * close animations, membership in the language-change observers, and GPS that runs only while the
 * app is in the background with coupon notifications on. Subclasses call the init and set helpers
 * to wire header buttons, a language-aware title image and a side-menu WebView inside a drawer.
 * Those helpers store the title view, resource id and menu WebView in fields, and languageChanged
 * reuses them. Server URLs are all built from the same device id, GPS coordinates, language and
 * app info.
 */
package com.d2.tripnbuy.library.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.base.component.App;
import com.d2.tripnbuy.library.base.component.BaseSideMenuWebClient;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.http.HttpManager;
import com.d2.tripnbuy.library.http.response.ShoppingMallUrlResponse;
import com.d2.tripnbuy.library.observer.language.LanguageChange;
import com.d2.tripnbuy.library.observer.language.component.LanguageChangedObserver;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.JsonParser;
import com.d2.tripnbuy.library.util.Util;

import java.util.List;

import org.json.JSONObject;

/**
 * Subclasses get the lifecycle behavior by calling through to these overrides.
 */
public class BaseActivity extends Activity implements LanguageChangedObserver
{
	private final String		TAG						= BaseActivity.class.getSimpleName();

	private ImageView			mTitleImageView			= null;
	/**
	 * Stays 0 until setTitleImage gets a non-null view, and is only read while mTitleImageView is
	 * set.
	 */
	private int					mTitleImageResId		= 0;

	/**
	 * Set only when initMenuButton receives four non-null arguments; refreshSideMenu and
	 * languageChanged skip it while null.
	 */
	private WebView				mSideMenu				= null;
	/**
	 * Created once and reused by later initMenuButton calls; it holds the last WebView error code
	 * that the menu click checks.
	 */
	private BaseSideMenuWebClient		mBaseSideMenuWebClient		= null;

	/**
	 * Set on each language change and never cleared in this class, so subclasses can read it and
	 * decide to reload.
	 */
	protected boolean			isLanguageChanged		= false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The start animation pair is applied at creation, and finish applies the end pair.
		overridePendingTransition(R.anim.default_start_enter, R.anim.default_start_exit);
		
		// Paired with removeObserver in onDestroy so the singleton does not keep destroyed
		// activities.
		LanguageChange.getInstance().registerObserver(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// GPS is stopped while a screen is visible, and onPause may start it again.
		GpsInfo.getInstance(getApplicationContext()).stopGps();

		D2Log.i(TAG, "onResume()");
		Config.setAppStatus(getApplicationContext(), "LIVE");
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		D2Log.i(TAG, "onPause()");
		Config.setAppStatus(getApplicationContext(), "DIE");
		
		// onPause also runs when moving between this app's own screens, so GPS restarts only when
		// another package's task is on top. The coupon setting defaults to true when unset.
		if (isApplicationInBackground())
		{
			boolean isConponNotify = Config.isCouponNotify(getApplicationContext(), true);
			if (isConponNotify) 
			{
				GpsInfo.getInstance(getApplicationContext()).startGps();
			}
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		LanguageChange.getInstance().removeObserver(this);
	}

	@Override
	public void finish()
	{
		super.finish();
		// Called after super.finish so the closing pair replaces the default transition.
		overridePendingTransition(R.anim.default_end_enter, R.anim.default_end_exit);
	}

	protected boolean isApplicationInBackground()
	{
		boolean isApplicationInBackground = false;

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is asked for; an empty list leaves the result false.
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
		if (!taskList.isEmpty())
		{
			ComponentName topActivity = taskList.get(0).topActivity;
			// If the home screen or another app is on top, its package name differs from ours and
			// the app counts as in the background.
			if (!topActivity.getPackageName().equals(getPackageName()))
			{
				isApplicationInBackground = true;
			}
		}

		D2Log.i(TAG, "isApplicationInBackground : " + isApplicationInBackground);

		return isApplicationInBackground;
	}

	@Override
	public void languageChanged()
	{
		isLanguageChanged = true;

		if (mTitleImageView != null)
		{
			// Re-resolves the stored resource id, so the title picks up the drawable for the new
			// language.
			mTitleImageView.setImageDrawable(Util.getCurrentLangDrawable(this, mTitleImageResId));
		}

		String lang = Config.getLanguage(getApplicationContext(), "ch");

		// The fetch runs synchronously here, before the menu labels are updated.
		requestShoppingMallUrl();

		if (mSideMenu != null)
		{
			// Tells the page already loaded in the side menu to relabel itself in the new
			// language, with no full reload.
			mSideMenu.loadUrl("javascript:CallfromApp_setMenuLbl('" + lang + "')");
		}
	}

	protected void initMenuButton(ImageButton menuButton, DrawerLayout meneDrawer, LinearLayout menuLayout, WebView sideMenu)
	{
		// If any argument is null, only a log line is written and the button stays untouched.
		if (menuButton != null && meneDrawer != null && menuLayout != null && sideMenu != null)
		{
			if (mBaseSideMenuWebClient == null)
			{
				mBaseSideMenuWebClient = new BaseSideMenuWebClient(this, meneDrawer);
			}

			mSideMenu = sideMenu;
			mSideMenu.setWebViewClient(mBaseSideMenuWebClient);
			mSideMenu.getSettings().setJavaScriptEnabled(true);

			menuButton.setVisibility(View.VISIBLE);
			menuButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The button toggles the drawer: it opens a closed one and closes an open one.
					if (!meneDrawer.isDrawerOpen(menuLayout))
					{
						final String errMsg = getString(R.string.msg_network_not_connected);
						// When this returns false, the click does nothing more and the drawer
						// stays shut.
						final boolean isNetworkConnect = Util.isNetworkState(BaseActivity.this, errMsg);
						if (isNetworkConnect)
						{
							Jitong jitong = (Jitong) getApplication();
							// The flag is cleared before restarting, so the next click does not
							// loop back here.
							if (jitong.isNetworkDisableMode())
							{
								jitong.setNetworkDisableMode(false);

								// network is back: restart from the intro screen in a fresh task
								final String packageName = getPackageName();
								final String introClassPath = ".intro.IntroActivity";
								
								try
								{
									// The intro class is found by name; package "com.example.app"
									// gives "com.example.app.intro.IntroActivity". If it is
									// missing, the exception is printed and nothing opens.
									Class<?> introClass = Class.forName(packageName + introClassPath);
									
									Intent introIntent = new Intent(BaseActivity.this, introClass);
									// NEW_TASK together with CLEAR_TASK drops the whole back
									// stack, so the intro screen becomes the only activity.
									introIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(introIntent);
									finish();
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
							else
							{
								// Only a host-lookup failure triggers a reload. The code is reset
								// to 0 first so later opens do not reload again unless a new error
								// is recorded.
								if (mBaseSideMenuWebClient.getErrorCode() == WebViewClient.ERROR_HOST_LOOKUP)
								{
									mBaseSideMenuWebClient.setErrorCode(0);
									refreshSideMenu();
								}
							
								meneDrawer.openDrawer(menuLayout);
							}							
						}
					}
					else
					{
						meneDrawer.closeDrawer(menuLayout);
					}
				}
			});
		}
		else
		{
			D2Log.i(TAG, "menu is null");
		}
	}

	protected void initPrevButton(ImageButton prevButton)
	{
		if (prevButton == null)
		{
			D2Log.i(TAG, "prev button is null");
			return;
		}

		prevButton.setVisibility(View.VISIBLE);
		prevButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	protected void initMapButton(ImageButton mapButton, View.OnClickListener onClickListener)
	{
		if (mapButton == null)
		{
			D2Log.i(TAG, "map button is null");
			return;
		}

		mapButton.setVisibility(View.VISIBLE);
		mapButton.setOnClickListener(onClickListener);
	}

	protected void setTitleImage(ImageView titleImageView, int resId)
	{
		if (titleImageView != null)
		{
			mTitleImageView = titleImageView;
			mTitleImageResId = resId;
			titleImageView.setImageDrawable(Util.getCurrentLangDrawable(this, resId));
		}
	}
	
	protected void refreshSideMenu()
	{
		if (mSideMenu == null)
		{
			D2Log.i(TAG, "side webview is null");
		}
		else
		{
			// Stays empty for any app value not matched below, and then the empty string is
			// loaded.
			String menuUrl = "";

			String uuid = Util.getDeviceID(getApplicationContext());
			String lat = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
			String lng = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());
			String lang = Config.getLanguage(getApplicationContext(), "ch");
			App app = Util.getCurrentApp(getApplicationContext());

			// Each app variant has its own menu page. The JEJU variant sends the app name as
			// app_name instead of appname.
			switch (app)
			{
				case TRIP_N_BUY:
					menuUrl = String.format("http://app.service.example:3000/curation/menu?lang=%s&uid=%s&lati=%s&long=%s&os=%s&appname=%s&appver=%s", lang, uuid, lat, lng, app.getOSVersion(), app.getName(), app.getVersion());
					break;
				case TRIP_N_BUY_WIFI:
					menuUrl = String.format("http://app.service.example:3000/curation_v1/html/app_menu_wifi.html?lang=%s&uid=%s&lati=%s&long=%s&os=%s&appname=%s&appver=%s", lang, uuid, lat, lng, app.getOSVersion(), app.getName(), app.getVersion());
					break;
				case TRIP_N_BUY_COUPON:
					menuUrl = String.format("http://app.service.example:3000/curation_v1/html/app_menu_coupon.html?lang=%s&uid=%s&lati=%s&long=%s&os=%s&appname=%s&appver=%s", lang, uuid, lat, lng, app.getOSVersion(), app.getName(), app.getVersion());
					break;
				case TRIP_N_BUY_JEJU:
					menuUrl = String.format("http://app.service.example:3000/curation/menu_v2?lang=%s&uid=%s&lati=%s&long=%s&os=%s&app_name=%s&appver=%s", lang, uuid, lat, lng, app.getOSVersion(), app.getName(), app.getVersion());
					break;
				default:
					break;
			}

			D2Log.i(TAG, "menu url : " + menuUrl);
			mSideMenu.loadUrl(menuUrl);
		}
	}
	
	private void requestShoppingMallUrl()
	{
		String uuid = Util.getDeviceID(getApplicationContext());
		String lat = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
		String lng = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());
		String lang = Config.getLanguage(getApplicationContext(), "ch");
		App app = Util.getCurrentApp(getApplicationContext());

		// Same parameters as the menu URL, with uid placed first.
		String requestUrl = String.format("http://app.service.example:3000/shoppingmall/geturls?uid=%s&lang=%s&lati=%s&long=%s&os=%s&appname=%s&appver=%s", uuid, lang, lat, lng, app.getOSVersion(), app.getName(), app.getVersion());

		D2Log.i(TAG, "requestShoppingMallUrl : " + requestUrl);

		// This is a blocking fetch; on a null result the method returns and the application keeps
		// whatever URLs it held before.
		JSONObject jsonObject = JsonParser.getJSONfromURL(requestUrl);
		if (jsonObject == null)
		{
			return;
		}

		// The parsed response is stored on the application object so other screens can read the
		// shopping mall URLs.
		ShoppingMallUrlResponse response = HttpManager.getInstance().deserializeResponse(jsonObject.toString(), ShoppingMallUrlResponse.class);

		Jitong jitong = (Jitong) getApplication();
		jitong.setShoppingMallUrl(response);
	}
	
	protected boolean requestPing()
	{
		// Starts true and turns false only on a null response or an exception; any non-null JSON
		// counts as a successful ping, whatever it contains.
		boolean isPing = true;
		
		try
		{
			String uuid = Util.getDeviceID(getApplicationContext());
			String lat = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
			String lng = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());
			String lang = Config.getLanguage(getApplicationContext(), "ch");
			App app = Util.getCurrentApp(getApplicationContext());
			
			String requestUrl = String.format("http://app.service.example:3000/util/get_ip?uid=%s&lang=%s&lati=%s&long=%s&os=%s&appname=%s&appver=%s", uuid, lang, lat, lng, app.getOSVersion(), app.getName(), app.getVersion());
			JSONObject jsonObject = JsonParser.getJSONfromURL(requestUrl);
			
			if (jsonObject == null)
			{
				isPing = false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			isPing = false;
		}
		
		D2Log.i(TAG, "requestPing : " + isPing);
		
		return isPing;
	}
}
