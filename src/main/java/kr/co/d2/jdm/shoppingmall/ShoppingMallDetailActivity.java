/*
 * Shows shopping mall pages in a WebView inside a drawer layout. The first URL comes from the
 * "type" extra and the app's stored mall URLs, and device, app, location and language query
 * parameters are appended before each load. The inner WebViewClient intercepts navigations the
 * page starts. It records the current URL, reads the payment status parameter, and passes non-web
 * schemes to external apps or store listings through checkIsp. It finishes the activity, or
 * returns to ShoppingMallMainActivity, when a home or menu URL is reached. onBackPressed and
 * onPageFinished share three payment flags that decide when history is cleared, so that back
 * navigation returns to the starting page instead of a payment result.
 */
package kr.co.d2.jdm.shoppingmall;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.net.MalformedURLException;
import java.net.URL;

import kr.co.d2.jdm.R;
import com.d2.tripnbuy.library.base.component.App;
import kr.co.d2.jdm.base.BaseActivity;
import kr.co.d2.jdm.base.BaseWebChromeClient;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.base.Jitong;
import com.d2.tripnbuy.library.http.response.ShoppingMallUrlResponse;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.Util;

public class ShoppingMallDetailActivity extends BaseActivity
{
	private final String TAG = ShoppingMallDetailActivity.class.getSimpleName();

	private WebView mWebView = null;

	private DrawerLayout mMenuDrawer = null;
	private WebView mMenuWebView = null;
	private LinearLayout mMenuLayout = null;

	private String mCurrentUrl = null;			// 페이지 이동시 현재 url
	private String mUrl = null;					// WebView 에 넣을 Url
	private String mOriginalUrl = null;			// Home 버튼 클릭시 보여줄 Url
	/**
	 * Raw "type" extra, kept so languageChanged can pick the URL again for the same mode.
	 */
	private String mType = null;

	private BaseWebChromeClient mBaseWebChromeClient = null;

	/**
	 * Recomputed by isPaymentFail for every intercepted URL; while it is true, onPageFinished
	 * clears history, and a back press with no history reloads mOriginalUrl.
	 */
	private boolean isPaymentFail = false;				// 결제 실패 여부
	private boolean isPaymentFailToBackKey = false;		// 결제 실패 후 백키로 이동 중인지 여부
	private boolean isOrderReceivedPage = false;		// 결제완료 페이지에서 이동 중인지 여부

