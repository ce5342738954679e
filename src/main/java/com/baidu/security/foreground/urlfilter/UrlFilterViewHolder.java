/*
 * Caches the three text views of one URL log row so getView can skip repeated findViewById calls.
 */
package com.baidu.security.foreground.urlfilter;

import android.widget.TextView;

/**
 * URL过滤记录列表项的ViewHolder
 * 
 */
public final class UrlFilterViewHolder {
	final UrlFilterAdapter adapter;
	TextView link;
	TextView time;
	TextView type;

	public UrlFilterViewHolder(UrlFilterAdapter adapter) {
		this.adapter = adapter;
	}
}
