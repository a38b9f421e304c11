// Stand-in for the Facebook Android SDK (com.facebook.share.widget.ShareDialog; AAR only, no plain jar on Maven):
// answers as a device with no Facebook app or session, where no share dialog can be shown.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public ShareDialog(Activity activity) {
    }

    /** No Facebook app or session on this device: nothing can be shown. */
    public static boolean canShow(Class<?> contentType) {
        return false;
    }

    /** canShow() is false for every content type, so there is nothing to show. */
    public void show(ShareLinkContent content) {
    }
}
