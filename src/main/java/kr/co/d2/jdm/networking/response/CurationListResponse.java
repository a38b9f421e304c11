package kr.co.d2.jdm.networking.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import com.d2.tripnbuy.library.http.response.data.CurationData;

/**
 * 큐레이션 리스트 통신 시 결과 파싱 클래스
 */
public class CurationListResponse
{
    /**
     * "detail" fills curationList and "main" fills mainList.
     */
    @JsonProperty("detail")
    private ArrayList<CurationData> curationList;
    @JsonProperty("main")
    private ArrayList<CurationData> mainList;

    /**
     * 실제 큐레이션 결과 List를 넘겨준다.
     * 큐레이션 main 리스트의 첫번째 항목을 상세 리스트 맨 앞에 추가해서 넘긴다.
     */
    public ArrayList<CurationData> getList()
    {
        // The insert goes into a copy, so the stored detail list (which may be absent) stays as read.
        ArrayList<CurationData> list = curationList == null ? new ArrayList<CurationData>() : new ArrayList<CurationData>(curationList);
        if(mainList != null && mainList.isEmpty() == false)
        {
            list.add(0, mainList.get(0));
        }

        return list;
    }
}
