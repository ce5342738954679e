/*
 * Mutable pair of strings; the key and the value both start as null.
 */
package com.baidu.pcs;

public final class KeyValue {
    // Key
    public String key; 
    // Value
    public String value;
    
    public KeyValue() {
        key = null;
        value = null;
    }
}
