package com.d2.tripnbuy.library.http.response;

import com.d2.tripnbuy.library.http.response.data.CurationData;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class CurationListResponse {

    @JsonProperty("detail")
    private ArrayList<CurationData> curationList;

    @JsonProperty("main")
    private ArrayList<CurationData> mainList;

    public ArrayList<CurationData> getList() {
        if(mainList != null && !mainList.isEmpty()) {
            curationList.add(0, mainList.get(0));
        }

        return curationList;
    }
}
