/*
 * Worker started once per ad domain by checkAdIps. It expands the domain through the domain cache,
 * asks the server client for matching ips, adds them to the firewall for the uid, and records each
 * one in the manager's blocked-ip store. All workers share one Bundle whose "_result" flag turns
 * true when any worker's firewall add succeeds. Each worker counts down the shared latch, so the
 * caller's await returns once every domain is done.
 */
package com.baidu.security.background.addetector;

import android.os.Bundle;
import android.util.Log;

import com.baidu.security.common.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Thread to translate domain name to ip list, and block.
 * 
 * 
 */
final class IpResolveThread extends Thread {
	final AdBlockManager manager;
	private String domain;
	private CountDownLatch latch;
	private final Bundle result;
	private int uid;

	public IpResolveThread(AdBlockManager manager, CountDownLatch latch,
	        String domain, int uid, Bundle result) {
		super();
		this.manager = manager;
		this.latch = latch;
		this.domain = domain;
		this.uid = uid;
		this.result = result;
	}

	@Override
	public final void run() {
		long st = System.currentTimeMillis();
		String[] domains = manager.domainCache.queryDomains(domain);
		if (domains != null && domains.length != 0){ // not empty
			List<String> domainList =  Arrays.asList(domains);
			List<String> ipList = manager.serverIpLookup.getIpList(domainList);
			if (ipList == null || ipList.size() == 0) {
				Logger.debugWithTag("AdBlockManager",
				        "can not get any ip from server");
			}
			// A null list becomes an empty array, so addIps is still called and its return value
			// still decides this worker's result.
			String[] ips = ipList == null ? new String[0] : ipList.toArray(new String[0]);
			boolean re = manager.ipFirewall.addIps(ips, uid);
			if (re && ips != null && ips.length > 0) {
				for (String ip : ips) {
					manager.addBlockedIp(String.valueOf(uid), ip);
					Log.d("ip", "add ip: " + ip);
				}
				Log.d("ip", "=========== add ips: " + ips.toString());
			}
			// The shared flag is read, merged and written under the Bundle's monitor, so
			// concurrent workers cannot lose a true; the flag is only ever OR-ed, never reset.
			synchronized (result) {
				boolean currentResult = result.getBoolean(
				        "_result", false);
				if (re || currentResult) {
					currentResult = true;
				}
				result.putBoolean("_result", currentResult);
			}
			latch.countDown();
			Log.d("time", "thread time: " + (System.currentTimeMillis() - st));
		}else{// no domain found
			Logger.debugWithTag("AdBlockManager",
			        "can not find any domain ===" + domain);
			latch.countDown();
		}
	}
}
