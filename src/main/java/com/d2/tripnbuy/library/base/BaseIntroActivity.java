/*
 * Runs an app's startup sequence. onCreate settles the app language against the system locale, and
 * request() starts a background IntroTask that puts up to six server calls (IP country, banners,
 * shopping-mall URL, app version, DB version, coupon list) into one AsyncRequests batch. Each
 * response callback writes its result into protected fields or the shared Jitong application
 * object, and flags isError on any missing or non-200 reply. The DB-version reply either downloads
 * a newer database file or copies the bundled one from assets. When the batch finishes, the
 * listener's complete() is called, and subclasses act on the fields, for example through
 * dialogDownloadApp.
 */
package com.d2.tripnbuy.library.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.base.component.App;
import com.d2.tripnbuy.library.base.component.IntroTaskListener;
import com.d2.tripnbuy.library.base.component.ListType;
import com.d2.tripnbuy.library.base.component.loader.CouponLoadMoreRefreshInfo;
import com.d2.tripnbuy.library.base.component.loader.RefreshData;
import com.d2.tripnbuy.library.base.component.loader.RefreshDataCoupon;
import com.d2.tripnbuy.library.database.DataBase;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.http.HttpManager;
import com.d2.tripnbuy.library.http.response.AppVersionCheckResponse;
import com.d2.tripnbuy.library.http.response.BannerListResponse;
import com.d2.tripnbuy.library.http.response.DbVersionCheckResponse;
import com.d2.tripnbuy.library.http.response.IpResponse;
import com.d2.tripnbuy.library.http.response.JsonResponse;
import com.d2.tripnbuy.library.http.response.ShopResponse;
import com.d2.tripnbuy.library.http.response.ShoppingMallUrlResponse;
import com.d2.tripnbuy.library.http.response.data.BannerData;
import com.d2.tripnbuy.library.http.response.data.ShopData;
import com.d2.tripnbuy.library.http.response.data.VersionInfoData;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.Util;
import com.zennora.library.asynchttp.AsyncHttp;
import com.zennora.library.asynchttp.component.AsyncRequests;
import com.zennora.library.asynchttp.component.BaseRequest;
import com.zennora.library.asynchttp.component.RequestToJson;
import com.zennora.library.asynchttp.component.RequestType;
import com.zennora.library.asynchttp.component.RequestsResponse;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

public abstract class BaseIntroActivity extends Activity implements IntroTaskListener {
	private final String TAG = BaseIntroActivity.class.getSimpleName();
	/**
	 * Held so request() can tell whether a run is still in progress.
	 */
	private IntroTask mIntroTask = null;
	
	/**
	 * Full-screen pop-up banner from the banner reply; every banner reply overwrites it, even with
	 * null.
	 */
	protected BannerData mBannerData = null;
	
	/**
	 * Cleared by the app-version callback when the server reports a newer version; it starts true,
	 * so a failed version check lets the app continue.
	 */
	protected boolean isAppLatestVersion = true;
	
	/**
	 * checkError sets this to true for any null or non-200 reply; this class only ever sets it to
	 * true, never back to false.
	 */
	protected boolean isError = false;
	
