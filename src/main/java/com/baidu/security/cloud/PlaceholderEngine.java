/*
 * Holds a static inProgress flag; its constructor builds the base engine with a null context and
 * handler.
 */
package com.baidu.security.cloud;

public class PlaceholderEngine extends BaseEngine {

    protected PlaceholderEngine() {
        super(null, null);
    }

    public static boolean inProgress = false;

}
