/*
 * Runs bound SQL through the message context's database utility and maps each result row onto a
 * new bean. Column names are rewritten from underscore to camelCase, and then BeanUtils copies the
 * entries into properties. A null result from the utility is returned as null, and instantiation
 * or copy failures are wrapped in HiException.
 */
package com.aldalin.ecp.yc;

import com.hisun.exception.HiException;
import com.hisun.message.HiMessageContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

public class JDBCTemplate {

	public static <T> T selectOne(HiMessageContext msgCtx, Class<T> clazz, String sql, String... params) throws HiException {
		@SuppressWarnings("rawtypes")
		Map map = msgCtx.getDataBaseUtil().readRecordBind(sql, params);
		if (map == null) {
			return null;
		}
		try {
			T t = clazz.newInstance();
			map = convertMap(map);
			BeanUtils.populate(t, map);
			return t;
		} catch (Exception e) {
			throw new HiException(e);
		}
	}

	public static <T> List<T> selectList(HiMessageContext msgCtx, Class<T> clazz, String sql, String... params) throws HiException {
		@SuppressWarnings({ "rawtypes" })
		List list = msgCtx.getDataBaseUtil().execQueryBind(sql, params);
		if (list == null) {
			return null;
		}
		List<T> result = new ArrayList<T>();
		try {
			for (int i = 0; i < list.size(); i++) {
				@SuppressWarnings("rawtypes")
				Map map = (Map) list.get(i);
				T t = clazz.newInstance();
				map = convertMap(map);
				BeanUtils.populate(t, map);
				result.add(t);
			}
			return result;
		} catch (Exception e) {
			throw new HiException(e);
		}
	}

	@SuppressWarnings("rawtypes")
	private static Map convertMap(Map map) {
		// Loops over a copy of the keys because new keys are added during the loop. The underscore
		// keys stay in the map, so "role_id" and "roleId" both hold the same value.
		for (Object name : new HashSet(map.keySet())) {
			map.put(convertName((String) name), map.get(name));
		}
		return map;
	}

	private static String convertName(String name) {
		StringBuffer buf = new StringBuffer();
		boolean flag = false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);

			// Underscores are dropped and the next character is upper-cased, so "menu_id" becomes
			// "menuId".
			if (c == '_') {
				flag = true;
				continue;
			} else {
				if (flag) {
					c = Character.toUpperCase(c);
					flag = false;
				}
			}
			buf.append(c);
		}
		return buf.toString();
	}
}
