/*
 * Maps the main array of a wish list reply to WishData items.
 */
package kr.co.d2.jdm.networking.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import com.d2.tripnbuy.library.http.response.data.WishData;

/**
 * Wish 리스트 통신 시 결과 파싱 클래스
 */
public class WishListResponse
{
    @JsonProperty("main")
    private ArrayList<WishData> response;

    public ArrayList<WishData> getResponse()
    {
        // A missing array becomes an empty list stored in the field, so callers never receive
        // null.
        if(response == null)
        {
            response = new ArrayList<>();
        }

        return response;
    }
}
