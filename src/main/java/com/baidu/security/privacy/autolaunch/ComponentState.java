/*
 * Per-receiver scan state: name, action bits, enabled flag and the matched action names, each
 * stored once.
 */
package com.baidu.security.privacy.autolaunch;

import android.content.ComponentName;

import java.util.LinkedList;

final class ComponentState {
	ComponentName component;
	int actionFlags;
	boolean enabled;
	LinkedList actions;

	ComponentState() {
		boolean bool = false;
		this.enabled = bool;
		this.actionFlags = 0;
		this.actions = new LinkedList();
	}
}
