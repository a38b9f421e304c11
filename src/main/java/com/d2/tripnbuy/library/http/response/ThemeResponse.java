/*
 * Holds the theme reply's data array as ThemeData items; getResponse returns null when the array
 * is absent.
 */
package com.d2.tripnbuy.library.http.response;

import com.d2.tripnbuy.library.http.response.data.ThemeData;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ThemeResponse {
    @JsonProperty("data")
    private ArrayList<ThemeData> response;

    public ArrayList<ThemeData> getResponse() {
        return response;
    }
}
