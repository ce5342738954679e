package com.baidu.security.floatingwindow;

/**
 * Called on ACTION_UP with the range the finger was lifted in.
 */
public interface MenuActionListener {
	// -1 : quit
    // 0 : clean memory
	// 1 : settings
	// 2 : toggle speed
	// 3 : show security
	public void onAction(int state);
}
