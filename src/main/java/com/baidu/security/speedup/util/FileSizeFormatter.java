/*
 * Turns a byte count into a short label in B, KB, MB or GB, stepping by 1024, with at most one
 * fraction digit and no trailing ".0".
 */
package com.baidu.security.speedup.util;

import java.text.NumberFormat;

public class FileSizeFormatter {
    public static final String formatSize(long size){
        NumberFormat decimalFormat = NumberFormat.getInstance();
        decimalFormat.setMaximumFractionDigits(1);

        String value;

        if(size < 1024){
            value = size + "B";
        } else if(size < 1024 * 1024){
            // From 1024 bytes up the value gets a fraction: 1536 gives 1536 / 1024 = 1.5, shown as
            // "1.5KB".
            value = formatDecimal((size / (float) 1024), decimalFormat) + "KB";
        } else if(size < 1024 * 1024 * 1024){
            value = formatDecimal((size / (float) 1024 / 1024), decimalFormat) + "MB";
        } else {
            value = formatDecimal((size / (float) 1024 / 1024 / 1024), decimalFormat) + "GB";
        }
        return value;
    }

    private static String formatDecimal(double number, NumberFormat decimalFormat){
        String s = decimalFormat.format(number);

        // A ".0" ending is cut off; any other string is returned as formatted.
        int pointIndex = s.endsWith(".0") ? s.length() - 2 : -1;
        if(pointIndex != -1){
            s = s.substring(0, pointIndex);
        }
        return s;
    }
}
