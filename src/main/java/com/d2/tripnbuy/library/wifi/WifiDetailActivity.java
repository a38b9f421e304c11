package com.d2.tripnbuy.library.wifi;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.base.Jitong;
import com.d2.tripnbuy.library.base.component.App;
import com.d2.tripnbuy.library.base.component.BaseSideMenuWebClient;
import com.d2.tripnbuy.library.database.vo.WifiVo;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.map.MapActivity;
import com.d2.tripnbuy.library.map.component.MapType;
import com.d2.tripnbuy.library.observer.language.LanguageChange;
import com.d2.tripnbuy.library.observer.language.component.LanguageChangedObserver;
import com.d2.tripnbuy.library.observer.location.LocationChange;
import com.d2.tripnbuy.library.observer.location.component.LocationChangedObserver;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.Util;

import garin.artemiy.compassview.library.CompassSensorsActivity;
import garin.artemiy.compassview.library.CompassView;

import java.util.ArrayList;

/**
 *
 * 인근 무료 WIFI 근처 가이드 (나침판 사용) 액티비티.
 *
 */
public class WifiDetailActivity extends CompassSensorsActivity implements LanguageChangedObserver, LocationChangedObserver {
	private final String TAG = WifiDetailActivity.class.getSimpleName();
	
	private ImageButton mMenuButton = null;       /** 좌측 사이디메뉴 버튼**/
	private ImageView mTitleImageView = null;     /** 액티비티 상단 제목 View **/

	private ImageButton mMapButton = null;        /** 헤더 지도 버튼 **/

	private TextView mWifiNameView = null;        /** 와이파이 이름 **/
	private TextView mWifiKNameView = null;       /** 와이파이 이름(원어) **/
	private TextView mWifiSsidNameView = null;    /** 와이파이 SSID 이름 **/

	private TextView mWifiPasswordView = null;    /** 와이파이 비밀번호 **/
	private LinearLayout mWifiSettingView = null; /** 디바이스의 와이파이 세팅페이지 이동 **/
	private TextView mWifiDistanceView = null;    /** 와이파이까지 거리를 나타냄 **/
	private TextView mWifiTypeView = null;

	private DrawerLayout mMeneDrawer = null;      /** 좌측 사이디메뉴 드로어 **/
	private WebView mMenuWebView = null;          /** 좌측 사이드메뉴 웹뷰 **/
	private LinearLayout mMenuLayout = null;      /** 좌측 사이드메뉴 레이아웃 **/
	private BaseSideMenuWebClient mBaseSideMenuWebClient = null;

	private CompassView compassView = null;       /**  나침판 View (라이브러리 사용 drawable 이미지 설정)**/

	private WifiVo mWifi = null;                  /** 해당 WIFI 정보 소유 **/
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** 전환 모션 설정 **/
		this.overridePendingTransition(R.anim.default_start_enter, R.anim.default_start_exit);
		setContentView(R.layout.wifi_detail_activity_layout);

		mWifi = (WifiVo) getIntent().getSerializableExtra("wifi_item");

		findViewById();

		initialize();
		eventListener();

		LocationChange.getInstance().registerObserver(this);
		LanguageChange.getInstance().registerObserver(this);

