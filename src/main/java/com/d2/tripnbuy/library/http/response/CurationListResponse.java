/*
 * Merges the two arrays of a curation reply into one list, with the first entry of main placed
 * ahead of the detail entries.
 */
package com.d2.tripnbuy.library.http.response;

import com.d2.tripnbuy.library.http.response.data.CurationData;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class CurationListResponse {

    @JsonProperty("detail")
    private ArrayList<CurationData> curationList;

    @JsonProperty("main")
    private ArrayList<CurationData> mainList;

    /**
     * Example: main [M1, M2] and detail [D1, D2] give [M1, D1, D2], and M2 is dropped. With no
     * main entries the detail list, possibly null, is returned unchanged.
     */
    public ArrayList<CurationData> getList() {
        if(mainList != null && !mainList.isEmpty()) {
            if(curationList == null) curationList = new ArrayList<CurationData>();
            curationList.add(0, mainList.get(0));
            mainList = null;    // put in front once, however often this is called
        }

        return curationList;
    }
}
