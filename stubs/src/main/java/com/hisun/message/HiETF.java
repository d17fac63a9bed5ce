package com.hisun.message;

import java.util.ArrayList;
import java.util.List;

/**
 * 替身：Hisun 平台的 ETF 报文树，toString() 输出为嵌套的 XML 元素。
 */
public class HiETF {
	private String name;
	private String value;
	private List<HiETF> children = new ArrayList<HiETF>();

	HiETF(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public HiETF addNode(String name) {
		return addNode(name, null);
	}

	public HiETF addNode(String name, String value) {
		HiETF child = new HiETF(name, value);
		children.add(child);
		return child;
	}

	public String toString() {
		StringBuilder buf = new StringBuilder("<" + name + ">");
		if (value != null) {
			buf.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
		for (HiETF child : children) {
			buf.append(child);
		}
		return buf.append("</" + name + ">").toString();
	}
}
