/*
 * Maps a shop list reply, where data holds ShopData items and grouping_new holds group strings.
 */
package kr.co.d2.jdm.networking.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import com.d2.tripnbuy.library.http.response.data.ShopData;

/**
 * 판매점 리스트 통신 시 결과 파싱 클래스
 */
public class ShopResponse
{
    @JsonProperty("data")
    private ArrayList<ShopData> response;
    @JsonProperty("grouping_new")
    private ArrayList<String> groupList;

    public ArrayList<ShopData> getResponse()
    {
        // Both getters return null when the reply omits their array.
        return response;
    }
    public ArrayList<String> getGroupList()
    {
        return groupList;
    }
}
