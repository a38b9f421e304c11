package com.d2.tripnbuy.library.http.response.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A region of a city from JSON (an element of CityData "regions"). value is the region number
 * sent as regions2; 0 means no region. isSelected has no JSON key and changes only through
 * setSelected.
 */
public class RegionData {
    @JsonProperty("name")
    private String name;
    @JsonProperty("value")
    private int value;

    private boolean isSelected;

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
