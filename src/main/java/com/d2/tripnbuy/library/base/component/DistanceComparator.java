/*
 * Sorts WifiVo entries nearest first by comparing their getDistance values; equal distances
 * compare as 0, so a stable sort keeps their order.
 */
package com.d2.tripnbuy.library.base.component;

import com.d2.tripnbuy.library.database.vo.WifiVo;

import java.util.Comparator;

/**
 * Orders wifi entries by ascending distance.
 */
class DistanceComparator implements Comparator<WifiVo> {

	@Override
	public int compare(WifiVo obj1, WifiVo obj2) {
		if (obj1.getDistance() < obj2.getDistance()) {
			return -1;
		} else if (obj1.getDistance() > obj2.getDistance()) {
			return 1;
		} else {
			return 0;
		}
	}
}
