package kr.co.d2.jdm.data.loader;

import com.d2.tripnbuy.library.http.response.data.ThemeData;

import java.util.ArrayList;

/**
 * 테마 검색 정보.
 * Search text, the theme list searched in, and the result list that SearchDataTheme clears and
 * refills on every search. The result list is never the list given to the constructor.
 */
public class ThemeSearchInfo {

    private String search;

    private ArrayList<ThemeData> totalList;

    private ArrayList<ThemeData> resultList;

    public ThemeSearchInfo(ArrayList<ThemeData> totalList) {
        this.totalList = totalList;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public ArrayList<ThemeData> getTotalList() {
        if (totalList == null) {
            totalList = new ArrayList<ThemeData>();
        }

        return totalList;
    }

    public ArrayList<ThemeData> getResultList() {
        if (resultList == null) {
            resultList = new ArrayList<ThemeData>();
        }

        return resultList;
    }
}
