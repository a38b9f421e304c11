/*
 * Acts as the splash screen: it fixes the app language and shows the logo, then runs IntroTask to
 * load startup data before routing the user onward. The task sends two requests in a synchronous
 * batch: DB version with a possible DB copy or download, and the shop list. When that batch
 * finishes, it sends four requests in an asynchronous batch: app version, IP country, banner and
 * shopping-mall URL. The callbacks write shared fields (isError, isDataBaseDownFail,
 * isAppLatestVersion, appDownLoadUrl, mBannerData). complete() reads these fields only after the
 * second batch ends. From them it opens the update dialog, the guide, the main web screen, a
 * DB-failure popup, or the guide in offline mode.
 */
package kr.co.d2.jdm.intro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zennora.library.asynchttp.AsyncHttp;
import com.zennora.library.asynchttp.component.AsyncRequests;
import com.zennora.library.asynchttp.component.BaseRequest;
import com.zennora.library.asynchttp.component.RequestToJson;
import com.zennora.library.asynchttp.component.RequestType;
import com.zennora.library.asynchttp.component.RequestsResponse;
import com.zennora.library.asynchttp.component.SyncRequests;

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

import kr.co.d2.jdm.R;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.base.Jitong;
import com.d2.tripnbuy.library.base.component.loader.RefreshData;
import com.d2.tripnbuy.library.base.component.ListType;
import com.d2.tripnbuy.library.base.component.loader.CouponLoadMoreRefreshInfo;
import com.d2.tripnbuy.library.base.component.loader.RefreshDataCoupon;
import com.d2.tripnbuy.library.database.DataBase;
import kr.co.d2.jdm.intro.component.IntroTaskListener;
import kr.co.d2.jdm.main.MainWebActivity;
import com.d2.tripnbuy.library.http.HttpManager;
import com.d2.tripnbuy.library.http.response.JsonResponse;
import com.d2.tripnbuy.library.http.response.AppVersionCheckResponse;
import com.d2.tripnbuy.library.http.response.BannerListResponse;
import com.d2.tripnbuy.library.http.response.DbVersionCheckResponse;
import com.d2.tripnbuy.library.http.response.IpResponse;
import com.d2.tripnbuy.library.http.response.ShopResponse;
import com.d2.tripnbuy.library.http.response.ShoppingMallUrlResponse;
import com.d2.tripnbuy.library.http.response.data.BannerData;
import com.d2.tripnbuy.library.http.response.data.ShopData;
import com.d2.tripnbuy.library.http.response.data.VersionInfoData;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.Util;
import kr.co.d2.jdm.widget.NoticeDialog;

/**
 * Implements IntroTaskListener so the background task can hand control back through complete()
 * once every request has answered.
 */
public class IntroActivity extends Activity implements IntroTaskListener {

    private final String TAG = IntroActivity.class.getSimpleName();
    private ImageView mIntroImageView = null;

    private IntroTask mIntroTask = null;
    /**
     * Set only by checkError and never cleared, so a single failed request among the six sends the
     * user down the offline path.
     */
    private boolean isError = false;            //< 서버 요청 에러 여부
    private boolean isAppLatestVersion = true;  //< App 업데이트 여부
    private boolean isDataBaseDownFail = false; //< 다운로드 실패 체크
    private BannerData mBannerData = null;      //< 배너 이미지 정보

