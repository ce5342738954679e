/*
 * Reports RAM figures in bytes: available memory from the ActivityManager, total memory parsed
 * from /proc/meminfo, and used memory as total minus available. The total is read once into a
 * shared static cache; while it is still zero, both usage methods return zero and retry the read
 * on their next call.
 */
package com.baidu.security.speedup.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MemoryUtils {
    private static long cachedTotalMemory = 0;

    public static long getAvailableMemory(Context context){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        return mi.availMem;
    }

    public static long getTotalMemory(){
        long totalMemory = 0;
        try{
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);

            String strTotalMemory = bufferedReader.readLine();
            // The first line reads like "MemTotal: 2048000 kB", so field 1 after splitting on
            // whitespace is the total in kilobytes, scaled to bytes below.
            strTotalMemory = strTotalMemory.split("\\s+")[1];
            totalMemory = Integer.valueOf(strTotalMemory).intValue();
            totalMemory *= 1024;

            bufferedReader.close();
        } catch (IOException e){
            // Leave the total at 0 if /proc/meminfo cannot be read.
        }
        return totalMemory;
    }

    public static int getMemoryUsagePercent(Context context){
        if(cachedTotalMemory == 0){
            cachedTotalMemory = getTotalMemory();
        }
        long totalMemory = cachedTotalMemory;
        long availableMemory = getAvailableMemory(context);
        long usedMemory = totalMemory - availableMemory;
        // Integer division truncates: with 4000 total and 1000 available, 3000 * 100 / 4000 gives
        // 75.
        return totalMemory != 0 ? (int)(usedMemory * 100 / totalMemory) : 0;
    }

    public static long getUsedMemory(Context context){
        if(cachedTotalMemory == 0){
            cachedTotalMemory = getTotalMemory();
        }
        long totalMemory = cachedTotalMemory;
        long availableMemory = getAvailableMemory(context);
        long usedMemory = totalMemory - availableMemory;
        return totalMemory != 0 ? usedMemory : 0;
    }
}
