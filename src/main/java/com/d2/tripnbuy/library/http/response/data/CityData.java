/*
 * Pairs a city name with its list of regions, both filled by Jackson. It also carries a selection
 * flag that has no JSON key annotation and is changed through setSelected.
 */
package com.d2.tripnbuy.library.http.response.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class CityData {
    @JsonProperty("name")
    private String name;
    @JsonProperty("regions")
    private ArrayList<RegionData> regionList;

    private boolean isSelected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, so changes made by callers affect this object; it is null
     * when the JSON had no "regions" key.
     */
    public ArrayList<RegionData> getRegionList() {
        return regionList;
    }

    public void setRegionList(ArrayList<RegionData> regionList) {
        this.regionList = regionList;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
