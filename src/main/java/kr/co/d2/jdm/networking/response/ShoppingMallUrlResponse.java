/*
 * Reads the settings for opening the shopping mall: a host, per-language paths nested under path,
 * the shop, mypage and cart strings, and an on/off switch. getPath picks one nested path by
 * language code, and isShoppingMall turns the switch text into a boolean.
 */
package kr.co.d2.jdm.networking.response;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 쇼핑몰 연결을 위해 데이터를 가져오는 통신 시 결과 파싱 클래스
 */
public class ShoppingMallUrlResponse
{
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

    public String getHost()
    {
        return host;
    }

    public String getPath(String lang)
    {
        // Codes are matched against ko, ch, en and jp in any case. Any other code, including null,
        // gives an empty string: "fr" returns "", while "EN" returns the en path.
        String langPath = "";

        if("ko".equalsIgnoreCase(lang))
        {
            // For a known code the reply must have included path; the chosen entry itself may
            // still be null.
            langPath = path.getKoPath();
        }
        else if("ch".equalsIgnoreCase(lang))
        {
            langPath = path.getChPath();
        }
        else if("en".equalsIgnoreCase(lang))
        {
            langPath = path.getEnPath();
        }
        else if("jp".equalsIgnoreCase(lang))
        {
            langPath = path.getJpPath();
        }

        return langPath;
    }

    public String getShop()
    {
        return shop;
    }
    public String getMyPage()
    {
        return myPage;
    }
    public String getCart()
    {
        return cart;
    }
    public boolean isShoppingMall()
    {
        // True only when onoff is "on" in any case; a missing value or "off" gives false.
        return "on".equalsIgnoreCase(onOff);
    }

    /**
     * Holds the four per-language paths from the nested path object.
     */
    private static class Path
    {
        @JsonProperty("ko")
        private String koPath;
        @JsonProperty("ch")
        private String chPath;
        @JsonProperty("en")
        private String enPath;
        @JsonProperty("jp")
        private String jpPath;

        public String getKoPath()
        {
            return koPath;
        }
        public String getChPath()
        {
            return chPath;
        }
        public String getEnPath()
        {
            return enPath;
        }
        public String getJpPath()
        {
            return jpPath;
        }
    }
}
