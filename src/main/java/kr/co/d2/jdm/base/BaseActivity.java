/*
 * Provides a shared screen base that wires a toolbar, a drawer side menu drawn by a WebView, and
 * back and map buttons. It also keeps GPS and a stored app-status flag in step with the activity
 * lifecycle. onCreate registers with LanguageChange and onDestroy removes the registration; in
 * between, languageChanged redraws the title and tells the menu page the new language. Subclasses
 * must call initialize() before setTitleImage or any language change, since both use
 * mTitleImageView. initMenuButton sets mSideMenu, which refreshSideMenu and languageChanged need;
 * without it they skip the menu.
 */
package kr.co.d2.jdm.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import kr.co.d2.jdm.R;
import kr.co.d2.jdm.intro.IntroActivity;
import com.d2.tripnbuy.library.observer.language.LanguageChange;
import com.d2.tripnbuy.library.observer.language.component.LanguageChangedObserver;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.Util;
import com.d2.tripnbuy.library.base.Jitong;
import com.d2.tripnbuy.library.base.component.App;
import com.d2.tripnbuy.library.gps.GpsInfo;

public class BaseActivity extends AppCompatActivity implements LanguageChangedObserver {
	
	private final String TAG = BaseActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Slide-in pair that matches the slide-out pair played in finish().
		this.overridePendingTransition(R.anim.slide_start_enter, R.anim.slide_start_exit);
		LanguageChange.getInstance().registerObserver(this);
	}
	
	/**
	 * Stays null until initToolBar runs; setTitleImage and languageChanged dereference it without
	 * a check.
	 */
	private ImageView mTitleImageView = null;	
	/**
	 * Set only when initMenuButton receives three non-null views.
	 */
	private WebView mSideMenu = null;


	@Override
	protected void onResume() {
		super.onResume();


		//Gps 정보 업데이트
		GpsInfo.getInstance(getApplicationContext()).startGps();
		
		// Marks the app as in front; onPause overwrites this with "DIE".
		Config.setAppStatus(getApplicationContext(), "LIVE");
	}	

	@Override
	protected void onPause() {
		super.onPause();
		
		Config.setAppStatus(getApplicationContext(), "DIE");
		
		// When the top task belongs to another package, GPS keeps running if coupon or Wi-Fi
		// notifications are on. Both flags default to true, so with nothing stored GPS is started.
		if(isApplicationInBackground()) {
			boolean isCouponNotify = Config.isCouponNotify(getApplicationContext(), true);
			boolean isWifiNotify = Config.isWifiNotify(getApplicationContext(), true);
			
			if(isCouponNotify || isWifiNotify) {
				GpsInfo.getInstance(getApplicationContext()).startGps();
			}
		}
	}

	protected void initialize() {
		initToolBar();
	}
	
	private void initToolBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// Zero insets let the toolbar content start at the screen edge.
		toolbar.setContentInsetsAbsolute(0,0);
		setSupportActionBar(toolbar);

		mTitleImageView = (ImageView)findViewById(R.id.title_img);
		
		
	}

	
	protected void initMenuButton(final DrawerLayout meneDrawer, final LinearLayout menuLayout, WebView sideMenu) {
		// If any view is missing, nothing is wired and no click listener is set on the menu
		// button.
		if(meneDrawer == null || menuLayout == null || sideMenu == null ) {
			D2Log.i(TAG, "menu is null");
			return;
		}
		mSideMenu = sideMenu;
		// The client gets the drawer so that a handled link closes it before opening the target
		// screen.
		mSideMenu.setWebViewClient(new BaseWebViewClient(this, meneDrawer));
		
		WebSettings mWebSettings = mSideMenu.getSettings();
		// JavaScript is needed because languageChanged calls CallfromApp_setMenuLbl inside the
		// menu page.
		mWebSettings.setJavaScriptEnabled(true);		
		
		ImageButton menuButton = (ImageButton)findViewById(R.id.menu_button);
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An open drawer closes. A closed drawer opens only when the network is up and the
				// app is not in network-disable mode. In that mode the flag is cleared and the app
				// restarts at IntroActivity in a fresh, cleared task.
				if(meneDrawer.isDrawerOpen(menuLayout)){
					meneDrawer.closeDrawer(menuLayout);
				}else{
					if(!Util.isNetworkState(BaseActivity.this)) {
						Util.alertShow(getString(R.string.msg_network_not_connected), BaseActivity.this);

					} else {
						Jitong tripnbuy = (Jitong)getApplication();
						//네트워크 단절인경우...
						if(tripnbuy.isNetworkDisableMode()){
							tripnbuy.setNetworkDisableMode(false);
							try{
								Intent intro = new Intent(BaseActivity.this, IntroActivity.class);
								intro.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);					
								BaseActivity.this.startActivity(intro);
								BaseActivity.this.finish();
							}catch(Exception e){
								e.printStackTrace();
							}
						}	else {
							meneDrawer.openDrawer(menuLayout);
						}
					}
				}
			}
		});

	}
	
	
	protected void initPrevButton(ImageButton prevButton) {
		if(prevButton == null ) {
			D2Log.i(TAG, "prev button is null");
			return;
		}
		
		prevButton.setVisibility(View.VISIBLE);	
		prevButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	protected void initMapButton(View.OnClickListener listener) {
		ImageButton mapButton = (ImageButton)findViewById(R.id.map_button);
		mapButton.setVisibility(View.VISIBLE);
		mapButton.setOnClickListener(listener);
	}
	
	/**
	 * Kept so languageChanged can reload the same image for the new language; 0 until
	 * setTitleImage is called.
	 */
	private int mTitleImageResId = 0;
	protected void setTitleImage(int resId) {		
		mTitleImageResId = resId;
		mTitleImageView.setImageDrawable(Util.getCurrentLangDrawable(this, resId));
	}

	protected void refreshSideMenu() {
		if(mSideMenu == null) {
			D2Log.i(TAG, "side webview is null");
			return;
		}

		final String SIDE_MENU_URL = "http://app.example:3000/curation/menu?lang=%s&uid=%s&lati=%s&long=%s&os=%s&appname=%s&appver=%s";

		final String finalMenuUrl;

		String uuid = Util.getDeviceID(getApplicationContext());
		String lati = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
		String longi = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());
		String lang = Config.getLanguage(getApplicationContext(), "ch");

		App ai = Util.getCurrentApp(getApplicationContext());


		// Fills the seven placeholders in order: language (default "ch"), device id, latitude,
		// longitude, OS version, app name and app version.
		finalMenuUrl = String.format(SIDE_MENU_URL, lang, uuid, lati, longi, ai.getOSVersion(), ai.getName(), ai.getVersion());
		D2Log.i(TAG, "menu url : " + finalMenuUrl);

		// load the menu after a 200 ms delay
		mSideMenu.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mSideMenu.loadUrl(finalMenuUrl);				
			}
		}, 200);
	}
	
	protected boolean isApplicationInBackground() {
		boolean backgrnd = false;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Only the single top task is examined; an empty list leaves the result false.
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		if (!taskInfo.isEmpty()) {
			ComponentName topActivity = taskInfo.get(0).topActivity;
			if (!topActivity.getPackageName().equals(this.getPackageName())) {
				backgrnd = true;
			}
		}
		
		D2Log.i(TAG, "isApplicationInBackground : " + backgrnd);
		return backgrnd;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LanguageChange.getInstance().removeObserver(this);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish() so the slide-out pair replaces the default exit animation.
		overridePendingTransition(R.anim.slide_end_enter, R.anim.slide_end_exit);
	}

	@Override
	public void languageChanged() {
		// Reuses the stored resource id; if setTitleImage was never called, this is 0.
		mTitleImageView.setImageDrawable(Util.getCurrentLangDrawable(this, mTitleImageResId));
		
		if(mSideMenu != null) {
			String lang = Config.getLanguage(getApplicationContext(), "ch");
			// The language code is pasted into the script as a single-quoted string argument.
			mSideMenu.loadUrl("javascript:CallfromApp_setMenuLbl('"+lang+"')");
		}
	}
}
