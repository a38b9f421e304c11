/*
 * Maps the data array of a theme reply to ThemeData items.
 */
package kr.co.d2.jdm.networking.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import com.d2.tripnbuy.library.http.response.data.ThemeData;

/**
 * 서버에서 테마 리스트 통신결과 파싱 클래스
 */
public class ThemeResponse
{
    @JsonProperty("data")
    private ArrayList<ThemeData> response;

    public ArrayList<ThemeData> getResponse()
    {
        // Returns null when the reply has no data array.
        return response;
    }
}
