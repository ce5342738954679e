/*
 * List row for a package file. It adds path, size, type, md5 and a hidden flag to ListItem, and
 * its equality is based on file identity when enough data is present.
 */
package com.baidu.security.speedup.model;

import android.text.TextUtils;

/**
 * @name PackageItem.java
 */
public final class PackageItem extends ListItem
{
	private String path;
	private long size;
	private int type;
	private String md5;
	private boolean hidden;
	
	public final long getSize()
	{
		return size;
	}
	
	public final void setSize(long size)
    {
        this.size = size;
    }

    public final void setPath(String path)
    {
        this.path = path;
    }

    public final boolean isHidden()
    {
        return hidden;
    }

    public final void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    public final void setType(int type)
    {
        this.type = type;
    }
    
    public final void setMd5(String md5)
    {
        this.md5 = md5;
    }
    
    public final String getPath()
    {
        return path;
    }
    
    public final String getMd5()
    {
        return md5;
    }
	
	//判断相等条件：如果md5、path和包名都不为空，比较path、md5和size；否则使用父类的比较
	@Override
	public final boolean equals(Object paramObject)
	{
		// Only this item's md5, path and package name are tested for emptiness. When all three are
		// non-empty, two items are equal when path, md5 and size match; for example, the same path
		// and md5 with sizes 10 and 12 are unequal. Otherwise ListItem's equals decides, and the
		// shown ListItem does not override it, so that comparison is by identity.
		boolean b;
		if (paramObject == null)
			b = false;
		else if (!(paramObject instanceof PackageItem))
			b = false;
		else
		{
			PackageItem localPackageItem = (PackageItem)paramObject;
			if ((TextUtils.isEmpty(md5)) || 
					(TextUtils.isEmpty(path)) || 
					(TextUtils.isEmpty(super.getPackageName())))
				b = super.equals(paramObject);
			else
				b = (this.path.equals(localPackageItem.path))
					&& (this.md5.equals(localPackageItem.md5))
					&& (this.size == localPackageItem.size);
		}
		return b;
	}
	
	@Override
	public final int hashCode()
	{
		super.hashCode();
		int j;
		// The hash comes from md5 XOR path when both are non-empty, otherwise from the inherited
		// identity hash. Size and package name never enter it.
		if ((TextUtils.isEmpty(md5)) || 
				(TextUtils.isEmpty(path)))
			j = super.hashCode();
		else
			j = md5.hashCode() ^ path.hashCode();
		return j;
	}
}
