/*
 * Holds the main array of the wish card reply as WishData; getResponse never returns null, because
 * it substitutes and keeps an empty list when the array is absent.
 */
package com.d2.tripnbuy.library.http.response;

import com.d2.tripnbuy.library.http.response.data.WishData;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class WishListResponse {
    @JsonProperty("main")
    private ArrayList<WishData> response;

    public ArrayList<WishData> getResponse() {
        if(response == null) response = new ArrayList<WishData>();

        return response;
    }
}
