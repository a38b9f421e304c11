/*
 * Maps the main array of a notice list reply to NoticeData items.
 */
package kr.co.d2.jdm.networking.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import kr.co.d2.jdm.networking.response.data.NoticeData;

/**
 * 공지 리스트 통신 시 결과 파싱 클래스
 */
public class NoticeListResponse
{
    @JsonProperty("main")
    private ArrayList<NoticeData> response;

    public ArrayList<NoticeData> getResponse()
    {
        // A missing array becomes an empty list kept in the field, so callers never get null and
        // later calls share that list.
        if(response == null)
        {
            response = new ArrayList<NoticeData>();
        }

        return response;
    }
}
