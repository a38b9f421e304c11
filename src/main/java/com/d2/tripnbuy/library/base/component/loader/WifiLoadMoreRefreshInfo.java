package com.d2.tripnbuy.library.base.component.loader;

import com.d2.tripnbuy.library.database.vo.WifiVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging state over an in-memory Wi-Fi list. totalList is created in the constructor and is never
 * null.
 */
public class WifiLoadMoreRefreshInfo {
	
	private final int DEFAULT_COUNT = 15;
	private int mDefaultListCount = DEFAULT_COUNT;

	private int page;
	private int totalPage;

	private List<WifiVo> totalList;
	
	public WifiLoadMoreRefreshInfo()
	{
		page = 0;
		totalPage = 0;
		totalList = new ArrayList<WifiVo>();
	}
	
	public int getPage() {
		return page;
	}
		
	public void setPage(int page) {
		this.page = page;
	}
	
	/**
	 * A list shorter than 15 shrinks the page size to the list size; a longer one gets 15 again.
	 * For example, 40 items give 40 / 15 = 2 pages, and 7 items give a page size of 7 and 1 page.
	 * On the exception, totalPage keeps its previous value.
	 */
	public int getTotalPage() 
	{
		try {
			if(getTotalList().size() < DEFAULT_COUNT) mDefaultListCount = getTotalList().size();
			else mDefaultListCount = DEFAULT_COUNT;
			
			// an empty list makes this divide by zero
			totalPage = (getTotalList().size()) / mDefaultListCount;
		} catch (ArithmeticException e) {
			e.printStackTrace();
		}
		
		return totalPage;
	}
	
	public int getDefaultListCount()
	{
		return mDefaultListCount;
	}
	
	public synchronized List<WifiVo> getTotalList() 
	{		
		return totalList;
	}	
}