	/**
	 * Filled only when isAppLatestVersion is cleared; it falls back to the store page for this
	 * package when the server gives no URL.
	 */
	protected String appDownLoadUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		// Runs on every creation so that a system language change since the last launch is picked
		// up.
		checkLanguage();
	}
	
	protected void request() {
		// Starts a task only when none exists or the previous one has finished, so calls made
		// during a run are ignored. An AsyncTask instance can execute only once, so a fresh one is
		// made each time.
		if (mIntroTask == null || mIntroTask.getStatus() == AsyncTask.Status.FINISHED) {
			mIntroTask = new IntroTask(this);
			mIntroTask.execute();
		}
	}

	class IntroTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Receives complete() once the whole batch has finished; the activity passes itself in.
		 */
		private IntroTaskListener mIntroTaskListener = null;

		public IntroTask(IntroTaskListener listener) {
			mIntroTaskListener = listener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Util.getCurrentApp(getApplicationContext());
			// Puts the shared HttpManager in SYNC mode for the whole batch; it goes back to ASYNC
			// only in requestFinished.
			HttpManager.getInstance().setMode(AsyncHttp.Mode.SYNC);
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// Returns null because results are handed over through the activity's fields and the
			// listener.
			request();
			return null;
		}
		
		/**
		 * Builds every request with its callback first, then adds only the ones the current app
		 * variant needs; the others are built but never sent.
		 */
		private void request() {
			// ip request
			BaseRequest requestIp = HttpManager.getInstance().ip(getApplicationContext(), RequestType.WITH,
					new JsonResponse<IpResponse>() {
						@Override
						public void onCompleted(RequestToJson<IpResponse> requestToJson) {
							// Each callback records a failure first, then still handles whatever
							// body arrived.
							checkError(requestToJson);
							if (requestToJson != null) {
								IpResponse result = requestToJson.getDeserializeObject();
								if (result != null) {
									String country = result.getCountry();
									// no country from the server: fall back to the GPS position
									if ("".equals(country) || "no".equals(country)){
										double latitude = GpsInfo.getInstance(getApplicationContext()).getLatitude();
										double longitude = GpsInfo.getInstance(getApplicationContext()).getLongitude();
										// Resolves the GPS coordinates to a country through the
										// response object; a null result keeps the server's value.
										String address = result.getAddress(getApplicationContext(), latitude, longitude);
										D2Log.i(TAG, "======== getAddress()  - " + address);
										if (address != null) {
											country = address;
										}
									}
									D2Log.i(TAG, "======== App Location country - " + country);
									// Saved through Config so the rest of the app can read the
									// location.
									Config.setLocation(getApplicationContext(), country);
								}
							}
						}
					});

			// banner request
			BaseRequest requestBanner = HttpManager.getInstance().banner(getApplicationContext(), RequestType.WITH,
					new JsonResponse<BannerListResponse>() {
						@Override
						public void onCompleted(RequestToJson<BannerListResponse> requestToJson) {
							checkError(requestToJson);
							
							if (requestToJson != null) {
								BannerListResponse result = requestToJson.getDeserializeObject();
								if (result != null) {
									
									mBannerData = result.getFullPopUp();
								}
							}
						}
					});
			
			// ShoppingMallUrl
			BaseRequest requestShoppingMall = HttpManager.getInstance().shoppingMallUrl(getApplicationContext(), RequestType.WITH,
					new JsonResponse<ShoppingMallUrlResponse>() {
						@Override
						public void onCompleted(RequestToJson<ShoppingMallUrlResponse> requestToJson) {
							checkError(requestToJson);
							
							if (requestToJson != null) {
								ShoppingMallUrlResponse result = requestToJson.getDeserializeObject();
								if (result != null) {
									// Needs the manifest's application class to be Jitong or a
									// subclass, or this cast throws.
									Jitong jitong = (Jitong)getApplication();
									jitong.setShoppingMallUrl(result);
								}
							}
						}
					});
			
			// app version check request
			BaseRequest requestappVersion = HttpManager.getInstance().appVersion(getApplicationContext(), RequestType.WITH,
					new JsonResponse<AppVersionCheckResponse>() {
						@Override
						public void onCompleted(RequestToJson<AppVersionCheckResponse> requestToJson) {
							checkError(requestToJson);
							
							if (requestToJson != null) {
								AppVersionCheckResponse result = requestToJson.getDeserializeObject();
								if (result != null) {
									VersionInfoData versionInfo = result.getVersionInfoData();

									PackageInfo packageInfo;
									try {
										packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
										D2Log.i(TAG, "server app ver - " + versionInfo.getVersion() + ", app ver - " + packageInfo.versionName);
										// A true result from Util.isAppUpdate is taken to mean the
										// installed version name is older than the server's.
										if (Util.isAppUpdate(versionInfo.getVersion(), packageInfo.versionName)) {
											D2Log.i(TAG, "app version is lower");
											isAppLatestVersion = false;
											appDownLoadUrl = versionInfo.getUrl();
											if (appDownLoadUrl == null || appDownLoadUrl.isEmpty()) {
												appDownLoadUrl = "market://details?id=" + getPackageName();
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									
								}
							}
						}
					});
			
			// db version check request
			BaseRequest requestdbVersion = HttpManager.getInstance().dbVersion(getApplicationContext(), RequestType.WITH,
					new JsonResponse<DbVersionCheckResponse>() {
						@Override
						public void onCompleted(RequestToJson<DbVersionCheckResponse> requestToJson) {
							checkError(requestToJson);
							 
							if (requestToJson != null) {
								DbVersionCheckResponse result = requestToJson.getDeserializeObject();
								if (result != null) {
									// For example, server 5 against local 3 downloads the new
									// file, while server 3 against local 3 only makes sure the
									// bundled file exists.
									int currentDBVer = DataBase.JITOING.getVersion(getApplicationContext());
									int dbVersion = result.getVersion();

									D2Log.i(TAG, "server db ver - " + dbVersion + ", app db ver - " + currentDBVer);
									
									if (dbVersion <= currentDBVer) {
										// copyDBFile copies from assets only when no database file
										// is present, so an existing or downloaded DB is not
										// replaced here.
										copyDBFile();
									} else {
										boolean success = downLoadDB(result.getDownloadUrl());		// server db file down
										if (success) {
											// The version is saved only after the file was renamed
											// into place. On failure the old number stays, so the
											// next launch tries the download again.
											Config.setDatabaseVersion(getApplicationContext(), dbVersion);
										}
									}
								}
							}
						}
					});
			
			// coupon list
			BaseRequest requestCouponList = HttpManager.getInstance().shopList(getApplicationContext(), RequestType.WITH, new JsonResponse<ShopResponse>() {
				
				@Override
				public void onCompleted(RequestToJson<ShopResponse> requestToJson) {
					checkError(requestToJson);
					if (requestToJson != null) {
						ShopResponse result = requestToJson.getDeserializeObject();
						if (result != null) {
							ArrayList<ShopData> list = result.getResponse();
							
							// Puts all shops under the ALL list type before RefreshDataCoupon
							// builds the coupon list from them.
							CouponLoadMoreRefreshInfo info = new CouponLoadMoreRefreshInfo();
							info.setShopTotalList(list);
							info.setGroup(ListType.ALL.getType());
							RefreshData refreshData = new RefreshDataCoupon(getApplicationContext(), info);
							// Set before refreshData() starts; on completion the coupon list is
							// stored on Jitong for other screens.
							refreshData.setListener(new RefreshData.RefreshListener() {
								@Override
								public void refreshCompleted() {
									Jitong jitong = (Jitong)getApplication();
									jitong.setShopList(info.getCouponList());
								}
							});
							refreshData.refreshData();
						}
					}
				}
			});
			
			// 리퀘스트 처리
			AsyncRequests.Builder requests = new AsyncRequests.Builder(HttpManager.getInstance(), new RequestsResponse() {
				@Override
				public void requestFinished() {
					// With no listener, the HTTP mode stays SYNC and nothing is told that the
					// intro is done.
					if (mIntroTaskListener != null) {
						HttpManager.getInstance().setMode(AsyncHttp.Mode.ASYNC);
						mIntroTaskListener.complete();
					}
				}
			});

			// The two full variants also fetch the shopping-mall URL; the coupon and wifi variants
			// skip it, and any other variant adds no requests.
			App app = Util.getCurrentApp(getApplicationContext());
			switch (app) {
			case TRIP_N_BUY:
			case TRIP_N_BUY_JEJU:
				requests.addRequest(requestIp);
				requests.addRequest(requestBanner);
				requests.addRequest(requestShoppingMall);
				requests.addRequest(requestappVersion);
				requests.addRequest(requestdbVersion);
				requests.addRequest(requestCouponList);
				break;
			case TRIP_N_BUY_COUPON:
			case TRIP_N_BUY_WIFI:
				requests.addRequest(requestIp);
				requests.addRequest(requestBanner);
				requests.addRequest(requestappVersion);
				requests.addRequest(requestdbVersion);
				requests.addRequest(requestCouponList);
				break;
			default:
				break;
				
			}
			// Sends only after all requests are added; requestFinished is the one place that hands
			// control back to the activity.
			requests.build().sendRequest();

		}
		
		/**
		 * A null reply or any status other than 200 counts as a failure: 404 or 500 sets isError,
		 * while 200 leaves it unchanged.
		 */
		private void checkError(RequestToJson requestToJson) {
			if (requestToJson != null) {
				if (requestToJson.getStatusCode() != 200) {
					isError = true;
				}
			} else {
				isError = true;
			}
		}
		
		private void copyDBFile() {
			AssetManager aManager = getAssets();
	        
	        String fileName = DataBase.JITOING.getName();
	        File file;
	        String filePath;
	        
	        // API 17 and later take the data directory from ApplicationInfo; older versions build
	        // the /data/data path from the package name.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        	filePath = getApplicationInfo().dataDir + "/databases/";
	        } else {
	        	filePath = "/data/data/" + getPackageName() + "/databases/";
	        }
	        file = new File(filePath);
	        try { 
	            D2Log.i(TAG, "file exists : " + file.exists());
	            
	            // A missing directory means no database can exist yet, so it is created and the
	            // copy runs; otherwise the copy runs only if the file itself is missing.
	            if (file.exists() == false) {
	                file.mkdirs();
	                copyDB(fileName, aManager, filePath, file);
	            } else {
	                file = new File( filePath + fileName );

	                D2Log.i(TAG, "file exists : " + file.exists());
	                if (file.exists() == false) {
	                	copyDB(fileName, aManager, filePath, file);
	                }
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
		}
		
		/**
		 * The target is always filePath plus the asset name. The asset is streamed across in
		 * 1024-byte chunks until read() returns -1.
		 */
		private void copyDB(String assetsfileName, AssetManager aManager, String filePath, File file) throws IOException {
			D2Log.i(TAG, "copy to db");
			
			file = new File(filePath + assetsfileName);
			file.createNewFile();
			InputStream iStream = aManager.open(assetsfileName);
			BufferedInputStream bIStream = new BufferedInputStream(iStream);
			FileOutputStream fOStream = new FileOutputStream(file);
			BufferedOutputStream bOStream = new BufferedOutputStream(fOStream);
			
			int len;      
			byte[] buf = new byte[1024];      
			while((len = bIStream.read(buf, 0, buf.length)) != -1) {
				bOStream.write(buf, 0, len);      
			}      
			// Flushing before the close makes sure the last buffered bytes reach the file.
			bOStream.flush();
			bOStream.close();
			fOStream.close();
			bIStream.close();      
			iStream.close();
		}
		
		/**
		 * Downloads into a .tmp file beside jitong.sqlite and renames it into place only after the
		 * whole body was written. It returns false on any exception or a failed rename.
		 */
		@SuppressWarnings("resource")
		private boolean downLoadDB(String downLoadUrl) {
			String filePath;
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        	filePath = getApplicationInfo().dataDir + "/databases/";
	        } else {
	        	filePath = "/data/data/" + getPackageName() + "/databases/";
	        }
			
			File file = new File(filePath);
			
			// the DB in place (and the favourites beside it) stays until the new one has arrived
			if (file.exists() == false) {
                file.mkdirs();
            }
			
			boolean isSuccess = false;
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection conn = null;
			
			try {
				URL url = new URL(downLoadUrl);
				conn = (HttpURLConnection)url.openConnection();
				conn.setDoInput(true);

				input = conn.getInputStream();
				
				String outFileName = filePath + "jitong.sqlite";
				output = new FileOutputStream(outFileName + ".tmp");
				
				byte mBuffer[] = new byte[1024];
				while (true) {
					int mLength = input.read(mBuffer);
					// A read that returns 0 or -1 ends the loop.
					if (mLength <= 0) {
						break;
					}
					output.write(mBuffer, 0, mLength);
				}
				output.flush();
				isSuccess = true;
				D2Log.i(TAG, "db download completed");
			} catch (Exception e) {
				e.printStackTrace();
				isSuccess = false;
			} finally {
				// The streams and the connection are closed separately, so one failing close does
				// not skip the others.
				try {
					if (input != null) {
						input.close();
					}
				} catch (IOException e) {}
				try {
					if (output != null) {
						output.close();
					}
				} catch (IOException e) {}
				if (conn != null) {
					conn.disconnect();
				}
			}
			if (isSuccess) {
				// The result of renameTo becomes the return value, so a failed rename counts as a
				// failed download.
				isSuccess = new File(filePath + "jitong.sqlite.tmp").renameTo(new File(filePath + "jitong.sqlite"));
			}
			return isSuccess;
		}

	}
	
	/**
	 * Maps the system language to the app's codes. On first launch it stores that code, or ch when
	 * the language is unsupported, plus default notification settings. On later launches it
	 * switches the app language only when the system language changed and is supported: stored ko
	 * with system en gives en, while system fr keeps the previous app language.
	 */
	protected void checkLanguage() {
		Locale sLcoale = getResources().getConfiguration().locale;
		String language = sLcoale.getLanguage();
		String curLanguage = getLanguage(language);
		if (Config.isFirstExcute(getApplicationContext(), true)) {
			if ("".equals(curLanguage)) {
				curLanguage = "ch";
			}
			Config.setLanguage(getApplicationContext(), curLanguage);
			Util.setAppCurrentLanguage(this);
			
			Config.setWifiNotify(getApplicationContext(), false);
			Config.setCouponNotify(getApplicationContext(), true);
			Config.setFullPopupBannerDate(getApplicationContext(), "");

		} else {
			String prevSystemLan = Config.getSystemLanguage(getApplicationContext(), "");
			// An empty stored system language gives nothing to compare against, so nothing
			// changes.
			if (!"".equals(prevSystemLan)) {
				if (!language.equals(prevSystemLan)) {
					if (!"".equals(curLanguage)) {
						Config.setLanguage(getApplicationContext(), curLanguage);
						Util.setAppCurrentLanguage(this);

					}
				}
			}
		}
		// Recorded on every run so the next launch can spot a system language change.
		Config.setSystemLanguage(getApplicationContext(), language);
	}

	/**
	 * Only Korean, English and Chinese are handled; zh becomes ch, and any other language becomes
	 * an empty string.
	 */
	private String getLanguage(String language) {
		String str = "";
		if ("ko".equals(language)) {
			str = "ko";
		} else if ("en".equals(language)) {
			str = "en";
		} else if ("zh".equals(language)) {
			str = "ch";
		}
		return str;
	}
	
	/**
	 * Update prompt that cannot be cancelled. Confirm opens downUrl and closes this activity;
	 * cancel ends the whole process.
	 */
	protected void dialogDownloadApp(final String downUrl) {
		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage("\n" + getResources().getString(R.string.msg_app_update) + "\n")
				.setPositiveButton(getString(R.string.msg_confirm), new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(downUrl));
						 startActivity(i);
						 finish();
					}
				}).setNegativeButton(getString(R.string.msg_cancel), new AlertDialog.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						System.exit(0);
					}
				}).show();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Ends the process after the default back handling has finished the activity.
		System.exit(0);
	}
	
}
