package com.baidu.security.speedup.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * This is a convenient util class to get memory information.
 * 
 */
public final class MemoryUtil {
    /**
     * Total RAM is read once and reused. 0 means it was not read yet or the read failed, so a
     * failed read is tried again on the next call.
     */
    private static long cachedTotalMemory = 0;

    /**
     * Read total size of the memory.
     */
    public static long readTotalMemory() {
        long result = 0;
        BufferedReader bufferedReader = null;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            bufferedReader = new BufferedReader(fileReader, 8192);
            // Only the first line is parsed. Its second whitespace-separated field is taken as
            // kilobytes and scaled to bytes, e.g. 2048 gives 2097152.
            String memoryInfo = bufferedReader.readLine();
            memoryInfo = memoryInfo.split("\\s+")[1];
            result = Integer.valueOf(memoryInfo) * 1024L; // transfer to bytes.
            bufferedReader.close();
        } catch (IOException ex) { // Skip it.
        }
        // Stays 0 when the file cannot be read.
        return result;
    }

    /**
     * Read available size of the memory.
     */
    public static long readAvailableMemory(Context context) {
        ActivityManager manager = (ActivityManager)context.getSystemService(
                Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * Get the used percent of the RAM.
     */
    public static int getUsedPercent(Context context) {
        if (cachedTotalMemory == 0) {
            cachedTotalMemory = readTotalMemory();
        }
        long total = cachedTotalMemory;
        long available = readAvailableMemory(context);
        long used = total - available;
        // A zero total gives 0 instead of dividing by zero. For example, total 2000 and available
        // 500 give 75.
        return total == 0 ? 0 : (int) (used * 100L / total);
    }
    
    /**
     * Get the total used memory in bytes.
     */
    public static long getUsedMemory(Context context) {
        if (cachedTotalMemory == 0) {
            cachedTotalMemory = readTotalMemory();
        }
        long total = cachedTotalMemory;
        long available = readAvailableMemory(context);
        long used = total - available;
        // Reports 0 used when the total is unknown.
        return total == 0 ? 0 :  used;
    }

}
