/*
 * Maps the data array of a subway reply to SubWayData items.
 */
package kr.co.d2.jdm.networking.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import com.d2.tripnbuy.library.http.response.data.SubWayData;

/**
 * 지하철 정보 통신 시 결과 파싱 클래스
 */
public class SubWayListResponse
{
    @JsonProperty("data")
    private ArrayList<SubWayData> response;

    public ArrayList<SubWayData> getResponse()
    {
        // Missing data becomes an empty list kept in the field, so every call returns the same
        // non-null list.
        if(response == null)
        {
            response = new ArrayList<>();
        }

        return response;
    }
}
