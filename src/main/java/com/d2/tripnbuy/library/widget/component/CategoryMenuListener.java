/*
 * Callback that receives the index of a tapped category menu entry.
 */
package com.d2.tripnbuy.library.widget.component;

public interface CategoryMenuListener {
	public void menuClick(int index);
}
