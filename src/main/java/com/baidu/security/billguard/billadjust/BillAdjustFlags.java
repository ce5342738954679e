package com.baidu.security.billguard.billadjust;

/*
 * 账单对校的状态标记
 */
public final class BillAdjustFlags {
	// 是否正在对校
	public static boolean adjusting = false;
	/**
	 * 是否是月对校周期，默认为非月对校周期
	 */
	public static boolean adjustPeriod = false;
}
