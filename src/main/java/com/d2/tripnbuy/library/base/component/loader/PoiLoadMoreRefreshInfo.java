/*
 * Carries the filter for the POI list, which RefreshDataPoi reads to build a SQL where clause, and
 * the total list that this refresh clears and refills. The collection getters create empty lists
 * lazily, and setTotalList swaps null for an empty list, so the getters never return null.
 */
package com.d2.tripnbuy.library.base.component.loader;

import com.d2.tripnbuy.library.base.component.ListType;
import com.d2.tripnbuy.library.http.response.data.PoiData;

import java.util.ArrayList;

public class PoiLoadMoreRefreshInfo {

	private int page;

	/**
	 * RefreshDataPoi uses these names only when there are two or more and the list type is not
	 * ALL.
	 */
	private ArrayList<String> groupList;	
	/**
	 * Kept as text and pasted into the query as the regions2 value; null or empty means no region
	 * filter.
	 */
	private String region;
	private String poiIds;
	private ListType type;
	
	private ArrayList<PoiData> totalList;
	
	public PoiLoadMoreRefreshInfo()
	{
		page = 0;
		type = ListType.ALL;
	}
	
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	
	public ArrayList<String> getGroupList() {
		if(groupList == null)
		{
			groupList = new ArrayList<String>();
		}
		return groupList;
	}
	public void setGroupList(ArrayList<String> groupList) {
		this.groupList = groupList;
	}
	public void addGroup(String group) {
		if(groupList == null)
		{
			groupList = new ArrayList<String>();
		}
		groupList.add(group);
	}
	
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}	
	
	public String getPoiIds() {
		return poiIds;
	}	
	public void setPoiIds(String poiIds) {
		this.poiIds = poiIds;
	}
	
	public ListType getListType() {
		return type;
	}	
	public void setListType(ListType type) {
		this.type = type;
	}			

	public ArrayList<PoiData> getTotalList() {
		if(totalList == null) {
			totalList = new ArrayList<PoiData>();
		}
		
		return totalList;
	}
	public void setTotalList(ArrayList<PoiData> totalList) {
		if(totalList == null) {
			totalList = new ArrayList<PoiData>();
		}
		
		this.totalList = totalList;
	}	
}