	/**
	 * Prefix for the wishcard page, and the test for which intercepted URLs get the device
	 * parameters added by webViewLoadUrl.
	 */
	private final String SHOPPING_BASE_URL = "http://shop.example:3000/";


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppingmall_detail_activity);

		// Must run before webViewLoadUrl, because it creates mWebView and fills mUrl; if mUrl
		// stays null, webViewLoadUrl only logs.
		initialize();

		webViewLoadUrl(mUrl);

		refreshSideMenu();
	}


	@Override
	protected void initialize()
	{
		super.initialize();

		initMenu();

		initWebView();

		Intent intent = getIntent();
		if ( intent != null )
		{
			Jitong tripnbuy = (Jitong)getApplication();
			ShoppingMallUrlResponse shopping = tripnbuy.getShoppingMallUrl();
			if ( shopping != null )
			{
				mType = intent.getStringExtra("type");
				// The extra is tested as a substring of each literal in turn. "agree" takes its
				// URL from the "url" extra, and any other value leaves mUrl as it was.
				if ( "cart".contains(mType) )
					mUrl = shopping.getCart();
				else if ( "my-account".contains(mType) )
					mUrl = shopping.getMyPage();
				else if ( "wishcard".contains(mType) )
					mUrl = SHOPPING_BASE_URL + "wishcard";
				else if ( "agree".contains(mType) )
				{
					mUrl = intent.getStringExtra("url");
				}
				mOriginalUrl = mUrl;		// 모든 모드에서 처음 페이지로 돌아갈 Url
			}

			// Runs even when no mall URLs are stored; with mUrl still null this falls through to
			// the generic shopping title.
			makeTitle();
		}
	}


	private void initMenu()
	{
		mMenuDrawer = (DrawerLayout)findViewById(R.id.drawer_layout);
		mMenuWebView = (WebView)findViewById(R.id.menu_webview);
		mMenuLayout = (LinearLayout)findViewById(R.id.menu_drawer);

		initMenuButton(mMenuDrawer, mMenuLayout, mMenuWebView);
	}


	private void initWebView()
	{
		mWebView = (WebView)findViewById(R.id.detailWebView);

		mWebView.getSettings().setJavaScriptEnabled(true);
		// Overview mode together with a wide viewport scales pages laid out for wider screens down
		// to the screen width.
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);

		mBaseWebChromeClient = new BaseWebChromeClient(this);

		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		mWebView.setWebViewClient(new MallWebViewClient());
		mWebView.setWebChromeClient(mBaseWebChromeClient);

		// Requests focus on touch down and up so elements in the page can take focus; returning
		// false lets the WebView still handle the touch itself.
		mWebView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus())
					{ v.requestFocus(); }
					break;
				}

				return false;
			}
		});
	}


	private void makeTitle()
	{
		// Chooses the title by substring of mUrl, tested in the order cart, my-account, wishcard;
		// for example a URL containing both "my-account" and "cart" gets the cart title.
		if ( mUrl != null && mUrl.contains("cart") )
			setTitleImage(R.drawable.title_cart);
		else if ( mUrl != null && mUrl.contains("my-account") )
			setTitleImage(R.drawable.title_my_page);
		else if ( mUrl != null && mUrl.contains("wishcard") )
			setTitleImage(R.drawable.title_wish_card);
		else
			setTitleImage(R.drawable.title_shopping);
	}


	@Override
	protected void onNewIntent(Intent intent)
	{
		// Repeats the URL choice from initialize for a reused activity. Unlike initialize, the
		// title is refreshed only when mall URLs are stored, and mUrl keeps its previous value
		// otherwise.
		super.onNewIntent(intent);

		Jitong tripnbuy = (Jitong)getApplication();
		ShoppingMallUrlResponse shopping = tripnbuy.getShoppingMallUrl();
		if ( shopping != null )
		{
			mType = intent.getStringExtra("type");
			if ( "cart".contains(mType) )
				mUrl = shopping.getCart();
			else if ( "my-account".contains(mType) )
				mUrl = shopping.getMyPage();
			else if ( "wishcard".contains(mType) )
				mUrl = SHOPPING_BASE_URL + "wishcard";
			else if ( "agree".contains(mType) )
			{
				mUrl = intent.getStringExtra("url");
			}
			mOriginalUrl = mUrl;		// 모든 모드에서 처음 페이지로 돌아갈 Url

			makeTitle();
		}

		webViewLoadUrl(mUrl);
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		// Cookie syncing runs only while the activity is in the foreground; onPause stops it.
		CookieSyncManager.getInstance().startSync();
	}


	@Override
	protected void onPause()
	{
		CookieSyncManager.getInstance().stopSync();
		super.onPause();
	}


	@Override
	public void onBackPressed()
	{
		// Back handling in order: close the open drawer, else step back through web history, else
		// reload the start page after a failed payment, else close the activity.
		if ( mMenuDrawer.isDrawerOpen(mMenuLayout) )
		{
			mMenuDrawer.closeDrawer(mMenuLayout);
		}
		else
		{
			if( mWebView.canGoBack() )
			{
				/////////////////////////////////////////////////////////////////////////////////////////
				/* 이니시스 카드사 앱 관련 예외처리. */
				int backHistoryIndex	= 1;
				// backHistoryIndex starts at 1 for a normal single step, and each consecutive
				// payment gateway entry just before the current page adds one more step.
				int returnedBackLinks	= 0;

				// 이니시스 카드사 앱 갖다오면 백키를 두번이상 눌러야 하는 경우
				// 히스토리에서 현재 페이지 바로 뒤의 이니시스 페이지 수만큼 더 뒤로 이동
				WebBackForwardList list = mWebView.copyBackForwardList();
				if ( list != null )
				{
					// Walks backward from the entry before the current one and stops at the first
					// URL outside the gateway. For history [cart, checkout, gateway, gateway,
					// current], the count becomes 3, and three goBack calls land on checkout.
					for ( int index=list.getCurrentIndex() - 1; index >= 0; index-- )
					{
						WebHistoryItem item = list.getItemAtIndex(index);
						if ( item != null )
						{
							String backUrl = item.getOriginalUrl();
							D2Log.i(TAG, "originalUrl : " + backUrl);
							if ( backUrl != null && backUrl.contains("inicis.com") )
								backHistoryIndex++;
							else
								break;
						}
					}
				}
				///////////////////////////////////////////////////////////////////////////////////////////////

				if ( backHistoryIndex > 1 )
				{
					while ( returnedBackLinks < backHistoryIndex )
					{
						mWebView.goBack();
						returnedBackLinks++;
					}
				}
				else
				{
					// shop > checkout > order-received 연동 시
 					// 결제완료 후 쇼핑 홈으로 이동 시 처리
					if ( mCurrentUrl != null && mCurrentUrl.contains("checkout/order-received") )
					{
						// On the order-received page, the start page is loaded instead of stepping
						// back into checkout; this flag makes onPageFinished clear history once it
						// has loaded.
						isOrderReceivedPage = true;

						mWebView.loadUrl(mOriginalUrl);
					}
					else
						mWebView.goBack();
				}

				// Title follows the WebView's URL, falling back to getUrl when the original URL is
				// null or empty.
				mUrl = mWebView.getOriginalUrl();
				if ( mUrl == null || mUrl.isEmpty() )
					mUrl = mWebView.getUrl();

				makeTitle();
			}
			else if (isPaymentFail)
			{
				// 결제 실패 후 백키 누르는 경우 처리
				isPaymentFailToBackKey = true;

				// No history is left after a failed payment, so the start page is loaded; the
				// back-key flag makes onPageFinished reset both payment-fail flags and clear
				// history.
				mWebView.loadUrl(mOriginalUrl);
			}
			else
				super.onBackPressed();
		}
	}


	private void webViewLoadUrl(String url)
	{
		if (url == null)
			D2Log.i(TAG, "url is null");
		else
		{
			// A URL without '?' gets one so that the '&'-prefixed parameters form a query:
			// ".../wishcard" becomes ".../wishcard?&uid=...", while ".../cart?x=1" becomes
			// ".../cart?x=1&uid=...".
			String loadUrl;

			// url 에 '?'가 없으면 붙여서 파라미터를 이어 붙임
			if (url.indexOf("?") == -1)
				loadUrl = url + "?";
			else
				loadUrl = url;

			// Dismissed in onPageFinished of MallWebViewClient.
			Util.showProgressDialog(this);

			/* Request Get 변수들 */
			String latitude	= String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());     // GPS 정보 - 위도
			String longitude = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());    // GPS 정보 - 경도
			App mAppInfo = Util.getCurrentApp(getApplicationContext());
			String uid		= Util.getDeviceID(getApplicationContext());        // 디바이스 ID
			String os		= mAppInfo.getOSVersion();                          // OS 버전
			String appname	= mAppInfo.getName();							// App Name
			String appver	= mAppInfo.getVersion();                         // App 버전
			String lang		= Config.getLanguage(getApplicationContext(), "ch");					// 언어

			/* Request Get 변수들을 조합해서 URL 생성 */
			String request	= "&uid="	+ uid +
					"&os="		+ os +
					"&appname="	+ appname +
					"&appver="	+ appver +
					"&lati="	+ latitude +
					"&long="	+ longitude +
					"&lang="	+ lang;

			loadUrl += request;
			D2Log.i(TAG, "=== load url - " + loadUrl);

			mWebView.loadUrl(loadUrl);
		}
	}


	@Override
	public void languageChanged()
	{
		// Picks the URL again for the current type from the refreshed mall data; for "agree", or
		// when no data is stored, the current mUrl is reloaded unchanged.
		super.languageChanged();

		Jitong tripnbuy = (Jitong)getApplication();
		ShoppingMallUrlResponse shopping = tripnbuy.getShoppingMallUrl();
		if ( shopping != null )
		{
			if ( "cart".contains(mType) )
				mUrl = shopping.getCart();
			else if ( "my-account".contains(mType) )
				mUrl = shopping.getMyPage();
			else if ( "wishcard".contains(mType) )
				mUrl = SHOPPING_BASE_URL + "wishcard";
		}

		webViewLoadUrl(mUrl);
	}

	/**
	 * 카드결제 isp관련 처리
	 */
	private class MallWebViewClient extends WebViewClient
	{
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			D2Log.i(TAG, "onReceivedError code : " + errorCode + ", description");
		}


		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			// The default handling cancels the load on an SSL error; this override only adds a log
			// line.
			super.onReceivedSslError(view, handler, error);
			D2Log.i(TAG, "onReceivedSslErro");
		}


		@Override
		public void onPageFinished(WebView view, String url)
		{
			// Closes the dialog opened by webViewLoadUrl, including after loads that did not go
			// through that method.
			Util.dismissProgressDialog();

			super.onPageFinished(view, url);

			// After a payment-fail page, an order-received return or a back-key reload, history is
			// wiped so the back key cannot reach those pages. isPaymentFail on its own is not
			// reset here; a later URL without a failing status resets it.
			if ( isPaymentFail == true || isOrderReceivedPage == true || isPaymentFailToBackKey == true)
			{
				if (isPaymentFailToBackKey)
				{
					isPaymentFail = false;
					isPaymentFailToBackKey = false;
				}
				if (isOrderReceivedPage)
					isOrderReceivedPage = false;

				view.clearHistory();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// true means this code handled the URL and the WebView must not load it; false lets
			// the WebView load it normally.
			boolean override = true;

			D2Log.i(TAG, "load url - " + url);

			// Stored before any checks so onBackPressed can tell when the user is leaving the
			// order-received page.
			mCurrentUrl = url;
			isPaymentFail = isPaymentFail(url);

			// shop > checkout > order-received 연동 시
			// 결제완료 후 쇼핑 홈으로 이동 시 타이틀 수정
			makeTitle();

			// checkIsp returns true only for non-web schemes it has dealt with; http, https and
			// javascript URLs always continue below.
			if (checkIsp(view, url) == false)
			{
				Jitong tripnbuy = (Jitong)getApplication();
				ShoppingMallUrlResponse shopping = tripnbuy.getShoppingMallUrl();
				// With stored mall URLs, only the home check applies. Without them, the URL is
				// tested in order: any "shop/" path, then the bare host root or host-plus-language
				// root, then mailto, then mall URLs without a query.
				if ( shopping != null )
				{
					String home = shopping.getHost() + shopping.getPath(Config.getLanguage(getApplicationContext(), "ch"));
					// Matches the stored home with or without a trailing slash. CLEAR_TOP with
					// SINGLE_TOP reuses an existing main activity, and finish then closes this
					// one.
					if ( url.equalsIgnoreCase(home) || url.equalsIgnoreCase(home + "/") )
					{
						Intent intent = new Intent(getApplicationContext(), ShoppingMallMainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						ShoppingMallDetailActivity.this.finish();
					}
					else
						override = false;
				}
				else
				{
					// agree를 눌렀을 경우 finish 처리
					// 샵의 특정메뉴의 sub 메뉴를 눌렀을 경우 finish 처리
					// 샵의 특정메뉴를 눌렀을 경우 finish 처리
					if ( url.indexOf("shop/") != -1 )
						ShoppingMallDetailActivity.this.finish();
					else if ( getHostUrl(url, false).equals(url) || getHostUrl(url, true).equals(url) )
						ShoppingMallDetailActivity.this.finish();
					else if ( url.startsWith("mailto:") == true )
					{
						// Only the address after the "mailto:" prefix is passed to the in-app mail
						// screen, and override stays true so the WebView does not load it.
						url = url.substring("mailto:".length());
						Util.sendToWithInAppEmail(url, ShoppingMallDetailActivity.this);
					}
					else if (url.indexOf("?") == -1 && url.startsWith(SHOPPING_BASE_URL))	// 기기 정보는 쇼핑몰에만
						webViewLoadUrl(url);
					else
						override = false;
				}
			}

			return override;
		}

		/**
		 * 결제실패 여부 파라매터 체크
		 * @param url
		 * @return
		 */
		private boolean isPaymentFail(String url)
		{
			boolean pass = false;
			String value = "";

			try
			{
				// Takes the two characters after the parameter: "...P_STATUS=01&..." gives "01"
				// and counts as a failure, while "00" counts as success. If the parameter is
				// absent or fewer than two characters follow it, value stays empty and the result
				// is false.
				String startStr = "P_STATUS=";
				if ( url.contains(startStr) )
				{
					int start = url.indexOf(startStr) + startStr.length();
					int end   = start + 2;

					value = url.substring(start, end);
				}
			}
			catch (Exception e)
			{ e.printStackTrace(); }

			if ( value != null && value.isEmpty() == false )
			{
				if ( value.equals("00") )
				{
					// 상태 값 00 이면 결제성공
					pass = false;
				}
				else
				{
					// 그 외이면 결제실패
					pass = true;
				}
			}

			D2Log.i(TAG, "value : " + value + ", isPaymentFail : " + pass);

			return pass;
		}

		/**
		 * 카드결제시 isp 설치여부에 따른 처리
		 * @param view
		 * @param url
		 * @return
		 */
		private boolean checkIsp(WebView view, String url)
		{
			// For non-web schemes, parses the URL as an intent URI and opens a VIEW intent built
			// only from its data string. If no app handles it, a download page or a store listing
			// is opened instead.
			boolean result = false;
			Intent intent = null;

			if( !url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("javascript:"))
			{
				try
				{
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					Uri uri = Uri.parse(intent.getDataString());
					intent = new Intent("android.intent.action.VIEW", uri);
					startActivity(intent);
					return true;
				}
				catch(ActivityNotFoundException e)
				{
					// This scheme is handled in the WebView itself by loading a download page,
					// rather than by opening a store listing.
					if (url.startsWith("ispmobile://"))
					{
						String ispUrl = "http://mobile.vpay.co.kr/jsp/MISP/andown.jsp";
						view.loadUrl(ispUrl);
						return true;
					}

					// Each known data-string prefix maps to the store listing of the app expected
					// to handle it.
					if ( intent.getDataString().startsWith("hdcardappcardansimclick://") )
					{
						// 현대카드
						Uri uri = Uri.parse("market://details?id=com.hyundaicard.appcard");
						Intent installIntent = new Intent("android.intent.action.VIEW", uri);
						startActivity(installIntent);
						return true;
					}

					if ( intent.getDataString().startsWith("shinhan-sr-ansimclick://") )
					{
						// 신한카드
						Uri uri = Uri.parse("market://details?id=com.shcard.smartpay");
						Intent installIntent = new Intent("android.intent.action.VIEW", uri);
						startActivity(installIntent);
						return true;
					}

					if ( url.startsWith("intent://mvaccine?siteid=shinhancard") )
					{
						// 신한카드
						Uri uri = Uri.parse("market://details?id=com.shcard.smartpay");
						Intent installIntent = new Intent("android.intent.action.VIEW", uri);
						startActivity(installIntent);
						return true;
					}

					if ( intent.getDataString().startsWith("mpocket.online.ansimclick://") )
					{
						// 삼성카드
						Uri uri = Uri.parse("market://details?id=kr.co.samsungcard.mpocket");
						Intent installIntent = new Intent("android.intent.action.VIEW", uri);
						startActivity(installIntent);
						return true;
					}

					if ( intent.getDataString().startsWith("lotteappcard://") )
					{
						// 롯데카드
						Uri uri = Uri.parse("market://details?id=com.lcacApp");
						Intent installIntent = new Intent("android.intent.action.VIEW", uri);
						startActivity(installIntent);
						return true;
					}

					if ( intent.getDataString().startsWith("lottesmartpay://") )
					{
						// 롯데카드
						Uri uri = Uri.parse("market://details?id=com.lotte.lottesmartpay");
						Intent installIntent = new Intent("android.intent.action.VIEW", uri);
						startActivity(installIntent);
						return true;
					}

					if ( intent.getDataString().startsWith("kb-acp://") )
					{
						// KB국민카드
						Uri uri = Uri.parse("market://details?id=com.kbcard.cxh.appcard");
						Intent installIntent = new Intent("android.intent.action.VIEW", uri);
						startActivity(installIntent);
						return true;
					}

					if ( intent.getDataString().startsWith("hanaansim://") )
					{
						// 하나카드
						Uri uri = Uri.parse("market://details?id=com.ilk.visa3d");
						Intent installIntent = new Intent("android.intent.action.VIEW", uri);
						startActivity(installIntent);
						return true;
					}

					if ( intent.getDataString().startsWith("cloudpay://?") )
					{
						// 하나카드
						Uri uri = Uri.parse("market://details?id=com.hanaskcard.paycla");
						Intent installIntent = new Intent("android.intent.action.VIEW", uri);
						startActivity(installIntent);
						return true;
					}

					if ( intent.getDataString().startsWith("ahnlabv3") )
					{
						// shinhan 해외카드 안드로이드용 백신프로그램
						Uri uri = Uri.parse("market://details?id=com.ahnlab.v3mobileplus");
						Intent installIntent = new Intent("android.intent.action.VIEW", uri);
						startActivity(installIntent);
						return true;
					}

					if ( intent.getDataString().startsWith("samsungapps://") )
					{
						// 삼성페이 관련 처리
						Uri uri = Uri.parse("market://details?id=com.sec.android.wallet");
						Intent installIntent = new Intent("android.intent.action.VIEW", uri);
						startActivity(installIntent);
						return true;
					}

					/* 카드사 앱이 없을 경우 url 의 package 값으로 마켓 이동 */
					try
					{
						if ( url == null ) url = "";
						D2Log.i(TAG, "not install app card : " + url);
						if ( url.isEmpty() == false )
						{
							// 현재 package 값을 추출한다.
							// package=com.lcacApp;end; 형태로 값이 넘어온다. (롯데카드 기준임...)
							String startStr = "package=";
							// For "...;package=com.x.y;end", start points just past "package=" and
							// end at ";end", giving "com.x.y". If ";end" is missing, end is -1 and
							// substring throws, which the catch turns into true with nothing
							// loaded.
							String endStr   = ";end";
							int start = url.indexOf(startStr) + startStr.length();
							int end   = url.indexOf(endStr);
							String appPkg = url.substring(start, end);

							Uri uri = Uri.parse("market://details?id=" + appPkg);
							Intent installIntent = new Intent("android.intent.action.VIEW", uri);
							startActivity(installIntent);
							return true;
						}
					}
					catch (StringIndexOutOfBoundsException indexException)
					{
						indexException.printStackTrace();
						return true;
					}
				}
				catch(Exception e)
				{ e.printStackTrace(); }
			}
			// ISP 설치 여부 에 따른 처리 끝

			return result;
		}

		/**
		 * HOST 및 메뉴 다국어 URL 값 얻기.
		 * @param url
		 * @return
		 */
		private String getHostUrl(String url, boolean menuUrl)
		{
			String host = "http://";

			try
			{
				if ( url.startsWith("https") )
					host = "https://";

				URL u = new URL(url);
				host += u.getHost() + "/" + (menuUrl ? Config.getLanguage(getApplicationContext(), "ch") + "/" : "");
			}
			catch (MalformedURLException e)
			{
				D2Log.e(TAG, "" + e);
			}

			return host;
		}
	}
}
