/*
 * Holds the global debug-logging switch that the utility classes read.
 */
package com.daldato.optimizer.log;

public class DebugFlags {

    public static boolean DEBUG = false;

}
