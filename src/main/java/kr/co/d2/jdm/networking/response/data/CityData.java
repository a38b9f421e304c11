/*
 * Pairs a city name with its RegionData list from a region reply and carries a selection flag that
 * callers set.
 */
package kr.co.d2.jdm.networking.response.data;

import com.d2.tripnbuy.library.http.response.data.RegionData;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * 도시 및 소속 지역 데이터 클래스
 */
public class CityData
{
    @JsonProperty("name")
    private String name;
    @JsonProperty("regions")
    private ArrayList<RegionData> regionList;

    /**
     * Has no JsonProperty annotation; it starts false and changes through setSelected.
     */
    private boolean isSelected;

    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }

    public ArrayList<RegionData> getRegionList()
    {
        // Returns the stored list itself, so changes made through it affect this city; it is null
        // if the reply had no regions.
        return regionList;
    }
    public void setRegionList(ArrayList<RegionData> regionList)
    {
        this.regionList = regionList;
    }

    public boolean isSelected()
    {
        return isSelected;
    }
    public void setSelected(boolean isSelected)
    {
        this.isSelected = isSelected;
    }
}
