/*
 * Runnable that calls open2 on the given AdDomainDb when run.
 */
package com.baidu.security.background.addetector;

final class OpenDbTask implements Runnable {
	final AdDomainDb db;
	OpenDbTask(AdDomainDb db){
		this.db = db;
	}
	@Override
	public final void run() {
		db.open2();
	}
}
