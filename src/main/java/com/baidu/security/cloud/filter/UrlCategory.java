package com.baidu.security.cloud.filter;

/**
 * Used by filter engines to hold result information 
 * as a intermediate object.
 */
public final class UrlCategory {
    public final int category;
    
    public UrlCategory(int category) {
    	this.category = category;
    }
}
