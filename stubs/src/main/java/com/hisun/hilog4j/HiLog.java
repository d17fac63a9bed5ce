package com.hisun.hilog4j;

import com.hisun.message.HiMessage;

/**
 * 替身：Hisun 平台的报文日志工厂。
 */
public class HiLog {
	public static Logger getLogger(HiMessage msg) {
		return new Logger(org.apache.log4j.Logger.getLogger(HiLog.class));
	}
}
