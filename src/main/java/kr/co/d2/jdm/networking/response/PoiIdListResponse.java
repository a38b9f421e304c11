/*
 * Reads a reply whose data array carries comma-joined POI ids and splits those ids into a list of
 * strings.
 */
package kr.co.d2.jdm.networking.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * POI 데이터를 다운로드하기 위해 poi_id 리스트를 가져오는 통신 시 결과 파싱 클래스
 */
public class PoiIdListResponse
{
    @JsonProperty("data")
    private ArrayList<PoiIdData> poiIdList;

    public ArrayList<String> getPoiIdList()
    {
        // Returns null when data is missing or empty, but an empty list when the first entry's
        // poi_list is null or empty.
        ArrayList<String> list = null;

        if(poiIdList != null && poiIdList.isEmpty() == false)
        {
            list = new ArrayList<String>();
            // Only the first entry is read; later entries are ignored.
            String poStr = poiIdList.get(0).getPoiId();

            if(poStr != null && poStr.isEmpty() == false)
            {
                // For example, "10,22,35" gives ["10","22","35"]; spaces are kept, and split drops
                // trailing empty pieces.
                String[] poiArray = poStr.split(",");
                for(String poiItem : poiArray)
                {
                    list.add(poiItem);
                }
            }
        }
        return list;
    }

    private static class PoiIdData
    {
        @JsonProperty("poi_list")
        String poiId = null;

        public String getPoiId()
        {
            return poiId;
        }
    }
}
