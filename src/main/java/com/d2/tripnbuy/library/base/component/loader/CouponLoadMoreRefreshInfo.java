/*
 * Holds the filter settings and result lists for the coupon screen: RefreshDataCoupon reads the
 * group and region, walks the shop total list and refills the coupon list in place. The collection
 * getters create an empty list on first use, so callers get a live, non-null list they can clear
 * or append to.
 */
package com.d2.tripnbuy.library.base.component.loader;

import com.d2.tripnbuy.library.base.component.ListType;
import com.d2.tripnbuy.library.http.response.data.ShopData;

import java.util.ArrayList;

public class CouponLoadMoreRefreshInfo {
	private int page;

	/**
	 * The single group name that RefreshDataCoupon matches against; that refresher rewrites "tour"
	 * to the sightseeing type and calls equalsIgnoreCase on it, so it must be set before a
	 * refresh.
	 */
	private String group;
	private ArrayList<String> groupList;	
	/**
	 * A region code compared with each shop's region; 0 admits shops from every region.
	 */
	private int region;
	private String poiIds;
	private ListType type;
	
	private ArrayList<ShopData> shopTotalList;
	private ArrayList<ShopData> couponList;
	
	public CouponLoadMoreRefreshInfo()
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
	
	public String getGroup() {
		return group;
	}
	public void setGroup(String group) {
		this.group = group;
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
	
	public int getRegion() {
		return region;
	}
	public void setRegion(int region) {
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

	public ArrayList<ShopData> getShopTotalList() {
		if(shopTotalList == null) {
			shopTotalList = new ArrayList<ShopData>();
		}
		
		return shopTotalList;
	}
	/**
	 * A null argument is swapped for a new empty list, so the field stays non-null after this
	 * call.
	 */
	public void setShopTotalList(ArrayList<ShopData> totalList) {
		if(totalList == null) {
			totalList = new ArrayList<ShopData>();
		}
		
		this.shopTotalList = totalList;
	}

	public ArrayList<ShopData> getCouponList() {
		if(couponList == null) {
			couponList = new ArrayList<ShopData>();
		}
		
		return couponList;
	}
	public void setCouponList(ArrayList<ShopData> couponList) {
		this.couponList = couponList;
	}
}
