/*
 * Builds each list row through the wrapped ScanItem's createView with the adapter's context, and
 * release clears that item's isSelectedFlag.
 */
package com.baidu.security.scan;

import android.view.View;

final class ScanViewDecoratorImpl implements ScanViewDecorator {
	final RiskListAdapter host;
	private ScanItem delegate;

	public ScanViewDecoratorImpl(final RiskListAdapter host,
			final ScanItem delegate) {
		this.host = host;
		this.delegate = delegate;
	}

	public final View decorate(final View convertView) {
		// Without an item, convertView is returned unchanged.
		return this.delegate != null ? this.delegate
				.createView(this.host.context, convertView) : convertView;
	}

	public final void release() {
		if (this.delegate != null) {
			this.delegate.appInfo.isSelectedFlag = null;
		}
	}
}
