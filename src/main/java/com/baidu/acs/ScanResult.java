/*
 * Holds what AcsNative.acsScan returns: virus names, a numeric attribute, a rating and privacy
 * types, all set once in the constructor.
 */
package com.baidu.acs;

/**
 * ACS扫描结果数据
 */
public class ScanResult {
	/**
	 * 病毒名称
	 */
	public final String virusName[];

	/**
	 * 病毒样本属性
	 */
	public final long attribute;

	/**
	 * 病毒评级
	 */
	public final String rating;

	/**
	 * 隐私类型
	 */
	public final String privacy[];

	public ScanResult(String[] virusName, long attribute, String rating,
			String[] privacy) {
		this.virusName = virusName;
		this.attribute = attribute;
		this.rating = rating;
		this.privacy = privacy;
	}
}
