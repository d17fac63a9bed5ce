/*
 * Holds the current URL list and hands out entries round robin, skipping any whose status is not
 * 1.
 */
package com.aldalin.ecp.gep.client.http;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * URL 管理类
 */
public class HiUrlMng {
	private Logger logger = Logger.getLogger(HiUrlMng.class);
	private HiUrl[] urls;
	private AtomicInteger curPos = new AtomicInteger();
	
	public String getNextUrl() {
		HiUrl url = this.getNextHiUrl();
		return (url != null) ? url.getUrl() : null;
	}
	
	/**
	 * 轮询获取下一个状态为 1 的url地址，没有时返回 null
	 */
	public HiUrl getNextHiUrl() {
		if (urls == null) {
			return null;
		}
		
		// The counter is advanced before it is used, so after setUrls the first pick is index 1.
		// With three URLs it tries 1, 2, then 0, and it returns null if none has status 1 or the
		// list is empty.
		for (int i = 0; i < urls.length; i++) {
			curPos.incrementAndGet();
			
			HiUrl url = urls[curPos.intValue() % urls.length];
			if (url.getStatus() == 1) {
				return url;
			}
		}
		
		return null;
	}
	
	/**
	 * 设置url列表
	 * @param urls
	 */
	public void setUrls(String[] urls) {
		HiUrl[] tmpUrls = new HiUrl[urls.length];
		for (int i = 0; i < urls.length; i++) {
			tmpUrls[i] = new HiUrl(urls[i]);
		}
		this.urls = tmpUrls;
		curPos.set(0);
	}
	
	/**
	 * 获取urls
	 * @return 所有的urls
	 */
	public HiUrl[] getUrls() {
		return urls;
	}
}
