/*
 * Wraps the result object of the app version reply and never hands callers null: a missing object
 * is replaced by a fresh VersionInfoData, which is kept.
 */
package com.d2.tripnbuy.library.http.response;

import com.d2.tripnbuy.library.http.response.data.VersionInfoData;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AppVersionCheckResponse {

    @JsonProperty("result")
    private VersionInfoData versionInfoData;

    public VersionInfoData getVersionInfoData() {
        if(versionInfoData == null) versionInfoData = new VersionInfoData();
        return versionInfoData;
    }
}
