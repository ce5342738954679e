/*
 * Returned by execute: a server response and an exception message, each null until set.
 */
package com.baidu.pcs;

import org.apache.http.HttpResponse;

public final class HttpResult {
    // Server response
    public HttpResponse response;
    // Exception message
    public String errorMessage;

    protected HttpResult(){
        response = null;
        errorMessage = null;
    }
}
