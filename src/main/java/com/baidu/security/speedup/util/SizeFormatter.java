package com.baidu.security.speedup.util;

import java.text.NumberFormat;

/**
 * Convenient class to format size information.
 */
public final class SizeFormatter {

	/**
	 * Format a float number to a String.
	 */
	private static String formatNumber(double size, NumberFormat nf) {
		// Drops a trailing ".0" from the text.
		String value = nf.format(size);
		if (value.endsWith(".0")) {
			value = value.substring(0, value.length() - 2);
		}
		return value;
	}

	/**
	 * Get the formatted string of a long size value.
	 */
	public final static String formatSize(long size) {
		long SIZE_K = 1024;
		long SIZE_M = SIZE_K * 1024;
		long SIZE_G = SIZE_M * 1024;

		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(1);

		// Below 1024 the raw byte count is shown. Larger values use one decimal in the default
		// locale, e.g. 1536 gives 1.5KB and 5242880 gives 5MB.
		if (size < SIZE_K) {
			return size + "B";
		} else if (size < SIZE_M) {
			return formatNumber(size / (float) SIZE_K, nf) + "KB";
		} else if (size < SIZE_G) {
			return formatNumber(size / (float) SIZE_K / (float) SIZE_K, nf)
					+ "MB";
		} else {
			return formatNumber(size / (float) SIZE_K / (float) SIZE_K
					/ (float) SIZE_K, nf)
					+ "GB";
		}
	}
}
