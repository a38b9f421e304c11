/*
 * Describes the shopping mall site sent by the server: a host, paths for each language, shop,
 * mypage and cart values, and an on/off switch.
 */
package com.d2.tripnbuy.library.http.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ShoppingMallUrlResponse {

    @JsonProperty("host")
    private String host;

    @JsonProperty("path")
    private Path path;

    @JsonProperty("shop")
    private String shop;

    @JsonProperty("mypage")
    private String myPage;

    @JsonProperty("cart")
    private String cart;

    @JsonProperty("onoff")
    private String onOff;

    public String getHost() {
        return host;
    }

    /**
     * Picks the path for the codes ko, ch, en or jp, ignoring letter case; any other code, null
     * included, returns the empty string. For those four codes the path object must be present, or
     * the call throws NullPointerException.
     */
    public String getPath(String lang) {
        String langPath = "";

        if("ko".equalsIgnoreCase(lang)) {
            langPath = path.getKoPath();
        } else if("ch".equalsIgnoreCase(lang)) {
            langPath = path.getChPath();
        } else if("en".equalsIgnoreCase(lang)) {
            langPath = path.getEnPath();
        } else if("jp".equalsIgnoreCase(lang)) {
            langPath = path.getJpPath();
        }

        return langPath;
    }

    public String getShop() {
        return shop;
    }

    public String getMyPage() {
        return myPage;
    }

    public String getCart() {
        return cart;
    }

    /**
     * Only "on" in any letter case enables the mall; a missing onoff value gives false, because
     * equalsIgnoreCase returns false for null.
     */
    public boolean isShoppingMall() {
        return "on".equalsIgnoreCase(onOff);
    }

    /**
     * Nested object keyed by language code, read only through getPath.
     */
    private static class Path {
        @JsonProperty("ko")
        private String koPath;

        @JsonProperty("ch")
        private String chPath;

        @JsonProperty("en")
        private String enPath;

        @JsonProperty("jp")
        private String jpPath;

        public String getKoPath() {
            return koPath;
        }

        public String getChPath() {
            return chPath;
        }

        public String getEnPath() {
            return enPath;
        }

        public String getJpPath() {
            return jpPath;
        }
    }
}
