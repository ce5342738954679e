/*
 * Pairs a name with a size; the constructor sets both and there are no setters.
 */
package com.baidu.security.speedup.model;

public class SizedName {
	public SizedName(String label, long size) {
		this.name = label;
		this.size = size;
	}

	String name;
	long size;

	public String getName() {
		return name;
	}

	public long getSize() {
		return size;
	}
}
