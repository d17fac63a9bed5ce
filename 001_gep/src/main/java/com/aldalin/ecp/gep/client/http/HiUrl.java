/*
 * Pairs a URL with a status starting at 1; nothing here changes either field after construction.
 */
package com.aldalin.ecp.gep.client.http;

/**
 * URL 地址及其状态，状态为 1 时可用
 */
public class HiUrl {
	private String url;
	private int status = 1;

	public HiUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public int getStatus() {
		return status;
	}
}
