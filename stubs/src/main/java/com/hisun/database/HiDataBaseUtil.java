package com.hisun.database;

import com.hisun.exception.HiException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 替身：Hisun 平台的数据库工具，在一个 JDBC 连接上执行绑定参数的查询。
 * 每行为一个 Map：键为小写的列名，值为列值的字符串。
 */
public class HiDataBaseUtil {
	private Connection conn;

	public HiDataBaseUtil(String jdbcUrl) throws SQLException {
		this.conn = DriverManager.getConnection(jdbcUrl);
	}

	/**
	 * 第一行，没有时返回 null
	 */
	public Map<String, String> readRecordBind(String sql, String[] params) throws HiException {
		List<Map<String, String>> list = execQueryBind(sql, params);
		return list.isEmpty() ? null : list.get(0);
	}

	public synchronized List<Map<String, String>> execQueryBind(String sql, String[] params) throws HiException {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					row.put(meta.getColumnLabel(i).toLowerCase(), rs.getString(i));
				}
				list.add(row);
			}
		} catch (SQLException e) {
			throw new HiException(e);
		}
		return list;
	}
}
