/*
 * Maps the banner_1 object of the banner reply to a popup banner; getFullPopUp returns null when
 * the reply has none.
 */
package com.d2.tripnbuy.library.http.response;

import com.d2.tripnbuy.library.http.response.data.BannerData;
import com.fasterxml.jackson.annotation.JsonProperty;

public class BannerListResponse {

    @JsonProperty("banner_1")
    private BannerData fullPopUp;

    public BannerData getFullPopUp() {
        return fullPopUp;
    }
}
