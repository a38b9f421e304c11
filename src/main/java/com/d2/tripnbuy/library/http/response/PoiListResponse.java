/*
 * Holds one page of POI results together with its page number and page size; getResponse returns a
 * kept empty list when data is missing.
 */
package com.d2.tripnbuy.library.http.response;

import com.d2.tripnbuy.library.http.response.data.PoiData;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class PoiListResponse {
    /**
     * Primitive fields stay 0 when the reply omits them, so a missing page number reads as 0.
     */
    @JsonProperty("page")
    private int page;

    @JsonProperty("pagesize")
    private int pageSize;

    @JsonProperty("data")
    private ArrayList<PoiData> response;

    public ArrayList<PoiData> getResponse() {
        if(response == null) response = new ArrayList<PoiData>();

        return response;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }
}
