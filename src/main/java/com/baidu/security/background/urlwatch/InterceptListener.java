/*
 * Two callbacks, one for a blocked outcome and one for an allowed outcome.
 */
package com.baidu.security.background.urlwatch;

public interface InterceptListener {
    void onBlocked();
    void onAllowed();
}
