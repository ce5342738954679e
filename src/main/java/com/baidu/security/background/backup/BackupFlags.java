/*
 * Holds process-wide static flags for backup, restore and cancellation state, all set to false
 * when the class loads.
 */
package com.baidu.security.background.backup;

public final class BackupFlags
{
    public static boolean isBackingUp;
    public static boolean isCancelled;
    public static boolean isRestoring;
    
    static {
        BackupFlags.isRestoring = false;
        BackupFlags.isBackingUp = false;
        BackupFlags.isCancelled = false;
    }
}
