/*
 * Maps a paged POI reply: the data items plus its page and pagesize values.
 */
package kr.co.d2.jdm.networking.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import com.d2.tripnbuy.library.http.response.data.PoiData;

/**
 * POI 리스트 통신 시 결과 파싱 클래스
 */
public class PoiListResponse
{
    @JsonProperty("data")
    private ArrayList<PoiData> response;
    @JsonProperty("page")
    private int page;
    @JsonProperty("pagesize")
    private int pageSize;

    public ArrayList<PoiData> getResponse()
    {
        // A missing data array becomes an empty list stored in the field, while page and pageSize
        // stay 0 when the reply omits them.
        if(response == null)
        {
            response = new ArrayList<>();
        }
        return response;
    }

    public int getPage()
    {
        return page;
    }

    public int getPageSize()
    {
        return pageSize;
    }
}
