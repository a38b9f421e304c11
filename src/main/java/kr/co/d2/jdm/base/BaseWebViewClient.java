/*
 * Routes links clicked in app web pages to native screens. shouldOverrideUrlLoading reads the
 * _sharetype query parameter and hands it to checkType, whose result tells the WebView whether the
 * load was handled. checkType matches the type case-insensitively against WEB_SHARE_TYPE values
 * and builds an Intent with extras cut from the URL. It then passes the Intent to startActivity
 * with a tracking label; a few types open a dialog or an external viewer instead. startActivity
 * sends a menu tracking event and checks the network. When a drawer was supplied, it first closes
 * the drawer and waits 300 ms.
 */
package kr.co.d2.jdm.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.co.d2.jdm.R;
import com.d2.tripnbuy.library.coupon.CouponDetailActivity;
import com.d2.tripnbuy.library.coupon.CouponListActivity;
import kr.co.d2.jdm.curation.CurationActivity;
import kr.co.d2.jdm.customer.CustomerActivity;
import kr.co.d2.jdm.main.MainWebActivity;
import com.d2.tripnbuy.library.http.response.ShoppingMallUrlResponse;
import com.d2.tripnbuy.library.http.response.data.BannerData;
import com.d2.tripnbuy.library.http.response.data.PoiData;
import com.d2.tripnbuy.library.poi.PoiDetailActivity;
import com.d2.tripnbuy.library.poi.PoiListActivity;
import com.d2.tripnbuy.library.setting.SettingActivity;
import kr.co.d2.jdm.shoppingmall.ShoppingMallDetailActivity;
import kr.co.d2.jdm.shoppingmall.ShoppingMallMainActivity;
import com.d2.tripnbuy.library.subway.SubWayWebActivity;
import com.d2.tripnbuy.library.subway.component.SubWayDialog;
import com.d2.tripnbuy.library.theme.ThemeDetailActivity;
import kr.co.d2.jdm.theme.ThemeListActivity;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.LogTracking;
import com.d2.tripnbuy.library.util.Util;
import com.d2.tripnbuy.library.widget.ReservationDialog;
import com.d2.tripnbuy.library.wifi.WifiListActivity;
import kr.co.d2.jdm.wish.WishListActivity;
import com.d2.tripnbuy.library.base.Jitong;
import com.d2.tripnbuy.library.base.component.WEB_SHARE_TYPE;

public class BaseWebViewClient extends WebViewClient {
	private static String TAG = BaseWebViewClient.class.getSimpleName();
	
	private Activity mContext = null;
	private DrawerLayout mDrawerLayout = null;
	
	/**
	 * Used by the side menu; with this drawer, startActivity closes it and runs after a delay.
	 */
	public BaseWebViewClient(Activity context, DrawerLayout drawerLayout) {
		mContext = context;
		mDrawerLayout = drawerLayout;
	}
	
	/**
	 * Without a drawer, startActivity tracks and launches at once.
	 */
	public BaseWebViewClient(Activity context) {
		mContext = context;
	}
	
