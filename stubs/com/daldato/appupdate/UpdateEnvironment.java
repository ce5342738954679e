package com.daldato.appupdate;

/**
 * Stand-in for the update SDK's environment switch (obfuscated b_2 at ServiceInitializer). The
 * name is only kept; the update server address is a setting of the update stand-in.
 */
public final class UpdateEnvironment {
    private static String environment = "prod";

    private UpdateEnvironment() {
    }

    public static void set(String name) {
        environment = name;
    }

    public static String get() {
        return environment;
    }
}
