/*
 * Turns the POI reply into separate identifier strings, read from a comma-separated field of the
 * first data entry.
 */
package com.d2.tripnbuy.library.http.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class PoiIdListResponse {
    @JsonProperty("data")
    private ArrayList<PoiIdData> poiIdList;

    /**
     * Returns null when data is missing or empty, and an empty list when the first entry's string
     * is empty; "12,34" gives ["12", "34"]. Entries after the first are ignored.
     */
    public ArrayList<String> getPoiIdList() {
        ArrayList<String> list = null;
        if(poiIdList != null && !poiIdList.isEmpty()) {
            list = new ArrayList<>();
            String poiId = poiIdList.get(0).getPoiId();

            if(poiId != null && !poiId.isEmpty()) {
                String[] poiArray = poiId.split(",");

                for(String poi : poiArray) {
                    list.add(poi);
                }
            }
        }

        return list;
    }

    private static class PoiIdData {
        @JsonProperty("poi_list")
        String poiId = null;

        public String getPoiId() {
            return poiId;
        }
    }
}
