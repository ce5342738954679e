package com.baidu.security.speedup.adapter;

/**
 * child is -1 when a group checkbox was toggled; otherwise it is the child index.
 */
public abstract interface OnSelectionChangedListener {

	/**
	 * 
	 * Called when state of selection changed
	 * 
	 * @param group
	 *            your selected group position
	 * @param child
	 *            your select child position(if your selected group has child)
	 */
	public abstract void onSelectionChanged(int group, int child);
}
