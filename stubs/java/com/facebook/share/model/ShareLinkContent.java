// Stand-in for the Facebook Android SDK (com.facebook.share.model.ShareLinkContent; AAR only, no plain jar on Maven).
package com.facebook.share.model;

import android.net.Uri;

/**
 * This stub stores the values but never exposes them; the SDK class extends ShareContent, which
 * gives getContentUrl.
 */
public final class ShareLinkContent {

    private final Uri mContentUrl;
    private final String mContentTitle;
    private final String mContentDescription;

    private ShareLinkContent(Builder builder) {
        mContentUrl = builder.mContentUrl;
        mContentTitle = builder.mContentTitle;
        mContentDescription = builder.mContentDescription;
    }

    public static final class Builder {
        private Uri mContentUrl;
        private String mContentTitle;
        private String mContentDescription;

        public Builder setContentUrl(Uri contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            mContentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            mContentDescription = contentDescription;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
