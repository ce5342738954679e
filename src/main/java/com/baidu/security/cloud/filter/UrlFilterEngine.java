/*
 * Looks up a URL's category from a remote filter service, with two caches in front of it.
 * lookupUrlCategory checks a per-URL cache first, then a per-domain cache. Only after both miss
 * does it post the URL through UrlFilterConnection, parse the "cat" field of the JSON reply and
 * fill the caches. Both caches are static, so all engine instances share them.
 */
package com.baidu.security.cloud.filter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.security.R;
import com.baidu.security.background.urlmonitor.UrlUtils;
import com.baidu.security.common.ExpiringCache;
import com.baidu.security.common.Logger;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Webfilter engine request filter result based
 * on the url requested by user;
 */
public final class UrlFilterEngine extends BaseEngineClient{
	private final String requestMethod = "POST";
	private final int timeoutMillis = 15000;
	private final String contentType = "application/json";
	private final String authToken = "YOUR_AUTH_TOKEN";
	private UrlFilterConnection connection = null;
    private static ExpiringCache urlCache;
    private static ExpiringCache domainCache;
    String serverAddress = "http://urlfilter.example/urlcat/";
    static {
        urlCache = new ExpiringCache(200);
        domainCache = new ExpiringCache(200);
    }
    /**
     * The server address comes from the "domain_urlfilter" property of a raw resource. If loading
     * fails, the default stays. If the property is absent, getProperty returns null, and null
     * replaces the default.
     */
    public UrlFilterEngine(Context context, Handler handler) {
        super(context, handler);
        connection  = new UrlFilterConnection(this);
        Properties prop = new Properties();
        try {
            prop.load(context.getResources().openRawResource(R.raw.test_build));
            serverAddress = prop.getProperty("domain_urlfilter");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns null in these cases: the URL has no http, https or ftp scheme, its host is empty,
     * the request or read fails, or the reply lacks a usable "cat".
     */
    public UrlCategory lookupUrlCategory(String url) {
    	UrlCategory urlCategory = null;
    	String postData = "";
    	String mUrl = UrlUtils.addPathForFullUrl(url);
    	if(mUrl == null || !(mUrl.contains("http://") || mUrl.contains("https://") || mUrl.contains("ftp://"))){
    		Logger.debug("URL NOT CONTAINS HEAD KEY");
    		return urlCategory;
    	}
    	
    	urlCategory = (UrlCategory)urlCache.get(mUrl);
		if(urlCategory != null){
			Logger.debug("Url " + mUrl + " is in URL cache, category is " + urlCategory.category);
		} else {
			String domain = UrlUtils.getHost2(mUrl);
			if(!TextUtils.isEmpty(domain)){
				Logger.debug("getFilterUrlResult domain:" + domain);
				// A domain entry answers for every URL on that host until it expires.
				UrlCategory urlCategory_domain = (UrlCategory)domainCache.get(domain);
				if(urlCategory_domain != null){
					urlCategory = urlCategory_domain;
					Logger.debug("domain " + domain + " is in domain cache, category is " + urlCategory.category);
				} else {
					try {
						postData = "url=" + URLEncoder.encode(mUrl, "UTF-8");
						Logger.debug("postData:" + postData);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
			 		// If encoding failed, postData is still empty and the request goes out with an
			 		// empty body.
			 		InputStream inputStream = connection.postData(postData);
			 		
			 		if(inputStream == null){
			 			Logger.debug("inputStream is null");
			 			return urlCategory;
			 		}
			 		

			 		String respone = null;
			 		
				 		try {
				 			respone = new String(connection.readBytes(inputStream));
				 		} catch (Exception e) {
				 		}
			 		Logger.debug("respone:" + respone);
			 		JSONObject jsonObject = null;
				 		try {
					 		if(respone != null){
								jsonObject = new JSONObject(respone);
								
								String cat = (String) jsonObject.opt("cat");
								
								int category = 0;
								int category_1 = -1;
								if(cat != null && !TextUtils.isEmpty(cat)){
									// That is 86,400,000 and 7,200,000 milliseconds, both within
									// int range.
									int urlCacheTime = 1000 * 60 * 60 * 24; // 1 day
									int domainCacheTime = 1000 * 60 * 60 * 2; // 2 hour
									// "cat" is either "N" or "N,M". For "5,0", the URL is cached
									// as 5 for a day, the domain is cached as 0 for two hours, and
									// 5 is returned. For "5,3" or "7", only the URL is cached. A
									// non-numeric part throws NumberFormatException out of this
									// method.
									if(cat.indexOf(",") >= 0){
										String[] catArray = cat.split(",");
										category = Integer.parseInt(catArray[0]);
										category_1 = Integer.parseInt(catArray[1]);
									} else {
										category = Integer.parseInt(cat);
									}

									Logger.debug("Add Url " + mUrl + " into URL Cache");
									urlCache.put(mUrl, new UrlCategory(category), urlCacheTime);
									if(category_1 == 0){
										Logger.debug("Add domain " + domain + " into domain Cache");
										domainCache.put(domain, new UrlCategory(category_1), domainCacheTime);
									}
									urlCategory = new UrlCategory(category);
						
								}
			
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
			        	}
			} else {
				Logger.debug("getFilterUrlResult domain is null");
			}
    		}
    	return urlCategory;
    }
}
