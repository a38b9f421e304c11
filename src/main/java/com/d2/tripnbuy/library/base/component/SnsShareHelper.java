/*
 * Shares a link, with a title, a description and an image, to WeChat, QQ, Sina Weibo, KakaoTalk
 * and Facebook, and can also open SMS, email or another app, all through one process-wide
 * instance. Callers get the instance with get. Its first call picks the per-platform app IDs from
 * the package name, and every call records the Activity that later shares use. Callers then set
 * the title, description, image URL and thumbnail bytes, which stay in the instance and feed
 * whichever share method runs next. QQ needs initQQShare before shareToQQ or onOpenWPA, while
 * WeChat and Weibo set themselves up on each share. Weibo may first run an OAuth login, keep the
 * URL in linkUrl and share it from the login callback, and Weibo share results come back through
 * onResponseWeibo.
 */
package com.d2.tripnbuy.library.base.component;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.weibo.AccessTokenKeeper;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.kakao.KakaoLink;
import com.kakao.KakaoParameterException;
import com.kakao.KakaoTalkLinkMessageBuilder;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.open.wpa.WPA;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zennora.share.sns.LoginResponse;
import com.zennora.share.sns.PostResponse;
import com.zennora.share.sns.RequestData;
import com.zennora.share.sns.SocialNetworkingService;
import com.zennora.share.sns.facebook.Facebook;
import com.zennora.share.sns.kakao.Kakao;
import com.zennora.share.sns.kakao.component.RequestKakaTalkData;

public class SnsShareHelper
{
    private final static String TAG = "SnsShareHelper";

    /**
     * Numeric code for each share target, with 0 meaning none; the comment beside each one names
     * its target.
     */
    public static final int SHARETYPE_NONE = 0;
    public static final int SHARETYPE_WECHAT = 1;           /* 벭신 */
    public static final int SHARETYPE_QQ = 2;               /* QQ 전체 */
    public static final int SHARETYPE_WEIBO = 3;            /* 시나공중평대 */
    public static final int SHARETYPE_QQ_SEND = 4;          /* QQ 대화방*/
    public static final int SHARETYPE_EMAIL = 5;            /* 이메일 */
    public static final int SHARETYPE_SMS = 6;              /* 문자 */
    public static final int SHARETYPE_POP = 7;              /* Pop 메시지 */
    public static final int SHARETYPE_APP_EXECUTE = 8;      /* 별도의 어플리케이션 실행 */
    public static final int SHARETYPE_KAKAO_TALK = 9;       /* 카카오 톡 */
    public static final int SHARETYPE_FACEBOOK = 10;   /* Facebook */

    //QQ
    private static String QQ_APPID = "YOUR_QQ_APP_ID_TRIPNBUY";
    /**
     * The QQ auth, share and WPA objects are all created together in initQQShare and share one QQ
     * token.
     */
    private QQAuth qQAuth;
    private WPA qQWPA;

    //WECHAT
    public static String WX_APPID = "YOUR_WX_APP_ID_TRIPNBUY";
    /**
     * WeChat package name and download URL, in the form that isInstalledPackage and
     * excuteAppliaction take as arguments.
     */
    public final static String WX_PACKAGE_NAME = "com.tencent.mm";          /* 위챗 패키지 명 */
    public final static String WX_URL = "http://app.weixin.qq.com/d";       /* 위챗 다운로드 URL */

    //sina weibo
    private static String WEIBO_APPID = "YOUR_WEIBO_APP_ID_TRIPNBUY";
    /**
     * Redirect URL and permission scope passed to WeiboAuth in sinaWeiboAuth; the scope is a
     * comma-separated list of permission names.
     */
    private final static String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    private final static String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

    /**
     * Static Activity used by every instance method that lacks its own Activity parameter; get
     * overwrites it only with a non-null Activity, so it holds the most recent non-null one passed
     * in.
     */
    private static Activity activity;
    /**
     * Lazily created singleton; see get.
     */
    private static SnsShareHelper instance = null;

    /**
     * SDK handles, each null until its own setup step runs: qQShare in initQQShare, weChatApi in
     * initWeChatShare, weiboShareAPI in initWeibo, ssoHandler in sinaWeiboAuth, and facebook on
     * the first shareToFacebook.
     */
    private QQShare qQShare = null;
    private IWXAPI weChatApi;
    private IWeiboShareAPI weiboShareAPI = null;
    private SsoHandler ssoHandler = null;
    private SocialNetworkingService facebook = null;
    /**
     * URL held across the Weibo login so that WeiboAuthCallback can share it after a valid token
     * is stored.
     */
    private String linkUrl;
    /**
     * Share content set through the setters and read by the share methods at call time. It
     * persists between shares until overwritten, so a later share made without new setter calls
     * reuses the previous values.
     */
    private String title;
    private String description;
    private String imageUrl;
    /**
     * Raw thumbnail bytes placed in the WeChat and Weibo messages; QQ receives imageUrl instead.
     */
    private byte[] imageThumnail;