    // 앱 다운로드 URL
    private String appDownLoadUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.intro_activity_layout);

        // 사용 언어 설정
        checkLanguage();

        mIntroImageView = (ImageView)findViewById(R.id.intro_image_view);
        mIntroImageView.setImageDrawable(Util.getCurrentLangDrawable(IntroActivity.this, R.drawable.intro_logo));

        request();
    }

    /**
     * Must run before the logo is drawn, because getCurrentLangDrawable picks the image for the
     * stored language. It also saves the device language on every launch, so the next launch can
     * detect that the device language has changed.
     */
    protected void checkLanguage() {

        Locale systemLocale = getResources().getConfiguration().locale;
        String systemLanguage = systemLocale.getLanguage();

        String language = getLanguage(systemLanguage);
        // First-run defaults: app language, Wi-Fi notice off, coupon notice on, and an empty
        // full-popup banner date.
        if( Config.isFirstExcute(getApplicationContext(), true) ) {

            // 기본 언어 설정
            if( "".equals(language) ) {
                // Only ko, en and zh map to a language; for example a device set to "ja" yields ""
                // and falls back to "ch".
                language = "ch";    //< Default : 중국어
            }

            // 앱 다국어 설정
            Config.setLanguage(getApplicationContext(), language );
            Util.setAppCurrentLanguage(IntroActivity.this);

            // 와이파이 알림 설정
            Config.setWifiNotify(getApplicationContext(), false );

            // 쿠폰 알림 시작
            Config.setCouponNotify(getApplicationContext(), true );

            // 전면 배너 팝업 날짜 초기화
            Config.setFullPopupBannerDate(getApplicationContext(), "");
        }
        else {
            // Re-applies the language only when a stored device language exists, it differs from
            // the current one, and the new one is supported. For example stored "ko" and now "en"
            // switches the app to "en". Stored "ko" and now "ja" leaves the app language
            // unchanged.
            String storedSystemLan = Config.getSystemLanguage(getApplicationContext(), "");
            // 디바이스 언어 설정 변경시 앱 재설치 없이 언어 변경 처리
            if( !"".equals(storedSystemLan) && !systemLanguage.equals(storedSystemLan) && !"".equals(language) ) {
                Config.setLanguage(getApplicationContext(), language );
                Util.setAppCurrentLanguage(IntroActivity.this);
            }
        }

        Config.setSystemLanguage(getApplicationContext(), systemLanguage);
    }

    /**
     * Maps a device language code to the app's code, ignoring case. "zh" becomes "ch", and any
     * other code gives "".
     */
    private String getLanguage(String systemLanguage) {

        String language = "";

        if ( "ko".equalsIgnoreCase(systemLanguage) ) {
            language = "ko";
        }
        else if ( "en".equalsIgnoreCase(systemLanguage) ) {
            language = "en";
        }
        else if( "zh".equalsIgnoreCase(systemLanguage) ) {
            language = "ch";
        }

        return language;
    }

    /**
     * 앱 업데이트 필요시 팝업
     */
    protected void dialogDownloadApp( final String downUrl) {

        // Blocking update prompt. Confirm opens downUrl with ACTION_VIEW (a web or market link)
        // and finishes. Cancel ends the whole process with System.exit, so the old version cannot
        // be used.
        NoticeDialog dialog = new NoticeDialog.Builder()
                .titleBarEnable(false)
                .message(getString(R.string.msg_app_update))
                .okButtonTitle(getString(R.string.msg_confirm))
                .setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downUrl));
                        startActivity(intent);
                        finish();
                    }
                })
                .cancelButtonTitle(getString(R.string.msg_cancel))
                .setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.exit(0);
                    }
                })
                .build(IntroActivity.this);

        dialog.show();
    }

    /**
     * Starts a new task only when none exists or the previous one has FINISHED, so a repeat call
     * cannot run two request chains at once.
     */
    protected void request() {

        if( mIntroTask == null || mIntroTask.getStatus() == AsyncTask.Status.FINISHED ) {

            mIntroTask = new IntroTask(IntroActivity.this);

            mIntroTask.execute();
        }
    }

    /**
     * Called by the asynchronous batch callback after all four second-stage requests end. Dialogs
     * are posted through runOnUiThread so they are shown on the UI thread whichever thread
     * delivers this call. The DB-failure check is taken before the general error: a failed
     * download shows the popup even when isError is also set.
     */
    @Override
    public void complete() {

        if( !isError && !isDataBaseDownFail ) {
            if( !isAppLatestVersion ) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogDownloadApp(appDownLoadUrl);
                    }
                });
            }
            else {
                Intent intent = null;

                // First run goes to the guide and later runs go straight to the main screen; both
                // receive the banner.
                if (Config.isFirstExcute(getApplicationContext(), true)) {
                    intent = new Intent(this, GuideActivity.class);
                }
                else {
                    intent = new Intent(this, MainWebActivity.class);
                }

                if(intent != null) {
                    intent.putExtra("banner", mBannerData);
                    startActivity(intent);
                    finish();
                }
            }
        }
        else {
            // A failed DB download ends the activity after the popup, without opening any other
            // screen.
            if( isDataBaseDownFail ) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.showPopUpMessage(IntroActivity.this, "Download the database failed.\nPlease start again.", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                    }
                });
            }
            else {
                // Any other request error opens the guide with "network" false, so the guide
                // offers the Wi-Fi list instead of the main screen.
                Intent intent = new Intent(this, GuideActivity.class);
                intent.putExtra("network", false);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * 인트로 화면 전환시 필요한 정보 업데이트를 위한 AsyncTask
     */
    class IntroTask extends AsyncTask<Void, Void, Void> {

        /**
         * Receives complete() when the second request batch finishes; it is the activity itself
         * here.
         */
        private IntroTaskListener mIntroTaskListener = null;

        public IntroTask(IntroTaskListener listener) {
            mIntroTaskListener = listener;
        }

        /**
         * A null response counts the same as a non-200 status.
         */
        private void checkError(RequestToJson requestToJson) {
            // 한 요청이라도 실패하면 에러 유지 (뒤에 성공한 요청이 덮어쓰지 않음)
            if(requestToJson == null || requestToJson.getStatusCode() != 200) {
                // 서버에서 에러 발생
                isError = true;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The first batch must run in SYNC mode, so the DB check and download finish before
            // the second batch starts.
            HttpManager.getInstance().setMode(AsyncHttp.Mode.SYNC);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Copies the bundled DB first, even when the request failed, so a local DB exists
            // before its version is read. The download only happens when the server version is
            // higher. For example, server 5 with local 3 downloads the file and, on success,
            // stores 5 as the DB version. Server 3 with local 3 does nothing.
            BaseRequest requestdbVersion = HttpManager.getInstance().dbVersion(getApplicationContext(), RequestType.WITH, new JsonResponse() {
                @Override
                public void onCompleted(RequestToJson requestToJson) {

                    checkError(requestToJson);
                    copyDBFile();

                    if (requestToJson != null) {
                        DbVersionCheckResponse dbVersionCheckResponse = (DbVersionCheckResponse) requestToJson.getDeserializeObject();

                        if (dbVersionCheckResponse != null) {
                            int currentDBVer = DataBase.JITOING.getVersion(getApplicationContext());
                            int dbVersion = dbVersionCheckResponse.getVersion();

                            D2Log.i(TAG, "server db ver - " + dbVersion + ", app db ver - " + currentDBVer );

                            if( dbVersion > currentDBVer ) {
                                // DownLoad DB

                                if( !downLoadDB(dbVersionCheckResponse.getDownloadUrl()) ) {
                                    isDataBaseDownFail = true;
                                }
                                else {
                                    // Update DB Version
                                    Config.setDatabaseVersion( getApplicationContext(), dbVersion );
                                }
                            }
                        }
                    }
                }
            });

            // Builds the coupon list from the full shop list with group ALL. When the refresh
            // completes, the result is stored on the application object for later screens.
            BaseRequest requestCouponList = HttpManager.getInstance().shopList(getApplicationContext(), RequestType.WITH, new JsonResponse() {
                @Override
                public void onCompleted(RequestToJson requestToJson) {
                    checkError(requestToJson);

                    if (requestToJson != null) {
                        ShopResponse shopResponse = (ShopResponse)requestToJson.getDeserializeObject();
                        if (shopResponse != null) {
                            ArrayList<ShopData> list = shopResponse.getResponse();

                            final CouponLoadMoreRefreshInfo info = new CouponLoadMoreRefreshInfo();
                            info.setShopTotalList(list);
                            info.setGroup( ListType.ALL.getType() );

                            RefreshData refreshData = new RefreshDataCoupon(getApplicationContext(), info);
                            refreshData.setListener(new RefreshData.RefreshListener() {
                                @Override
                                public void refreshCompleted() {
                                    Jitong app = (Jitong) getApplication();
                                    app.setShopList( info.getCouponList() );
                                }
                            });
                            refreshData.refreshData();
                        }
                    }
                }
            });

            // DB Version Check Http Request..
            SyncRequests.Builder requests = new SyncRequests.Builder(HttpManager.getInstance(), new RequestsResponse() {
                @Override
                public void requestFinished() {
                    // Runs when both first-stage requests have ended. It calls the inner request()
                    // of this task, not the activity's, to send the second batch.
                    HttpManager.getInstance().setMode(AsyncHttp.Mode.SYNC);
                    request();
                }
            });
            // Added in order: the DB version request, then the shop list request.
            requests.addRequest(requestdbVersion);
            requests.addRequest(requestCouponList);

            // doInBackground returns nothing useful. Completion is reported only through the
            // request-batch callbacks, which is why onPostExecute does no work.
            requests.build().sendRequest();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        /**
         * Second stage. It queues four requests in one asynchronous batch, and their callbacks
         * only fill the shared fields and the application object. The batch callback then switches
         * the manager to ASYNC and calls complete().
         */
        private void request() {

            // IP Request (국가정보)
            BaseRequest requestIp = HttpManager.getInstance().ip(getApplicationContext(), RequestType.WITH, new JsonResponse() {
                @Override
                public void onCompleted(RequestToJson requestToJson) {

                    checkError(requestToJson);

                    if (requestToJson != null) {

                        IpResponse ipResponse = (IpResponse) requestToJson.getDeserializeObject();

                        if(ipResponse != null) {
                            String country = ipResponse.getCountry();
                            // country 값이 없을경우 디바이스 위치 설정 기준
                            if( "".equals(country) || "no".equals(country) ) {
                                // When the server gives "" or "no" for the country, the country is
                                // taken from an address looked up for the GPS position. If that
                                // lookup returns null, the server value is kept.
                                double latitude = GpsInfo.getInstance(getApplicationContext()).getLatitude();
                                double longitude = GpsInfo.getInstance(getApplicationContext()).getLongitude();
                                String address = ipResponse.getAddress(getApplicationContext(), latitude, longitude);
                                D2Log.i(TAG, "======== getAddress()  - " + address);
                                if( address != null ) {
                                    country = address;
                                }
                            }

                            // The value stored here is "", "no", the server country or the address
                            // result, whichever was reached above.
                            D2Log.i(TAG, "======== App Location country - " + country);
                            // country 앱에 사용될 위치 값
                            Config.setLocation(getApplicationContext(), country );
                        }
                    }
                }
            });

            // Banner Request (전면 팝업 배너)
            BaseRequest requestBanner = HttpManager.getInstance().banner(getApplicationContext(), RequestType.WITH, new JsonResponse() {
                @Override
                public void onCompleted(RequestToJson requestToJson) {

                    checkError(requestToJson);

                    if (requestToJson != null) {

                        BannerListResponse bannerListResponse = (BannerListResponse) requestToJson.getDeserializeObject();

                        if( bannerListResponse != null ) {
                            // Only the full-popup banner is kept; complete() forwards it as the
                            // "banner" extra.
                            mBannerData = bannerListResponse.getFullPopUp();
                        }
                    }
                }
            });

            // 쇼핑몰 URL 요청
            BaseRequest requestShoppingMall = HttpManager.getInstance().shoppingMallUrl(getApplicationContext(), RequestType.WITH, new JsonResponse() {
                @Override
                public void onCompleted(RequestToJson requestToJson) {

                    checkError(requestToJson);

                    if (requestToJson != null) {
                        ShoppingMallUrlResponse shoppingMallUrlResponse = (ShoppingMallUrlResponse) requestToJson.getDeserializeObject();

                        if (shoppingMallUrlResponse != null) {
                            // Stored on the application object so other screens can read it.
                            Jitong app = (Jitong) getApplication();
                            app.setShoppingMallUrl( shoppingMallUrlResponse );
                        }
                    }
                }
            });

            BaseRequest requestappVersion = HttpManager.getInstance().appVersion(getApplicationContext(), RequestType.WITH, new JsonResponse() {
                @Override
                public void onCompleted(RequestToJson requestToJson) {

                    checkError(requestToJson);

                    if (requestToJson != null) {
                        AppVersionCheckResponse appVersionCheckResponse = (AppVersionCheckResponse) requestToJson.getDeserializeObject();

                        if (appVersionCheckResponse != null) {

                            VersionInfoData versionInfoData = appVersionCheckResponse.getVersionInfoData();

                            PackageInfo info = null;
                            try {
                                info = getPackageManager().getPackageInfo(getPackageName(), 0);

                                D2Log.i(TAG, "server app ver - " + versionInfoData.getVersion() + ", app ver - " + info.versionName );

                                if( Util.isAppUpdate(versionInfoData.getVersion(), info.versionName) ) {
                                    D2Log.i(TAG, "app version is lower");

                                    isAppLatestVersion = false;

                                    // 다운로드 URL 값이 없을경우 마켓 이동
                                    appDownLoadUrl = versionInfoData.getUrl();

                                    if( appDownLoadUrl == null || appDownLoadUrl.isEmpty() ) {
                                        appDownLoadUrl = "market://details?id=" + getPackageName();
                                    }
                                }

                            } catch (Exception e) {
                                // Any failure here is only logged and isAppLatestVersion stays
                                // true, so the app continues without prompting for an update.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });

            AsyncRequests.Builder requests = new AsyncRequests.Builder(HttpManager.getInstance(), new RequestsResponse() {
                @Override
                public void requestFinished() {

                    // Without a listener nothing routes the user, so the activity stays on the
                    // splash.
                    if (mIntroTaskListener != null) {
                        HttpManager.getInstance().setMode(AsyncHttp.Mode.ASYNC);
                        mIntroTaskListener.complete();
                    }
                }
            });
            // Queued in this order: app version, IP, banner, shopping-mall URL.
            requests.addRequest(requestappVersion);
            requests.addRequest(requestIp);
            requests.addRequest(requestBanner);
            requests.addRequest(requestShoppingMall);

            requests.build().sendRequest();
        }

        /**
         *  카트 DB 확인 및 신규 설치시 DB 복사
         */
        private void copyDBFile() {
            // Uses dataDir on API 17 and later, and the fixed /data/data path before it. The
            // bundled asset is copied only when the databases directory or the DB file is missing.
            // An existing file, including one from downLoadDB, is never overwritten.
            AssetManager assetManager = getAssets();
            String dbFileName = DataBase.JITOING.getName();

            String dbPath = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                dbPath = getApplicationInfo().dataDir + "/databases/";
            }
            else {
                dbPath = "/data/data/" + getPackageName() + "/databases/";
            }

            File file = new File(dbPath);

            try {
                D2Log.i(TAG, "file exists : " + file.exists());

                if (!file.exists()) {
                    file.mkdirs();

                    copyDB(dbFileName, assetManager, dbPath, file);
                }
                else {
                    File dbFile = new File(dbPath + dbFileName);
                    D2Log.i(TAG, "file exists : " + dbFile.exists());

                    if( !dbFile.exists() ) {
                        copyDB(dbFileName, assetManager, dbPath, dbFile);
                    }
                }
            }
            catch (IOException e){
                e.printStackTrace();
            }
        }

        /**
         * Creates dbPath + assetsfileName and streams the asset into it in 1024-byte chunks.
         */
        private void copyDB(String assetsfileName, AssetManager assetManager, String dbPath, File file) throws IOException {

            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;

            D2Log.i(TAG, "copy to db");
            File dbFile = new File(dbPath + assetsfileName);
            dbFile.createNewFile();
            InputStream in = assetManager.open(assetsfileName);

            bis = new BufferedInputStream(in);

            FileOutputStream out = new FileOutputStream(dbFile);
            bos = new BufferedOutputStream(out);

            byte[] buf = new byte[1024];
            int len;
            while ((len = bis.read(buf, 0, 1024)) != -1) {
                bos.write(buf, 0, len);
            }

            bos.flush();
            bos.close();
            out.close();
            bis.close();
            in.close();
        }

        /**
         * DB 다운로드
         */
        private boolean downLoadDB( String downLoadUrl ) {

            // Downloads into "<db>.download" next to the DB. Only after the whole body is written
            // does it delete the current DB and rename the temporary file into its place. It
            // returns true only when that rename succeeds.
            String dbPath = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                dbPath = getApplicationInfo().dataDir + "/databases/";
            }
            else {
                dbPath = "/data/data/" + getPackageName() + "/databases/";
            }

            File file = new File(dbPath);

            if (!file.exists()) {
                file.mkdirs();
            }
            // 다운로드는 임시 파일로 받고, 완료된 뒤에만 기존 DB 를 교체
            File dbFile = new File(dbPath + DataBase.JITOING.getName());
            File downFile = new File(dbFile.getPath() + ".download");

            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection conn = null;

            boolean ret = false;

            try {
                URL url = new URL(downLoadUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);

                input = conn.getInputStream();

                output = new FileOutputStream(downFile);

                byte[] mBuffer = new byte[1024];

                int mLength;
                // Stops when read returns -1 at end of stream.
                while ((mLength = input.read(mBuffer)) > 0)
                    output.write(mBuffer, 0, mLength);

                output.flush();
                output.close();

                if( dbFile.exists() ) {
                    dbFile.delete();
                    D2Log.d(TAG, dbFile.getName() + " delete");
                }
                ret = downFile.renameTo(dbFile);

                D2Log.i(TAG, "db download completed");

            } catch (Exception e) {

                e.printStackTrace();
                ret = false;
            }
            finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                    }
                }

                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                    }
                }

                if (conn != null) {
                    conn.disconnect();
                }

                // On any failure the partial temporary file is removed, so the next attempt starts
                // from an empty file.
                if (!ret) {
                    downFile.delete();
                }
            }

            return ret;
        }
    }
}
