package com.baidu.security.background.update;

/**
 * Record state of updating.
 */
public class UpdateState {
}
