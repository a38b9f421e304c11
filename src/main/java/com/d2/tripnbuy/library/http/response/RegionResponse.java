/*
 * Holds the city array of the regions reply as CityData items; getCityList returns null when the
 * array is absent.
 */
package com.d2.tripnbuy.library.http.response;

import com.d2.tripnbuy.library.http.response.data.CityData;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class RegionResponse {
    @JsonProperty("city")
    private ArrayList<CityData> cityList;

    public ArrayList<CityData> getCityList() {
        return cityList;
    }
}
