/*
 * Caches the views of one ItemListAdapter row so a recycled row is rebound without repeated
 * lookups.
 */
package com.baidu.security.speedup.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.security.speedup.view.BaiduCheckBox;
import com.baidu.security.speedup.view.BaiduSwitch;

final class ItemViewHolder {

	ImageView icon;
	Button button;
	TextView subTitle;
	TextView text;
	TextView title;
	BaiduSwitch switchBar;
	BaiduCheckBox checkBox;
}
