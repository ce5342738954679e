/*
 * Package-private implementation of Marker with no state or methods.
 */
package com.baidu.security.privacy.ui;

final class MarkerImpl implements Marker {
}
