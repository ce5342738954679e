package com.baidu.acs;

/**
 * SDK模式
 */
public final class AcsMode {
	/**
	 * 快杀
	 */
	public static int modeQuick = 1;

	/**
	 * 全杀
	 */
	public static int modeFull = 2;
}
