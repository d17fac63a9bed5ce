/*
 * Converts a Java bean into a tree of HiETF nodes. The bean first becomes a fastjson JSONObject,
 * then each non-null property becomes a node named by its key in underscore form. Nested objects
 * become child nodes, arrays become numbered sibling nodes, and other values become text nodes.
 */
package com.aldalin.ecp.yc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hisun.message.HiETF;
import com.hisun.message.HiETFFactory;

public class ETFUtils {

	public static HiETF beanToETF(Object obj) {
		HiETF root = HiETFFactory.createETF();
		return beanToETF(root, obj);
	}

	public static HiETF beanToETF(HiETF root, Object obj) {
		JSONObject jsonObject = (JSONObject) JSON.toJSON(obj);
		jsonToETF(jsonObject, root);
		return root;
	}

	public static HiETF jsonToETF(JSONObject jsonObject, HiETF root) {
		Object value = null;
		for (String key : jsonObject.keySet()) {
			value = jsonObject.get(key);
			if (value == null) {
				continue;
			}
			key = convertName(key);
			if (value instanceof JSONObject) {
				HiETF child = root.addNode(key);
				jsonToETF((JSONObject) value, child);
			} else if (value instanceof JSONArray) {
				JSONArray jsonArray = (JSONArray) value;
				for (int i = 0; i < jsonArray.size(); i++) {
					// Array elements become siblings numbered from 1, so a key "list" holding two
					// objects yields nodes list_1 and list_2.
					HiETF child = root.addNode(key + "_" + (i + 1));
					jsonToETF(jsonArray.getJSONObject(i), child);
				}
			} else {
				root.addNode(key, value.toString());
			}
		}
		return root;
	}

	public static String convertName(String name) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Each capital letter becomes an underscore plus its lower case, so "menuId" turns
			// into "menu_id" and "MenuId" into "_menu_id".
			if (Character.isUpperCase(c)) {
				buf.append("_");
				c = Character.toLowerCase(c);
			}
			buf.append(c);
		}
		return buf.toString();
	}

}