	public BaseWebViewClient(Activity context, boolean isSNSShare) {
		mContext = context;		
		this.isSNSShare = isSNSShare;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		D2Log.i(TAG, "load url : " + url);

		// A missing or unmatched type makes checkType return false, so the WebView loads the URL
		// itself.
		String type = Util.getParameterValue(url, "_sharetype");
		return checkType(url, type, null);
	}
	
	
	boolean isSNSShare = false;
	/**
	 * Returns true when a branch matched and false otherwise, and true if any exception is thrown.
	 * data is read only in the SHOP branch, when no mall URLs are cached.
	 */
	public boolean checkType(String url, String type, Object data) {
		try{
			D2Log.i(TAG, "checkType url : " + url);
			boolean isProcess = false;
			if(WEB_SHARE_TYPE.HOME.getType().equalsIgnoreCase(type)) {
				Intent intent = new Intent(mContext, MainWebActivity.class);
				startActivity(intent, "home");
				isProcess = true;
			} else if(WEB_SHARE_TYPE.COUPON_LIST.getType().equalsIgnoreCase(type)) {
				Intent intent = new Intent(mContext, CouponListActivity.class);
				startActivity(intent, "shop");
				isProcess = true;
			} else if(WEB_SHARE_TYPE.THEME_LIST.getType().equalsIgnoreCase(type)) {
				Intent intent = new Intent(mContext, ThemeListActivity.class);
				startActivity(intent, "theme");
				isProcess = true;
			} else if(WEB_SHARE_TYPE.POI_LIST.getType().equalsIgnoreCase(type)) {
				Intent intent = new Intent(mContext, PoiListActivity.class);
				String group = Util.getParameterValue(url, "grouping");
				if(group != null && !group.isEmpty()) {
					intent.putExtra("group", group);
				}
				startActivity(intent, "poi");
				isProcess = true;
			} else if(WEB_SHARE_TYPE.POI.getType().equalsIgnoreCase(type)) {
				// The id is the text between the last '/' and the '?', or the end if there is
				// none; for example "a/poi/123?x=1" gives "123".
				int first    = url.lastIndexOf("/");
				int last     = url.lastIndexOf("?");
				last = last == -1 ? url.length(): last;
				String seq = url.substring(first+1 , last);
				
				Intent intent = new Intent(mContext, PoiDetailActivity.class);
				intent.putExtra("poi_id", seq);
				intent.putExtra("popup", false);
				startActivity(intent, "poi");
				isProcess = true;
			} else if(WEB_SHARE_TYPE.WIFI.getType().equalsIgnoreCase(type) || WEB_SHARE_TYPE.WIFI_LIST.getType().equalsIgnoreCase(type)) {
				Intent intent = new Intent(mContext, WifiListActivity.class);
				startActivity(intent, "wifi");
				isProcess = true;
			} else if(WEB_SHARE_TYPE.SETTING.getType().equalsIgnoreCase(type)) {
				Intent intent = new Intent(mContext, SettingActivity.class);
				startActivity(intent, "config");
				isProcess = true;
			} else if(WEB_SHARE_TYPE.SHOP.getType().equalsIgnoreCase(type)) {
				// The behaviour depends on the mall URLs cached in the application object.
				Jitong tripnbuy = (Jitong) mContext.getApplication();
				ShoppingMallUrlResponse urls = tripnbuy.getShoppingMallUrl();
				if(urls != null) {			
					int first = url.lastIndexOf("/");
					int last = url.lastIndexOf("?");
					last = last == -1 ? url.length(): last;
					// The mall URL is the link with its query string cut off.
					String shopUrl = url.substring(0, last);

					try{
					Intent intent = new Intent(mContext, ShoppingMallDetailActivity.class);
					// The checks run in order on the whole URL, query included, so a link
					// containing both "cart" and "wishcard" opens as cart.
					if(url.contains("cart")) {
						intent.putExtra("type", "cart");
						startActivity(intent, "shoppingmall");
					} else if(url.contains("my-account")) {
						intent.putExtra("type", "my-account");
						startActivity(intent, "shoppingmall");
					} else if(url.contains("wishcard")) {
						intent.putExtra("type", "wishcard");
						startActivity(intent, "shoppingmall");
					} else {
						// Any page other than the mall root (getShop() plus "/") opens the detail
						// screen in "agree" mode; the root opens the mall main screen.
						if(shopUrl != null && !shopUrl.equalsIgnoreCase(urls.getShop()+"/")){
							intent.putExtra("type", "agree");
							intent.putExtra("url", shopUrl);

							startActivity(intent, "shoppingmall");
						} else {
							intent = new Intent(mContext, ShoppingMallMainActivity.class);
							intent.putExtra("shopDetailUrl", shopUrl);

							startActivity(intent, "shoppingmall");
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				} else  {
					// With no mall URLs, only a BannerData payload opens coupon detail, passing
					// its POI id as both poiId and shop_id. Otherwise nothing opens, yet the
					// branch still returns true.
					if(data != null && data instanceof BannerData){
						BannerData bannerData = (BannerData)data;
						Intent intent = new Intent(mContext, CouponDetailActivity.class);
						intent.putExtra("detailUrl", url);
						intent.putExtra("poiId", String.valueOf(bannerData.getPoiId()));
						intent.putExtra("shop_id", String.valueOf(bannerData.getPoiId()));

						startActivity(intent, "shop");
					}
				}
				isProcess = true;
			} else if(WEB_SHARE_TYPE.CURATION.getType().equalsIgnoreCase(type)) {
				
				try{
					Intent intent = new Intent(mContext, CurationActivity.class);
					int first    = url.lastIndexOf("/");
					int last     = url.lastIndexOf("?");
					last = last == -1 ? url.length(): last;
					String curationIndex = url.substring(first+1 , last);
					intent.putExtra("curation_index", curationIndex);
					
					// An empty label is still sent as a tracking event, because only "home" is
					// skipped.
					startActivity(intent, "");
				}catch(Exception e){
					e.printStackTrace();
				}
				isProcess = true;
			} else if(WEB_SHARE_TYPE.WISH_CARD_LIST.getType().equalsIgnoreCase(type)) {
				try{
					Intent intent = new Intent(mContext, WishListActivity.class);
					
					startActivity(intent, "wishcard_list");					
				}catch(Exception e){
					e.printStackTrace();
				}
				isProcess = true;				
			} else if(WEB_SHARE_TYPE.CUSTOMER.getType().equalsIgnoreCase(type)) {
				try{
					Intent intent = new Intent(mContext, CustomerActivity.class);		
					startActivity(intent, "customer");					
				}catch(Exception e){
					e.printStackTrace();
				}
				isProcess = true;				
			} else if(WEB_SHARE_TYPE.SUBWAY_MAP.getType().equalsIgnoreCase(type) || WEB_SHARE_TYPE.SUBWAY_TIME.getType().equalsIgnoreCase(type) ) {
				// Dialogs bypass startActivity, so the tracking event is sent here directly.
				if(WEB_SHARE_TYPE.SUBWAY_TIME.getType().equalsIgnoreCase(type))
					LogTracking.sendMenuTrackingInfo(mContext, "subway_time", "");
				else if(WEB_SHARE_TYPE.SUBWAY_MAP.getType().equalsIgnoreCase(type))
					LogTracking.sendMenuTrackingInfo(mContext, "subway_map", "");
				
				// Strips "_sharetype=<type>&" only where it is followed by '&'; for example
				// "m?_sharetype=t&img=a" becomes "m?img=a".
				String imgUrl = url.replace("_sharetype="+type+"&", "");				
				SubWayDialog dialog = new SubWayDialog(mContext, android.R.style.Theme_Translucent_NoTitleBar, imgUrl);
				dialog.show();
				isProcess = true;				
			}  else if(WEB_SHARE_TYPE.SUBWAY_INFO.getType().equalsIgnoreCase(type) ) {
				LogTracking.sendMenuTrackingInfo(mContext, "subway_info", "");
				
				String imgUrl = url.replace("_sharetype="+type+"&", "");				
				Intent intent = new Intent(mContext, SubWayWebActivity.class);
				intent.putExtra("url", imgUrl);
				startActivity(intent, "");
				isProcess = true;				
			} else if(WEB_SHARE_TYPE.THEME.getType().equalsIgnoreCase(type) || WEB_SHARE_TYPE.THEME_MAIN.getType().equalsIgnoreCase(type)) {
				Intent intent = new Intent(mContext, ThemeDetailActivity.class);
				int last     = url.lastIndexOf("?");
				last = last == -1 ? url.length(): last;
				// Theme screens receive the URL up to, but not including, '?'.
				String imgUrl = url.substring(0 , last);
				intent.putExtra("url", imgUrl);
				startActivity(intent, "theme");			
				isProcess = true;		
			}  else if(WEB_SHARE_TYPE.RESERVATION.getType().equalsIgnoreCase(type) ) {
				String reservUrl = url.replace("_sharetype="+type+"&", "");				
				ReservationDialog reservDialog = new ReservationDialog(mContext, android.R.style.Theme_Translucent_NoTitleBar, reservUrl);
				reservDialog.show();
				isProcess = true;						
			} else if(WEB_SHARE_TYPE.POP.getType().equalsIgnoreCase(type)) {
				// Hands the URL to any app that handles ACTION_VIEW, in a new task, with no
				// tracking or network check.
				Util.dismissProgressDialog();
				Intent intentTo = new Intent(Intent.ACTION_VIEW);  
				intentTo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intentTo.setData (Uri.parse (url));
				mContext.startActivity (intentTo);
				isProcess = true;						
			}
			return isProcess;
		}catch(Exception e){
			e.printStackTrace();
		}
		// Reached only after an exception, so a failed link is still treated as handled and not
		// loaded.
		return true;
	}
	
	private void showAlertDialog() {
		
	}
	
	/**
	 * Every label except "subway" gets CLEAR_TOP and SINGLE_TOP, so an instance already in the
	 * back stack is reused; "subway" gets NEW_TASK.
	 */
	protected void startActivity(final Intent intent, final String tracking) {
		if(!"subway".equalsIgnoreCase(tracking)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		if(mDrawerLayout != null) {
			mDrawerLayout.closeDrawers();
			// The tracking and launch run 300 ms after the drawer starts closing; the network is
			// checked then, not at click time.
			mDrawerLayout.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(!"home".equalsIgnoreCase(tracking)) {
						LogTracking.sendMenuTrackingInfo(mContext, tracking, "");
					}
					// A "wifi" target opens even offline; any other target shows the not-connected
					// alert and is not started.
					if("wifi".equalsIgnoreCase(tracking) || Util.isNetworkState(mContext)){
						mContext.startActivity(intent);
						mContext.overridePendingTransition(R.anim.slide_end_enter, R.anim.slide_end_exit);
					} else {
						Util.alertShow(mContext.getString(R.string.msg_network_not_connected), mContext);						
					}
				}
			}, 300);
		}else{
			// "home" is never tracked; every other label, including an empty one, is sent.
			if(!"home".equalsIgnoreCase(tracking)) {
				LogTracking.sendMenuTrackingInfo(mContext, tracking, "");
			}

			if("wifi".equalsIgnoreCase(tracking) || Util.isNetworkState(mContext)){
				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.slide_end_enter, R.anim.slide_end_exit);
			} else {
				Util.alertShow(mContext.getString(R.string.msg_network_not_connected), mContext);						
			}			
		}
		

	}
	
	private PoiData poiData = null;
}
