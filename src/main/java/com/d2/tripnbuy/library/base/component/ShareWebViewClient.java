package com.d2.tripnbuy.library.base.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.util.CustomProgressDialog;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Turns links clicked in a WebView into native share actions and manages the page progress dialog.
 * shouldOverrideUrlLoading catches links carrying "_sharetype" and either runs doShareAction at
 * once or first downloads a content image with ImageDownloadTask, which calls doShareAction when
 * done. doShareAction reads the query parameters through getShareType and getParamValue, fills
 * SnsShareHelper through setShareData, then dispatches to one share method. Links that are not
 * http are handed to an external app. setJavascriptInterface adds a JavaScript bridge and native
 * alert and confirm dialogs, and authorizeCallBack hands activity results on to the SSO and
 * Facebook handlers.
 */
public class ShareWebViewClient extends BaseWebViewClient {
	private static final String TAG = "ShareWebViewClient";

	private Activity activity;

	/**
	 * Obtained through SnsShareHelper.get(activity) and used by every share path, including the
	 * deferred one in ImageDownloadTask.
	 */
	private SnsShareHelper shareHelper = null;

	public ShareWebViewClient(Activity activity, boolean _isMainPage) {
		super(activity, _isMainPage);

		this.activity = activity;

		shareHelper = SnsShareHelper.get(activity);

		// WeChat and QQ are set up here, before any share link can reach doShareAction.
		initSnsShare();

		// Follows _isMainPage: it decides whether onPageStarted shows the progress dialog and
		// whether onPageFinished keeps page history.
		isSNSShare = _isMainPage;
	}

	public void setJavascriptInterface(WebView webView) {
		// Pages can call AppInterface.isInstalledApp from JavaScript, and the new chrome client
		// replaces any earlier one so alerts and confirms appear as native dialogs.
		webView.addJavascriptInterface(new JitongAppInterface(activity), "AppInterface");
		WebViewChromeClient newChromeClient = new WebViewChromeClient();
		webView.setWebChromeClient(newChromeClient);
	}

