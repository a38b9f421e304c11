/*
 * Holds the main array of the notice reply as NoticeData items; getResponse substitutes and keeps
 * an empty list, so it never returns null.
 */
package com.d2.tripnbuy.library.http.response;

import com.d2.tripnbuy.library.http.response.data.NoticeData;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class NoticeListResponse {

    @JsonProperty("main")
    private ArrayList<NoticeData> response;

    public ArrayList<NoticeData> getResponse() {
        if(response == null) response = new ArrayList<NoticeData>();

        return response;
    }
}
