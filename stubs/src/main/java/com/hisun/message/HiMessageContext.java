package com.hisun.message;

import com.hisun.database.HiDataBaseUtil;

/**
 * 替身：Hisun 平台的报文上下文，由宿主以当前报文与数据库工具创建。
 */
public class HiMessageContext {
	private HiMessage currentMsg;
	private HiDataBaseUtil dataBaseUtil;

	public HiMessageContext(HiMessage currentMsg, HiDataBaseUtil dataBaseUtil) {
		this.currentMsg = currentMsg;
		this.dataBaseUtil = dataBaseUtil;
	}

	public HiMessage getCurrentMsg() {
		return currentMsg;
	}

	public HiDataBaseUtil getDataBaseUtil() {
		return dataBaseUtil;
	}
}
