/*
 * Reads the database version reply and turns its string fields into typed answers, with defaults
 * for values that are missing.
 */
package com.d2.tripnbuy.library.http.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DbVersionCheckResponse {

    @JsonProperty("name")
    private String name;

    @JsonProperty("version")
    private String version;

    @JsonProperty("update")
    private String update;

    @JsonProperty("download_url")
    private String downloadUrl;

    public String getName() {
        return name;
    }

    /**
     * An absent or empty version gives 0, which is lower than any positive version; a non-numeric
     * string such as "1.2" makes Integer.parseInt throw NumberFormatException.
     */
    public int getVersion() {
        int ver = 0;
        if(version != null && !version.isEmpty()) {
            ver = Integer.parseInt(version);
        }
        return ver;
    }

    public boolean isUpdate() {
        boolean isUpdate = false;
        // Only "yes" in any letter case counts; "true", "1" or a missing value all mean no update.
        if(update != null && "yes".equalsIgnoreCase(update)) {
            isUpdate = true;
        }
        return isUpdate;
    }

    public String getDownloadUrl() {
        if(downloadUrl == null) downloadUrl = "";
        return downloadUrl;
    }
}
