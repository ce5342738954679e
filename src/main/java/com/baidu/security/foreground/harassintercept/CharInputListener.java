/*
 * Declares a one-method callback that receives a single typed character per call.
 */
package com.baidu.security.foreground.harassintercept;

public interface CharInputListener {
    void onCharTyped(char ch);
}
