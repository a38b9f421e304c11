// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk.utils.Utility) (not served by any Maven registry).
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    private Utility() {
    }

    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
