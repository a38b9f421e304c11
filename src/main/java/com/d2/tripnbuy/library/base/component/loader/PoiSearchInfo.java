/*
 * Holds the search text and the result list that SearchDataPoi clears and refills; the list is
 * created on first access and has no setter.
 */
package com.d2.tripnbuy.library.base.component.loader;

import com.d2.tripnbuy.library.http.response.data.PoiData;

import java.util.ArrayList;

public class PoiSearchInfo {

	private String search;
		
	private ArrayList<PoiData> totalList;
	
	public PoiSearchInfo()
	{
		
	}	
	
	public String getSearch() {
		return search;
	}	
	public void setSearch(String search) {
		this.search = search;
	}
	
	public ArrayList<PoiData> getTotalList() {
		if(totalList == null) {
			totalList = new ArrayList<PoiData>();
		}
		
		return totalList;
	}
}
