/*
 * Pairs a path with a size. Both are set in the constructor, and the public methods only read
 * them.
 */
package com.baidu.security.speedup.model;

/**
 * @name NamedSize.java
 */
public final class NamedSize
{
	String path;
	long size;
	
	public NamedSize(String path, long size)
	{
		this.path = path;
		this.size = size;
	}
	
	public final String getPath()
	{
		return path;
	}
	
	public final long getSize()
	{
		return size;
	}
}
