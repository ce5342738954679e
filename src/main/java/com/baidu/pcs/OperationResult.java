/*
 * Status of a request; the code starts at -1, and downloads set 0 only on success.
 */
package com.baidu.pcs;

public final class OperationResult {
    public int code;
    public String message;
    
    public OperationResult() {
        code = -1;
        message = null;
    }
}
