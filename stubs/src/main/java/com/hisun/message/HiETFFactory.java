package com.hisun.message;

/**
 * 替身：Hisun 平台的 ETF 工厂。
 */
public class HiETFFactory {
	public static HiETF createETF() {
		return new HiETF("ROOT", null);
	}
}
