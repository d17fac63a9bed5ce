package com.hisun.message;

import java.util.HashMap;
import java.util.Map;

/**
 * 替身：Hisun 平台的报文，含报文头项与 ETF 报文体。
 */
public class HiMessage {
	private Map<String, Object> headItems = new HashMap<String, Object>();
	private HiETF etfBody = HiETFFactory.createETF();

	public HiETF getETFBody() {
		return etfBody;
	}

	public Object getObjectHeadItem(String name) {
		return headItems.get(name);
	}

	public void setHeadItem(String name, Object value) {
		headItems.put(name, value);
	}
}
