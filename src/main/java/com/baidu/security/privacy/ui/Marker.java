/*
 * Empty marker interface with no methods.
 */
package com.baidu.security.privacy.ui;

public interface Marker {

}
