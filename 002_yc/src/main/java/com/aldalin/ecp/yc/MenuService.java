/*
 * Builds the navigation menu for the operator stored in the session. It reads the operator's
 * role-menu links, loads the full menu from configuration, shapes it into a tree, and prunes the
 * tree to the ids the operator may see, gathering button permission codes as it goes. The result
 * carries message code SCM00000.
 */
package com.aldalin.ecp.yc;

import com.hisun.exception.HiException;
import com.hisun.hilog4j.HiLog;
import com.hisun.hilog4j.Logger;
import com.hisun.message.HiMessage;
import com.hisun.message.HiMessageContext;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class MenuService {

	public ResultT<BuiMenuNavRspBO> execute(HiMessageContext bizCtx) throws HiException {
		HiMessage bizMsg = bizCtx.getCurrentMsg();
		Logger msgLog = HiLog.getLogger(bizMsg);
		msgLog.info("nav, reqBO=");
		BuiOperDTO operDTO = OperSession.getOperInf(bizMsg);
		List<BuiRoleMenuDO> authList = JDBCTemplate.selectList(bizCtx, BuiRoleMenuDO.class,
				"select m.id, m.role_id, m.menu_id, m.req_id from bui_role_menu m, bui_oper_role r where m.role_id = r.role_id and r.oper_id = ?",
				operDTO.getOperId());
		List<BuiMenuDTO> menuList = PUBUtils.loadMenu(bizMsg);
		List<BuiMenuDTO> menuTree = PUBUtils.convertMenuTree(menuList);
		// 找出menuIds
		Set<String> authMenuIdSet = new HashSet<String>();
		// Operator number T00001 is granted every loaded menu id, including the root "00". Any
		// other operator gets only the ids linked to its roles.
		if ("T00001".equals(operDTO.getOperNo())) {
			for (BuiMenuDTO menu : menuList) {
				authMenuIdSet.add(String.valueOf(menu.getMenuId()));
			}
		} else {
			for (BuiRoleMenuDO menu : authList) {
				authMenuIdSet.add(String.valueOf(menu.getMenuId()));
			}
		}
		// 按authMenuIdSet遍历处理menulist
		Set<String> permissions = new HashSet<String>();
		PUBUtils.menuAuthProc(menuTree, authMenuIdSet, permissions);
		// 权限
		BuiMenuNavRspBO rspBO = new BuiMenuNavRspBO();
		rspBO.setMenulist(menuTree);
		// Codes are joined with "|" in HashSet order, so their order is not fixed. An empty set
		// gives an empty string.
		rspBO.setPermissions(StringUtils.join(permissions, "|"));
		ResultT<BuiMenuNavRspBO> resultT = new ResultT<BuiMenuNavRspBO>();
		resultT.setMsgCod("SCM00000");
		resultT.setData(rspBO);
		return resultT;
	}
}
