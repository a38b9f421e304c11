/*
 * Maps the city array of a region reply to CityData entries.
 */
package kr.co.d2.jdm.networking.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import kr.co.d2.jdm.networking.response.data.CityData;

/**
 * 서버에서 전국 지역 리스트 통신결과 파싱 클래스
 */
public class RegionResponse
{
    @JsonProperty("city")
    private ArrayList<CityData> cityList;

    public ArrayList<CityData> getCityList()
    {
        // Returns null, not an empty list, when the reply has no city array.
        return cityList;
    }
}
