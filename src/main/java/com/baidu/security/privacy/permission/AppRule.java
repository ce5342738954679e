/*
 * Pairs an integer value with a text string as one mutable rule record.
 */
package com.baidu.security.privacy.permission;

public final class AppRule {
	
	public int value;
	public String text;
}
