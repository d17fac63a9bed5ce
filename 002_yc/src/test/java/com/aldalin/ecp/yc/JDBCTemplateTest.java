/*
 * Checks that rows fill beans by mapping snake_case columns to camelCase properties, with numeric
 * text becoming Long and strings trimmed, and that selectOne gives null when no row matches.
 */
package com.aldalin.ecp.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hisun.database.HiDataBaseUtil;
import com.hisun.message.HiMessage;
import com.hisun.message.HiMessageContext;

import java.util.List;

import org.junit.Test;

public class JDBCTemplateTest {

	@Test
	public void rowsFillBeansFromSnakeCaseColumns() throws Exception {
		// H2 runs both INIT commands, split by the escaped semicolon, when it connects; ' r5 ' is
		// padded to test trimming.
		HiMessageContext msgCtx = new HiMessageContext(new HiMessage(), new HiDataBaseUtil(
				"jdbc:h2:mem:jdbc;INIT=RUNSCRIPT FROM 'src/main/resources/schema.sql'\\;insert into bui_role_menu values (5, 3, '1002', ' r5 ')"));
		List<BuiRoleMenuDO> list = JDBCTemplate.selectList(msgCtx, BuiRoleMenuDO.class,
				"select * from bui_role_menu where role_id = ?", "3");
		assertEquals(1, list.size());
		assertEquals(Long.valueOf(5), list.get(0).getId());
		assertEquals(Long.valueOf(3), list.get(0).getRoleId());
		assertEquals("1002", list.get(0).getMenuId());
		assertEquals("r5", list.get(0).getReqId());
		assertNull(JDBCTemplate.selectOne(msgCtx, BuiRoleMenuDO.class, "select * from bui_role_menu where role_id = ?", "4"));
	}
}
