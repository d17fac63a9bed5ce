package com.hisun.hilog4j;

/**
 * 替身：Hisun 平台的报文日志，经 log4j 输出。
 */
public class Logger {
	private org.apache.log4j.Logger logger;

	Logger(org.apache.log4j.Logger logger) {
		this.logger = logger;
	}

	public void info(String msg) {
		logger.info(msg);
	}
}
