package com.baidu.security.background.addetector;

/**
 * Ad block item.
 */
public class AdBlockItem {
    /**
     * Match type
     */
    public int matchType;

    /**
     * Keyword to be blocked
     */
    public String keyword;

}
