/*
 * Contract to decorate a list row view and release its per-row state.
 */
package com.baidu.security.scan;

import android.view.View;

interface ScanViewDecorator {
	View decorate(View view);

	void release();
}