		checkDistance();     /** 전달받은 WIFI 정보의 좌표를 통해 거리 체크 **/
		refreshSideMenu();   /** 사이드 메뉴 표시 **/
	}

    /** 엑티비티 완료될때 사용 (전환 모션 설정) **/
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.default_end_enter, R.anim.default_end_exit);
	}

	/** XML 자원 선언 **/
	private void findViewById(){
		mTitleImageView = (ImageView) findViewById(R.id.title_img);

		mMapButton = (ImageButton) findViewById(R.id.map_button);
		mMenuButton = (ImageButton) findViewById(R.id.menu_button);

		mWifiSsidNameView = (TextView) findViewById(R.id.wifi_ssid_name_view);
		mWifiKNameView = (TextView) findViewById(R.id.wifi_kname_view);
		mWifiNameView = (TextView) findViewById(R.id.wifi_name_view);
		
		mWifiPasswordView = (TextView) findViewById(R.id.wifi_password_view);
		mWifiSettingView = (LinearLayout) findViewById(R.id.wifi_setting);
		mWifiDistanceView = (TextView) findViewById(R.id.distance_view);

		mWifiTypeView = (TextView) findViewById(R.id.wifi_type_view);

		mMeneDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		mMenuWebView = (WebView) findViewById(R.id.menu_webview);
		mMenuLayout = (LinearLayout) findViewById(R.id.menu_drawer);

		compassView = (CompassView) findViewById(R.id.compassView);  /** CompassView 선언 **/

	}

	/**
	 *  초기 설정 (현재 UI설정)
	 *    ① 헤더 타이틀은 "Free Wifi" 로 설정
	 *    ② 사이드 메뉴를 위한 BaseSideMenuWebClient 설정
	 *    ③ 인텐트로 받아온 mWifi로 상단 텍스트, 타입, 비밀번호 설정
	 */
	private void initialize() {
		/** Title 이미지 변경 **/
		mTitleImageView.setImageDrawable(getResources().getDrawable(R.drawable.title_free_wifi));

		/** 헤더 버튼 View를 초기화 **/
		mMapButton.setVisibility(View.VISIBLE);
		mMenuButton.setVisibility(View.VISIBLE);

		/** 사이드 메뉴 웹뷰 처리 클라이언트 **/
		mBaseSideMenuWebClient = new BaseSideMenuWebClient(this, mMeneDrawer);

		/** 사이드 메뉴 초기화 (Base 함수 사용) **/
		mMenuWebView.setWebViewClient(mBaseSideMenuWebClient);
		mMenuWebView.getSettings().setJavaScriptEnabled(true);

		/** 와이파이 패스워드가 없는 경우 비밀번호 불필요 문구로 표시 **/
		String wifiPassword = mWifi.getWifiPw();
		if(wifiPassword.equals("") || wifiPassword.equals("-"))
			wifiPassword = getString(R.string.wifi_no_password_required);

		/* WIFI정보를 받아서 뷰에 데이터 넣는다 */
		mWifiKNameView.setText(mWifi.getkName());
		mWifiNameView.setText(mWifi.getName());

		mWifiSsidNameView.setText(mWifi.getSsid());
		mWifiPasswordView.setText(wifiPassword);

		mWifiTypeView.setText(mWifi.getType());
	}
	
	private void eventListener() {
		/** 사이드메뉴 좌측 버튼 **/
		mMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mMeneDrawer.isDrawerOpen(mMenuLayout)) {

					/** 네트워크가 연결되어 있는지 체크 **/
					if(Util.isNetworkState(WifiDetailActivity.this, getString(R.string.msg_network_not_connected))){
						Jitong app = (Jitong)getApplication();

						/** Network 모드로 전환 (활성화) **/
						if(app.isNetworkDisableMode()) {
							app.setNetworkDisableMode(false);

							try {
								String packageName = getPackageName();
								String className = ".intro.IntroActivity";

								Intent intent = new Intent(WifiDetailActivity.this, Class.forName(packageName + className));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

								startActivity(intent);
								finish();

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else{
							/** 사이드메뉴 호스트 조회 에러가 있을경우 갱신 **/
							if(mBaseSideMenuWebClient.getErrorCode() == WebViewClient.ERROR_HOST_LOOKUP){
								mBaseSideMenuWebClient.setErrorCode(0);
								refreshSideMenu();
							}

							mMeneDrawer.openDrawer(mMenuLayout);
						}
					}
				} else {
					mMeneDrawer.closeDrawer(mMenuLayout);
				}
			}
		});

		/** 지도 보기 **/
		mMapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WifiDetailActivity.this, MapActivity.class);
				ArrayList<WifiVo> list = new ArrayList<WifiVo>();
				list.add(mWifi);
				intent.putExtra("map_type", MapType.WIFI);
				intent.putExtra("wifi_list", list);
				startActivity(intent);
			}
		});

		/**
		 *  "Wifi 설정" 버튼
		 *  디바이스의 WIFI 설정 화면으로 이동하여 사용자가 직접 핫스팟을 선택할 수 있다.
		 */
		mWifiSettingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(
						android.provider.Settings.ACTION_WIFI_SETTINGS));
			}
		});
	}
	
	private void checkDistance() {
		if(mWifi.getLati() == null)
			Toast.makeText(getApplicationContext(), "err", Toast.LENGTH_LONG).show();
		else {

			// get Current Location
			Location currentLoc = new Location("Current");
			currentLoc.setLatitude(GpsInfo.getInstance(getApplicationContext())
					.getLatitude());
			currentLoc.setLongitude(GpsInfo.getInstance(getApplicationContext())
					.getLongitude());

			// get WifiLocation
			Location destinationLoc = new Location("Destination2");
			destinationLoc.setLatitude(Double.valueOf(mWifi.getLati()));
			destinationLoc.setLongitude(Double.valueOf(mWifi.getLongi()));

			// rotation arrow
			compassView.initializeCompass(currentLoc, destinationLoc, R.drawable.wifi_arrow_android);
			compassView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			final double distance = (double) currentLoc.distanceTo(destinationLoc);

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					mWifiDistanceView
							.setText(Util.mToKm(String.valueOf((int) Math
									.round(distance))));
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		/** GPS 정보 실시간으로 다시 설정 **/
		GpsInfo.getInstance(getApplicationContext()).startGps();

		/** 엑티비티 상태 활성 **/
		Config.setAppStatus(getApplicationContext(), "LIVE");
	}

	protected void refreshSideMenu() {
		String uid = Util.getDeviceID(getApplicationContext());
		String lati = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
		String longi = String.valueOf( GpsInfo.getInstance(getApplicationContext()).getLongitude());

		String language = Config.getLanguage(getApplicationContext(), "ch");
		App app = Util.getCurrentApp(getApplicationContext());
		String strUrl = String.format("http://app.menu-service.example:3000/curation/menu?lang=%s&uid=%s&lati=%s&long=%s&os=%s&appname=%s&appver=%s",
				language, uid, lati, longi, app.getOSVersion(), app.getName(), app.getVersion());

		D2Log.i(TAG, "menu url : " + strUrl);

		mMenuWebView.loadUrl(strUrl);
	}

	@Override
	protected void onPause() {
		super.onPause();

		/** 엑티비티 상태 비활성 **/
		Config.setAppStatus(getApplicationContext(), "DIE");

		/** GPS 정보갱신 중지 **/
		GpsInfo.getInstance(getApplicationContext()).stopGps();
	}

	@Override
	protected void onDestroy() {

		/** 위치 Observer 해제 */
		LocationChange.getInstance().removeObserver(this);
		/** 언어 Observer 해제*/
		LanguageChange.getInstance().removeObserver(this);

		super.onDestroy();

	}

	@Override
	public void onBackPressed() {
		if(mMeneDrawer.isDrawerOpen(mMenuLayout)){
			mMeneDrawer.closeDrawer(mMenuLayout);
		}else {
			super.onBackPressed();
		}
	}

	/**
	 * 위치정보 변경됬을때 콜백 (거리 체크하는 함수 호출)
	 */
	@Override
	public void locationChanged() {
		checkDistance();
	}

	/**
	 * 언어 변경 콜백함수 구현
	 * UI 및 사이드 메뉴 갱신
	 */
	@Override
	public void languageChanged() {
		initialize();
		refreshSideMenu();
	}
}