    /**
     * Private so that get is the only way to obtain the shared instance.
     */
    private SnsShareHelper()
    {
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setImageUrl(String url)
    {
        this.imageUrl = url;
    }

    public void setImageThumnail(byte[] thumnail)
    {
        this.imageThumnail = thumnail;
    }

    /**
     * Returns the singleton, creating it under a class lock with a second null check so that
     * concurrent first calls create just one instance. Only on that first creation are the QQ,
     * WeChat and Weibo app IDs chosen, by matching the caller's package name, ignoring case,
     * against four known App packages; an unmatched package keeps the initial IDs. On every call a
     * non-null act replaces the stored Activity, while null leaves it unchanged.
     */
    public static SnsShareHelper get(Activity act)
    {
        if (instance == null)
        {
            synchronized (SnsShareHelper.class)
            {
                if (instance == null)
                {
                    instance = new SnsShareHelper();

                    String packageName = act.getPackageName();

                    // 앱 패키지별 SNS 앱 ID 선택
                    if (App.TRIP_N_BUY.getPackageName().equalsIgnoreCase(packageName))
                    {
                        QQ_APPID = "YOUR_QQ_APP_ID_TRIPNBUY";
                        WX_APPID = "YOUR_WX_APP_ID_TRIPNBUY";
                        WEIBO_APPID = "YOUR_WEIBO_APP_ID_TRIPNBUY";
                    }
                    else if(App.TRIP_N_BUY_COUPON.getPackageName().equalsIgnoreCase(packageName))
                    {
                        QQ_APPID = "YOUR_QQ_APP_ID_COUPON";
                        WX_APPID = "YOUR_WX_APP_ID_COUPON";
                        WEIBO_APPID = "YOUR_WEIBO_APP_ID_COUPON";
                    }
                    else if(App.TRIP_N_BUY_WIFI.getPackageName().equalsIgnoreCase(packageName))
                    {
                        WX_APPID = "YOUR_WX_APP_ID_WIFI";
                        QQ_APPID = "YOUR_QQ_APP_ID_WIFI";
                        WEIBO_APPID = "YOUR_WEIBO_APP_ID_WIFI";
                    }
                    else if(App.TRIP_N_BUY_JEJU.getPackageName().equalsIgnoreCase(packageName))
                    {
                        WX_APPID = "YOUR_WX_APP_ID_JEJU";
                        QQ_APPID = "YOUR_QQ_APP_ID_JEJU";
                        WEIBO_APPID = "YOUR_WEIBO_APP_ID_JEJU";
                    }
                }
            }
        }

        //Activity
        if (act != null)
        {
            activity = act;
        }

        return instance;
    }

    /**
     * Null until a Weibo share has needed a login and sinaWeiboAuth has created the handler.
     */
    public SsoHandler getSsoHandler()
    {
        return ssoHandler;
    }

    /**
     * Null until doShareToWeibo has run initWeibo; WeiboEntryActivity checks this before handling
     * a response.
     */
    public IWeiboShareAPI getWeiboShareAPI(){ return weiboShareAPI; }

    public IWXAPI getWeChatAPI()
    {
        return weChatApi;
    }

    /**
     * [wechat] 필요 초기화
     */
    public void initWeChatShare()
    {
        // Creates and registers a fresh WeChat API object with the current activity and WX_APPID
        // on each call, replacing any previous one.
        weChatApi = WXAPIFactory.createWXAPI(activity, WX_APPID, true);
        weChatApi.registerApp(WX_APPID);
    }

    /**
     * [wechat] 위챗에 공유.
     * @param url 공유할 url 주소
     */
    public void shareToWeChat(String url)
    {
        D2Log.i(TAG, "shareToWeChat : "+WX_APPID);

        //Init WeChat
        initWeChatShare();

        // The message wraps a webpage object that holds the URL, with the title, description and
        // thumbnail taken from the fields.
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = this.title;
        msg.description = this.description;
        msg.thumbData = imageThumnail;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is "webpage" followed by the current milliseconds, for example
        // webpage123456, so it changes from one millisecond to the next.
        req.transaction = "webpage"
                + System.currentTimeMillis();
        req.message = msg;
        // Targets the chat session scene.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        //send
        weChatApi.sendReq(req);
    }

    /**
     * [QQ] 필요 초기화
     */
    public void initQQShare()
    {
        // Builds the QQ auth for QQ_APPID and gives its token to both the share and the WPA
        // objects; shareToQQ and onOpenWPA use these fields, so this must run first.
        qQAuth = QQAuth.createInstance(QQ_APPID, activity);
        qQShare = new QQShare(activity, qQAuth.getQQToken());
        qQWPA = new WPA(activity, qQAuth.getQQToken());
    }

    /**
     * [QQ] QQ에 공유
     * @param url 공유할 url 주소
     */
    public void shareToQQ(String url)
    {
        // Looks up the string named app_name in the activity's own package, so each app build
        // sends its own name to QQ.
        Resources res = activity.getResources();
        int appNameResId = res.getIdentifier("app_name", "string", activity.getPackageName());

        Bundle params = new Bundle();
        // The bundle keys are read by the QQ SDK; imageUrl is a URL, not the thumbnail bytes used
        // by WeChat and Weibo.
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("targetUrl", url);
        params.putString("summary", description);
        params.putString("imageUrl", imageUrl);
        params.putString("appName", activity.getString(appNameResId));

        //command exec
        doShareToQQ(params);
    }

    /**
     * [QQ] QQ에서 WPA 대화창 열기
     * @param sendToId 대화창내 상대편 계정
     */
    public void onOpenWPA(String sendToId)
    {
        // Opens a QQ conversation with sendToId; a non-zero return is logged and otherwise
        // ignored.
        int flag = qQWPA.startWPAConversation(activity, sendToId, "");
        if (flag != 0){
            D2Log.e(TAG, "start WPA conversation failed. error:" + flag);
        }
    }

    /**
     * Posts the share to the main looper; the listener only logs cancel, completion and errors, so
     * the caller gets no result back.
     */
    private void doShareToQQ(final Bundle params)
    {
        // QQ分享要在main thread中调用
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                qQShare.shareToQQ(activity, params, new IUiListener() {
                    @Override
                    public void onCancel() {
                        D2Log.d(TAG, "onCancel: ");
                    }

                    @Override
                    public void onComplete(Object response) {
                        D2Log.d(TAG, "onComplete: " + response.toString());
                    }

                    @Override
                    public void onError(UiError e) {
                        D2Log.d(TAG, "onError: " + e.errorMessage);
                    }
                });
            }
        });
    }


    /**
     * [sina weibo] 필요 초기화
     */
    private void initWeibo()
    {
        // Creates a new Weibo share API on each call, replacing any earlier one, so
        // WeiboEntryActivity sees the latest.
        weiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, WEIBO_APPID);
    }

    /**
     * [sina weibo] 시나 공중평대에 공유
     * @param url 공유할 url 주소
     */
    public void doShareToWeibo(String url)
    {
        // Creates the API, then branches. With the app installed and a stored token, it registers
        // and shares at once. With an empty stored token, it starts a login and leaves the URL in
        // linkUrl for the callback. Without the app, it only registers and shares nothing.
        initWeibo();

        boolean isInstalledWeibo = weiboShareAPI.isWeiboAppInstalled();

        if (isInstalledWeibo)
        {
            //AccessToken 조회
            Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(activity);

            if (accessToken.getToken().isEmpty())
            {
                sinaWeiboAuth();
                linkUrl = url;  //로그인 후 공유를 위해 보관
            }
            else  //Token 존재시 url 공유
            {
                weiboShareAPI.registerApp();
                shareToWeibo(url);
            }
        }
        else
        {
            weiboShareAPI.registerApp();
        }
    }

    /**
     * [sina weibo] 시나 공중평대에 공유
     * @param url 공유할 url 주소
     */
    private void shareToWeibo(String url)
    {
        try
        {
            // Shares only when the environment check passes and the installed app supports the
            // API, and otherwise returns without sharing; any exception is caught and logged.
            if (weiboShareAPI.checkEnvironment(true) && weiboShareAPI.isWeiboAppSupportAPI())
            {
                // Apps reporting a support level of 10351 or higher get a multi-message request,
                // and lower levels get the single-message form; both carry the same webpage
                // object.
                if (weiboShareAPI.getWeiboAppSupportAPI() >= 10351 )
                {
                    WebpageObject webpageObj = new WebpageObject();
                    // Each webpage object gets a fresh GUID, and the title doubles as the default
                    // text.
                    webpageObj.identify = Utility.generateGUID();
                    webpageObj.title = this.title;
                    webpageObj.description = this.description;
                    webpageObj.thumbData = imageThumnail;
                    webpageObj.actionUrl = url;
                    webpageObj.defaultText = this.title;

                    WeiboMultiMessage weiboMsg = new WeiboMultiMessage();
                    weiboMsg.mediaObject = webpageObj;
                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                    // The transaction is the current time in milliseconds, as a string.
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.multiMessage = weiboMsg;
                    weiboShareAPI.sendRequest(request);
                }
                else
                {
                    WebpageObject webpageObj = new WebpageObject();
                    webpageObj.identify = Utility.generateGUID();
                    webpageObj.title = this.title;
                    webpageObj.description = this.description;
                    webpageObj.thumbData = imageThumnail;
                    webpageObj.actionUrl = url;
                    webpageObj.defaultText = this.title;

                    WeiboMessage weiboMsg = new WeiboMessage();
                    weiboMsg.mediaObject = webpageObj;
                    SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.message = weiboMsg;
                    weiboShareAPI.sendRequest(request);
                }
            }
        }
        catch (Exception e)
        {
            D2Log.e(TAG, "doShareToWeibo() Error -"+e);
        }
    }

    /**
     * [sina weibo] 시나 공중평대에 로그인 처리
     */
    private void sinaWeiboAuth()
    {
        // Starts the SSO login with the app ID, redirect URL and scope; the handler is kept in
        // ssoHandler, and the result arrives in WeiboAuthCallback.
        WeiboAuth weiboAuth = new WeiboAuth(activity, WEIBO_APPID, WEIBO_REDIRECT_URL, WEIBO_SCOPE);
        ssoHandler = new SsoHandler(activity, weiboAuth);
        ssoHandler.authorize(new WeiboAuthCallback());
    }


    /**
     * [sina weibo] 시나 공중평대 공유 결과 처리
     */
    public void onResponseWeibo(BaseResponse baseResp)
    {
        // Codes 0, 1 and 2 are logged as success, cancel and failure, and any other code is
        // ignored. WeiboEntryActivity.onResponse calls this method.
        switch (baseResp.errCode)
        {
            case 0:
                D2Log.i(TAG, "Weibo share successl!!!");
                break;
            case 1:
                D2Log.i(TAG, "Weibo share cancel!!!");
                break;
            case 2:
                D2Log.i(TAG, "Weibo share Fail - "+baseResp.errMsg);
                break;
        }
    }

    /**
     * [sina weibo] 시나 공중평대에 로그인 콜백처리
     */
    public class WeiboAuthCallback implements WeiboAuthListener
    {
        @Override
        public void onComplete(Bundle values)
        {
            // Parses the token from the login result bundle. A valid session is saved through
            // AccessTokenKeeper, so later doShareToWeibo calls skip the login, and linkUrl is then
            // shared 700 ms later on a Handler bound to the calling thread's looper.
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            D2Log.i(TAG, "Weibo Auth onComplete!!!- " + accessToken.isSessionValid());

            if (accessToken.isSessionValid())
            {
                AccessTokenKeeper.writeAccessToken(activity, accessToken);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        shareToWeibo(linkUrl);
                    }
                }, 700);
            }
            else
            {
                // On an invalid session, the optional code value from the bundle is appended to
                // the warning when present.
                String code = values.getString("code");
                String message = "Weibo Auth Fail!";
                if (!TextUtils.isEmpty(code))
                {
                    message = message + "\n" + "Obtained the code: " + code;
                }
                D2Log.w(TAG, message);
            }
        }

        @Override
        public void onCancel()
        {
            D2Log.i(TAG, "Weibo Auth Cancel!!!");
        }

        @Override
        public void onWeiboException(WeiboException e)
        {
            D2Log.i(TAG, "Weibo Auth Error - "+e);
        }
    }

    /**
     * [sms] 사용자의 기본 메시지 작성 화면 실행
     */
    public void sendInAppSMS(String linkUrl)
    {
        try
        {
            // Opens the SMS composer with a body of title, blank line, description, newline and
            // link; for example, title T, description D and link L give T\n\nD\nL. A null field
            // appears as the text null, and any failure to start the composer is caught and
            // logged.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.putExtra("sms_body", title+"\n\n"+description+"\n"+linkUrl);
            i.setType("vnd.android-dir/mms-sms");
            activity.startActivity(i);
        }
        catch (Exception e)
        {
            D2Log.e(TAG, ""+e);
        }
    }

    /**
     * [email] 사용자의 기본 이메일 작성 화면 실행
     */
    public void sendInAppEmail(String linkUrl)
    {
        try
        {
            // Asks for apps that handle message/rfc822, with the title as the subject and a body
            // of description, blank line and link; the chooser is given no title.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            emailIntent.putExtra(Intent.EXTRA_TEXT, description+"\n\n"+linkUrl);
            Intent mailer = Intent.createChooser(emailIntent, null);
            activity.startActivity(mailer);
        }
        catch (Exception e)
        {
            D2Log.e(TAG, ""+e);
        }
    }

    /**
     * [Executing application] 특정 어플리케이션 실행
     */
    public void excuteAppliaction(String packageName, String maketUrl)
    {
        try
        {
            // Launches the installed package through its launch intent, or otherwise opens
            // maketUrl with ACTION_VIEW; exceptions from either path are logged.
            if(isInstalledPackage(packageName))
            {
                Intent i = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                activity.startActivity(i);
            }
            else
            {
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                Uri u = Uri.parse(maketUrl);
                i.setData(u);
                activity.startActivity(i);
            }

        }
        catch (Exception e)
        {
            D2Log.e(TAG, ""+e);
        }
    }


    /**
     * Check for APP which has the Package Name.
     * @param packageName 확인할 패키지 명
     */
    public boolean isInstalledPackage(String packageName)
    {
        try
        {
            // Tests only for presence: getApplicationInfo throws NameNotFoundException for a
            // missing package, which is logged and mapped to false, and the returned info is
            // discarded.
            activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            D2Log.e(TAG, ""+e);
            return false;
        }

        return true;
    }

    /**
     * [Kakao talk] 카카오 톡 공유
     * @param shareUrl 공유할 url
     */
    public void shareToKakaoTalk(Activity activity, final String shareUrl)
    {
        // Uses the activity parameter, not the stored field, for both the Kakao service and the
        // link.
        SocialNetworkingService service = new Kakao(activity);

        try
        {
            final KakaoLink kakaoLink = KakaoLink.getKakaoLink(activity);

            // The message text is the title, a newline and the description; the web button uses
            // shareUrl both as its label and as its target.
            final KakaoTalkLinkMessageBuilder kakaoTalkLinkBuilder =
                    kakaoLink.createKakaoTalkLinkMessageBuilder()
                            .addText(title+"\n"+description)
                            .addWebButton(shareUrl, shareUrl);

            RequestData requestdata = new RequestKakaTalkData(kakaoLink, kakaoTalkLinkBuilder);
            // Success does nothing, and a failure only prints its stack trace, so the caller
            // learns neither outcome.
            service.post(requestdata, new PostResponse()
            {
                @Override
                public void onSuccess()
                {
                }

                @Override
                public void onFail(Exception error)
                {
                    if(error != null)
                    {
                        error.printStackTrace();
                    }
                }
            });

        } catch (KakaoParameterException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * [Facebook] 페이스북 공유
     * @param shareUrl 공유할 url
     */
    public void shareToFacebook(final Activity activity, final String shareUrl)
    {
        // The Facebook service is created once and kept, so later calls reuse it even when a
        // different activity is passed, while the share dialog uses the current activity
        // parameter.
        if(facebook == null)
        {
            facebook = new Facebook(activity);
        }

        // When not logged in, the share waits for login success and then shows the same link
        // dialog as the logged-in branch; a login failure only prints its stack trace.
        if(!facebook.isLogged())
        {
            facebook.login(new LoginResponse()
            {
                @Override
                public void onSuccess()
                {
                    // Both paths show the dialog only when ShareDialog can display link content,
                    // and otherwise nothing happens.
                    if (ShareDialog.canShow(ShareLinkContent.class))
                    {
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(shareUrl))
                                .setContentTitle(title)
                                .setContentDescription(description)
                                .build();

                        ShareDialog shareDialog = new ShareDialog(activity);
                        shareDialog.show(linkContent);
                    }
                }

                @Override
                public void onFail(Exception e)
                {
                    if(e != null)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        else if (ShareDialog.canShow(ShareLinkContent.class))
        {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareUrl))
                    .setContentTitle(title)
                    .setContentDescription(description)
                    .build();

            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.show(linkContent);
        }
    }

    /**
     * Null until shareToFacebook has run once.
     */
    public SocialNetworkingService getFacebook()
    {
        return facebook;
    }
}
