/*
 * Holds the main array of the curation reply as MainData items; a missing array is replaced by a
 * kept empty list, so callers never get null.
 */
package com.d2.tripnbuy.library.http.response;

import com.d2.tripnbuy.library.http.response.data.MainData;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class MainResponse {
    @JsonProperty("main")
    private ArrayList<MainData> response;

    public ArrayList<MainData> getResponse() {
        if(response == null) response = new ArrayList<MainData>();

        return response;
    }
}
