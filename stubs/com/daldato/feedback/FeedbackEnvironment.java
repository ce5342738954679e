package com.daldato.feedback;

import android.content.Context;

/**
 * Stand-in for the feedback SDK's per-application setup (obfuscated b_2 at ServiceInitializer).
 * The environment name is only kept; the feedback stand-in has its own server setting.
 */
public final class FeedbackEnvironment {
    private static FeedbackEnvironment instance;
    private String environment = "prod";

    private FeedbackEnvironment() {
    }

    public static synchronized FeedbackEnvironment getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackEnvironment();
        }
        return instance;
    }

    public void set(String name) {
        environment = name;
    }

    public String get() {
        return environment;
    }
}
