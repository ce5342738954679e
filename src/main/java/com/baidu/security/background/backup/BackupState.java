/*
 * Static flags for backup, restore and cancel state, shared across the process.
 */
package com.baidu.security.background.backup;

public class BackupState {

	public static boolean backingUp = false;

	public static boolean restoring = false;
	
	public static boolean canceled = false;
}
