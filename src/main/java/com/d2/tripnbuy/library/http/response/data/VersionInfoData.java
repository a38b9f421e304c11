/*
 * Wraps a version-check response that Jackson fills: a status string and a nested data object with
 * version, immediately and url. The outer getters read through data and return defaults when it is
 * absent, so callers need no null check on the wrapper.
 */
package com.d2.tripnbuy.library.http.response.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VersionInfoData {
    private static class Data {
        @JsonProperty("version")
        private String version;

        @JsonProperty("immediately")
        private String immediately;

        @JsonProperty("url")
        private String url;

        public String getVersion() {
            return version;
        }

        public String getImmediately() {
            return immediately;
        }

        public String getUrl() {
            return url;
        }
    }

    @JsonProperty("data")
    private Data data;

    @JsonProperty("status")
    private String status;

    /**
     * Replaces a missing status with "" and keeps it, so later calls return the same empty string.
     */
    public String getStatus() {
        if (status == null) {
            status = "";
        }

        return status;
    }

    /**
     * Missing data yields "0"; data that is present but has no version still returns null.
     */
    public String getVersion() {
        String version = "0";

        if (data != null) {
            version = data.getVersion();
        }

        return version;
    }

    public String getImmediately() {
        String immediately = "";

        if (data != null) {
            immediately = data.getImmediately();
        }

        return immediately;
    }

    public String getUrl() {
        String url = "";

        if (data != null) {
            url = data.getUrl();
        }

        return url;
    }
}
