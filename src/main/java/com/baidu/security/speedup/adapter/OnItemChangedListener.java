package com.baidu.security.speedup.adapter;

/**
 * position is the list index of the item whose checked state changed.
 */
public abstract interface OnItemChangedListener {

	/**
	 * 
	 * Called when state of item changed
	 * 
	 * @param position
	 *            your selected item's position
	 */
	public abstract void onItemChanged(int position);
}
