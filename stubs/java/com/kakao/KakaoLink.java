// Stand-in for the Kakao Android SDK (com.kakao.KakaoLink) (not served by any Maven registry):
// answers as a device without KakaoTalk, so no message can be sent.
package com.kakao;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class KakaoLink {

    private KakaoLink() {
    }

    public static KakaoLink getKakaoLink(Context context) throws KakaoParameterException {
        if (context == null) {
            throw new KakaoParameterException("context is null");
        }
        return new KakaoLink();
    }

    public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
        return new KakaoTalkLinkMessageBuilder();
    }

    /** KakaoTalk is not installed on this device: always throws. */
    public void sendMessage(String linkMessage, Activity activity) throws KakaoParameterException {
        Log.i("KakaoLink", "sendMessage not sent (no KakaoTalk): " + linkMessage);
        throw new KakaoParameterException("KakaoTalk is not installed on this device");
    }
}
