// Stand-in for the Kakao Android SDK (com.kakao.KakaoTalkLinkMessageBuilder) (not served by any Maven registry):
// collects a text and a web button and builds them into one JSON message.
package com.kakao;

import org.json.JSONException;
import org.json.JSONObject;

public class KakaoTalkLinkMessageBuilder {

    private String mText = null;
    private String mButtonText = null;
    private String mButtonUrl = null;

    KakaoTalkLinkMessageBuilder() {
    }

    public KakaoTalkLinkMessageBuilder addText(String text) {
        mText = text;
        return this;
    }

    public KakaoTalkLinkMessageBuilder addWebButton(String text, String url) {
        mButtonText = text;
        mButtonUrl = url;
        return this;
    }

    /** e.g. {"text":"...","button":{"text":"...","url":"..."}}; throws if neither part was added. */
    public String build() throws KakaoParameterException {
        if (mText == null && mButtonUrl == null) {
            throw new KakaoParameterException("the message has no text and no button");
        }
        try {
            JSONObject message = new JSONObject();
            if (mText != null) {
                message.put("text", mText);
            }
            if (mButtonUrl != null) {
                message.put("button", new JSONObject().put("text", mButtonText).put("url", mButtonUrl));
            }
            return message.toString();
        } catch (JSONException e) {
            throw new KakaoParameterException(e.getMessage());
        }
    }
}