	private class WebViewChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// Alert dialog
			new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			}).setCancelable(false).create().show();

			// Returning true makes the WebView wait for the JsResult; the dialog cannot be
			// cancelled, so the page resumes only through the button that confirms it.
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			// Same pattern for confirm: the button labelled ok calls confirm, the one labelled
			// cancel calls cancel, and the non-cancelable dialog makes sure one of them answers.
			new AlertDialog.Builder(activity).setMessage(message).setNegativeButton(android.R.string.ok, new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			}).setPositiveButton(android.R.string.cancel, new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			}).setCancelable(false).create().show();

			return true;
		}
	}

	public class JitongAppInterface {
		private Context context;

		/**
		 * Instantiate the interface and set the context
		 */
		public JitongAppInterface(Context c) {
			context = c;
		}

		/**
		 * Checks whether the given package is installed
		 */
		@JavascriptInterface
		public String isInstalledApp(String packageName) {
			try {
				// getApplicationInfo throws NameNotFoundException for a package that is not
				// installed, so reaching the next line means it exists; the answer goes to
				// JavaScript as the string "true" or "false".
				context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
				return "true";
			} catch (PackageManager.NameNotFoundException e) {
				D2Log.e(TAG, e + "");
			}

			return "false";
		}

	}

	private boolean isSNSShare = true;

	private boolean isLanguageChanged = false;

	@SuppressWarnings("deprecation")
	private void initSnsShare() {
		shareHelper.initWeChatShare();
		shareHelper.initQQShare();
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		D2Log.i(TAG, "authorizeCallBack");

		/*
		 * SSO 콜백
		 */
		if (shareHelper.getSsoHandler() != null) {
			// Each handler is optional, and every non-null one receives the same request and
			// result codes.
			shareHelper.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
		}

		// Facebook
		if (shareHelper.getFacebook() != null) {
			shareHelper.getFacebook().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		D2Log.i(TAG, "====== shouldOverrideUrl - " + url);

		// Starts as true, so when the network check fails the WebView loads nothing.
		boolean overide = true;

		try {
			if (Util.isNetworkState(activity, activity.getString(R.string.msg_network_not_connected))) {
				/*
				 * share links carry a "_sharetype" parameter; a content image is
				 * downloaded first and the share runs once it has arrived
				 */
				if (url.contains("_sharetype")) {
					// Everything after the first '?' is taken as the query string; without a '?',
					// indexOf gives -1 and the whole URL is used.
					String paramString = url.substring(url.indexOf("?") + 1);
					String download_url = getParamValue(paramString, "content_img");

					// With a content image, the share is deferred until the download finishes;
					// without one, the base client gets the first chance and the share runs only
					// if it does not claim the URL.
					if (download_url != null && !"".equals(download_url)) {
						new ImageDownloadTask().execute(download_url, url);
					} else if (!super.shouldOverrideUrlLoading(view, url)) {
						doShareAction(url);
					}
				} else {
					// non-http schemes are handed to an external app
					overide = !url.startsWith("http") ? startWebBrowser(url) : false;
				}
			}
		} catch (Exception e) {
			// An exception leaves overide at whatever value it held when the exception was thrown.
			e.printStackTrace();
		}

		return overide;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (isSNSShare) {
			// The dialog shown here is dismissed in onPageFinished.
			Util.showProgressDialog(activity);

		}
		super.onPageStarted(view, url, favicon);
		
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		D2Log.i(TAG, "onPageFinished");

		CustomProgressDialog dialog = Util.getProgressDialog();
		if (dialog != null && dialog.isShowing()) {
			// The Handler posts to the calling thread's looper, so the dialog closes 1000 ms after
			// the page finishes.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					Util.dismissProgressDialog();
				}
			}, 1000);
		}

		if (!isSNSShare) {
			// When isSNSShare is false, clearing history keeps back navigation from returning to
			// earlier pages.
			view.clearHistory();
		}
	}

	/**
	 * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView,
	 *      int, java.lang.String, java.lang.String)
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		D2Log.e(TAG, "==== onReceivedError - errorCode:" + errorCode + ", description:" + description + ", failingUrl:" + failingUrl);
	}

	/**
	 * @param url
	 */
	private void doShareAction(String url) {
		// The whole decoded link is the content to share unless an "surl" parameter replaces it
		// below.
		String decodeUrl = getURLDecode(url);
		// split before decoding, so an encoded '&' inside a value stays in that value
		String paramString = url.substring(url.indexOf("?") + 1);
		// Title, image URL and description are placed in shareHelper before any share method below
		// runs.
		setShareData(paramString);
		
		String surlValue = getParamValue(paramString, "surl");
		// Example: "?_sharetype=qq&surl=x%2Fy" makes decodeUrl "x/y", because getParamValue
		// decodes the value.
		decodeUrl = surlValue != null && !"".equals(surlValue)? surlValue : decodeUrl;

		switch (getShareType(paramString)) {
			case SnsShareHelper.SHARETYPE_WECHAT: {
				// WEIXIN
				if (shareHelper.isInstalledPackage("com.tencent.mm")) {
					shareHelper.shareToWeChat(decodeUrl);
				} else {
					startWebBrowser("http://app.weixin.qq.com/d");
				}
			}
				break;

			case SnsShareHelper.SHARETYPE_QQ:
				// QQ
				shareHelper.shareToQQ(decodeUrl);
				break;

			case SnsShareHelper.SHARETYPE_WEIBO:
				// WEIBO
				shareHelper.doShareToWeibo(url);
				break;
				
			case SnsShareHelper.SHARETYPE_QQ_SEND:
				// In App Chat
				String chatUrl = getParamValue(paramString, "to");
				shareHelper.onOpenWPA(chatUrl);
			break;

			case SnsShareHelper.SHARETYPE_EMAIL: {
				// in-app mail
				shareHelper.sendInAppEmail(decodeUrl);
				break;
			}

			case SnsShareHelper.SHARETYPE_SMS: {
				// in-app sms
				shareHelper.sendInAppSMS(decodeUrl);
				break;
			}
			
			case SnsShareHelper.SHARETYPE_POP: {
				// 팝업
				startWebBrowser(url);
				break;
			}
			
			case SnsShareHelper.SHARETYPE_APP_EXECUTE: {
				// android App 
				String appName = getParamValue(paramString, "app_name");
				String uri = getParamValue(paramString, "app_url");
				// Either value is null when its parameter is absent.
				shareHelper.excuteAppliaction(appName, uri);
				break;
			}
			
			case SnsShareHelper.SHARETYPE_KAKAO_TALK: {
				// KAKAOTALK
				shareHelper.shareToKakaoTalk(activity, decodeUrl);
			}
			break;
			
			case SnsShareHelper.SHARETYPE_FACEBOOK: {
				// FACEBOOK
				shareHelper.shareToFacebook(activity, decodeUrl);
			}
			break;

			default:
				break;
		}
	}

	/**
	 * @param paramUrl
	 */
	private int getShareType(String paramUrl) {

		// Each name=value pair's value, not its name, is checked against the known names, and the
		// first match wins; "title=qq&_sharetype=wechat" yields SHARETYPE_QQ.
		for (String s : paramUrl.split("&")) {
			String shareType = s.substring(s.indexOf("=") + 1);

			if (shareType.equals("wechat"))
				return SnsShareHelper.SHARETYPE_WECHAT;
			else if (shareType.equals("weibo"))
				return SnsShareHelper.SHARETYPE_WEIBO;
			else if (shareType.equals("qq"))
				return SnsShareHelper.SHARETYPE_QQ;
			else if (shareType.equals("send_qq"))
				return SnsShareHelper.SHARETYPE_QQ_SEND;
			else if (shareType.equals("sms"))
				return SnsShareHelper.SHARETYPE_SMS;
			else if (shareType.equals("email"))
				return SnsShareHelper.SHARETYPE_EMAIL;
			else if (shareType.equals("pop"))
				return SnsShareHelper.SHARETYPE_POP;
			else if (shareType.equals("android_app"))
				return SnsShareHelper.SHARETYPE_APP_EXECUTE;
			else if (shareType.equals("kakaotalk"))
				return SnsShareHelper.SHARETYPE_KAKAO_TALK;
			else if (shareType.equals("facebook"))
				return SnsShareHelper.SHARETYPE_FACEBOOK;
		}
		// With no value matched, doShareAction falls to its default case and does nothing.
		return SnsShareHelper.SHARETYPE_NONE;
	}

	private String getParamValue(String paramsUrl, String key) {

		try {
			for (String s : paramsUrl.split("&")) {
				// A pair matches when its text begins with key, and the first match is returned
				// decoded; key "to" with "to=a%20b" gives "a b".
				if (s.startsWith(key)) {
					return getURLDecode(s.substring(s.indexOf("=") + 1));
				}
			}
		} catch (Exception e) {
			// A malformed percent sequence makes URLDecoder throw IllegalArgumentException, which
			// is logged here, and null is returned.
			D2Log.e(TAG, "" + e);
		}

		return null;
	}

	private String getURLEncode(String paramStr) {
		String retUrl = null;
		try {
			retUrl = URLEncoder.encode(paramStr, "utf-8");
		} catch (UnsupportedEncodingException e) {
			D2Log.e(TAG, "" + e);
			retUrl = null;
		}

		return retUrl;
	}

	private String getURLDecode(String paramStr) {
		String retUrl = null;
		try {
			// '+' becomes a space and %XX sequences are read as UTF-8 bytes; null comes back only
			// if the charset is unsupported.
			retUrl = URLDecoder.decode(paramStr, "utf-8");
		} catch (UnsupportedEncodingException e) {
			D2Log.e(TAG, "" + e);
			retUrl = null;
		}

		return retUrl;
	}

	private void setShareData(String paramsUrl) {
		shareHelper.setTitle(getParamValue(paramsUrl, "title"));
		shareHelper.setImageUrl(getParamValue(paramsUrl, "content_img"));
		shareHelper.setDescription(getParamValue(paramsUrl, "contnets"));
	}
	
	private boolean startWebBrowser(String url) {
		boolean _isOverrideUrl = false;
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			Uri u = Uri.parse(url);
			i.setData(u);
			// An exception, such as no app handling the scheme, returns false so
			// shouldOverrideUrlLoading lets the WebView load the URL itself.
			activity.startActivity(i);
			
			_isOverrideUrl = true;
		} catch (Exception e) {
			D2Log.e(TAG, "" + e);
			_isOverrideUrl = false;
		}
		
		return _isOverrideUrl;
	}
	
	private class ImageDownloadTask extends AsyncTask<String, Void, Object> {
		/**
		 * Read buffer for copy, 4 KB per read.
		 */
		private final int DEFAULT_BUFFER_SIZE = 1024 * 4;

		private String originalUrl;

		@Override
		protected Object doInBackground(String... params) {
			// params[0] is the image URL and params[1] is the share link, which is kept for
			// onPostExecute.
			originalUrl = params[1];
			byte[] retData = downloadServerImage(params[0]);

			return retData;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Closes the dialog opened in onPreExecute.
			Util.dismissProgressDialog();
			// If the download failed, result is null; the thumbnail is set to null and the share
			// still runs.
			shareHelper.setImageThumnail((byte[]) result);

			doShareAction(originalUrl);
		}

		@Override
		protected void onPreExecute() {
			Util.showProgressDialog(activity);
			super.onPreExecute();
		}

		/**
		 * @param imgUrl
		 * @return byte[]
		 */
		private byte[] downloadServerImage(String imgUrl) {
			InputStream is = null;
			HttpURLConnection conn = null;

			try {
				ByteArrayOutputStream imgOutput = new ByteArrayOutputStream();
				URL url = new URL(imgUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				is = conn.getInputStream();
				copy(is, imgOutput);

				// The whole image body is buffered in memory before it is returned.
				return imgOutput.toByteArray();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						// Close errors are ignored, and disconnect releases the connection even
						// after a failure.
						is.close();
					} catch (IOException e) {
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}

			return null;
		}

		private int copy(InputStream input, OutputStream output) throws IOException {
			byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
			long count = 0;
			int n = 0;
			while (-1 != (n = input.read(buffer))) {
				output.write(buffer, 0, n);
				count += n;
			}

			// count is a long so a total beyond int range is detected and reported as -1;
			// downloadServerImage ignores the return value.
			if (count > Integer.MAX_VALUE) {
				return -1;
			}

			return (int) count;
		}
	}
}
