/*
 * Receives the choice picked in a SpinnerButton's popup, with one method for each row.
 */
package com.baidu.security.privacy.view;

public interface SpinnerPopupListener {
    void onAllow();
    
    void onDeny();
    
    void onAsk();
}
