package com.daldato.dxservice.core;

/**
 * Stand-in for the statistics SDK's environment switch (obfuscated c_2 at its caller). The name
 * is only kept; the stand-in has no server to choose.
 */
public final class StatsEnvironment {
    private static String environment = "prod";

    private StatsEnvironment() {
    }

    public static void set(String name) {
        environment = name;
    }

    public static String get() {
        return environment;
    }
}
