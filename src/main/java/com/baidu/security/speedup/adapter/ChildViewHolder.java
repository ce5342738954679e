/*
 * Holds the views of one DeepCleanAdapter child row: a title pair plus a remain section and a
 * media section, each with its own checkbox.
 */
package com.baidu.security.speedup.adapter;

import android.widget.TextView;

import com.baidu.security.speedup.view.BaiduCheckBox;

final class ChildViewHolder {

	TextView title;
	TextView subTitle;
	TextView remainTitle;
	TextView remainSubTitle;
	BaiduCheckBox remainCheckBox;
	TextView mediaTitle;
	TextView mediaSubTitle;
	TextView mediaInfoTitle;
	BaiduCheckBox mediaCheckBox;
	final DeepCleanAdapter owner;

	private ChildViewHolder(final DeepCleanAdapter deepCleanAdapter) {
		this.owner = deepCleanAdapter;
	}

	/**
	 * The byte argument is ignored; this constructor only makes the private one reachable inside
	 * the package.
	 */
	ChildViewHolder(final DeepCleanAdapter deepCleanAdapter, final byte unused) {
		this(deepCleanAdapter);
	}

}
