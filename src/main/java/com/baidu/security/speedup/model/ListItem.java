package com.baidu.security.speedup.model;

import android.graphics.drawable.Drawable;

/**
 * ListItem 存储一行的数据
 * @name ListItem.java
 */
public class ListItem
{
	/** Data */
	private String packageName;
	private String label;
	private String summary;
	private Drawable icon;
	
	/** Status flag */
	// 位置标记
	private int position = -1;
	// 选择标记
	private boolean checked;
	
	/**
	 * Set position
	 * @param paramInt
	 */
	public final void setPosition(int paramInt)
	{
		position = paramInt;
	}
	
	/**
	 * Set icon drawable
	 * @param paramDrawable
	 */
	public final void setIcon(Drawable paramDrawable)
	{
		icon = paramDrawable;
	}
	
	/**
	 * Set checked status of current item
	 * @param paramBoolean
	 */
	public final void setChecked(boolean paramBoolean)
	{
		checked = paramBoolean;
	}
	
	/**
	 * Set package name of current item
	 * @param pkgName
	 */
	public final void setPackageName(String pkgName)
	{
		packageName = pkgName;
	}
	
	public final String getPackageName()
	{
		return packageName;
	}
	
	/**
	 * Set label of current item
	 * @param label
	 */
	public final void setLabel(String label)
	{
		this.label = label;
	}
	
	public final String getLabel()
	{
		return label;
	}
	
	/**
	 * Set summary of current item
	 * @param summary
	 */
	public final void setSummary(String summary)
	{
		this.summary = summary;
	}
	
	public final boolean isChecked()
	{
		return checked;
	}
	
	public final String getSummary()
	{
		return summary;
	}
	
	public final Drawable getIcon()
	{
		return icon;
	}
	
	public final int getPosition()
	{
		return position;
	}
}
