/*
 * Holds the subway reply's data array as SubWayData; a missing array is replaced by an empty list
 * kept in the field, so getResponse never returns null.
 */
package com.d2.tripnbuy.library.http.response;

import com.d2.tripnbuy.library.http.response.data.SubWayData;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class SubWayListResponse {
    @JsonProperty("data")
    private ArrayList<SubWayData> response;

    public ArrayList<SubWayData> getResponse() {
        if(response == null) response = new ArrayList<SubWayData>();

        return response;
    }
}
