/*
 * Serializable holder of one detail record: name, pattern, hosts, paths, count, reason and action,
 * all public and unchecked.
 */
package com.baidu.security.background.addetector;

import java.io.Serializable;

/**
 * a part of AdInfo object.
 */
public class AdDetailInfo implements Serializable{
	public String name;
	public String pattern;
	public String[] hosts;
	public String[] paths;
	public int count;
	public String reason;
	public String action;
}
