/*
 * Reads menu definitions from /WEB-INF/conf/menu.xml into a flat list, links the list into a tree
 * by parent id, and prunes the tree against a set of authorised menu ids. The list starts with a
 * fixed entry "00", and top-level XML nodes get parent "00", so they link under that entry.
 * convertTree2Plat flattens a tree back into a list.
 */
package com.aldalin.ecp.yc;

import com.hisun.message.HiMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class PUBUtils {

	public static List<BuiMenuDTO> loadMenu(HiMessage msg) {
		List<BuiMenuDTO> menuDOList = new ArrayList<BuiMenuDTO>();
		BuiMenuDTO menu = new BuiMenuDTO();
		menu.setMenuId("00");
		menu.setIcon("shouye");
		menu.setName("菜单");
		menuDOList.add(menu);
		try {
			HttpServletRequest request = OperSession.getRequest(msg);
			String path = request.getSession().getServletContext().getRealPath("/WEB-INF/conf/menu.xml");
			SAXReader saxReader = new SAXReader();
			Document document = saxReader.read(path);
			Element rootElement = document.getRootElement();
			walkMenuTree(null, rootElement, menuDOList);
			return menuDOList;
		} catch (Exception e) {
			// Any failure, including a missing request or an unreadable file, is rethrown as
			// IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}

	}

	public static List<BuiMenuDTO> convertTree2Plat(List<BuiMenuDTO> menuDOList, List<BuiMenuDTO> resultList) {
		for (BuiMenuDTO menuDTO : menuDOList) {
			// Children are added before their parent, so the order is post-order: A with children
			// B and C gives B, C, A.
			if (!menuDTO.getList().isEmpty()) {
				convertTree2Plat(menuDTO.getList(), resultList);
			}
			resultList.add(menuDTO);
		}
		return resultList;
	}

	/**
	 * Prunes the list in place and returns true if any entry at this level was kept. Entries with
	 * an empty child list count as leaves and are kept only if their id is authorised. A branch is
	 * removed when nothing under it is kept. Authorised buttons add their non-empty code to
	 * permissions and are then removed, but they still count as kept. So a branch whose only
	 * granted children are buttons remains, with an empty list.
	 */
	public static boolean menuAuthProc(List<BuiMenuDTO> menuList, Set<String> authMenuIdSet, Set<String> permissions) {
		Iterator<BuiMenuDTO> iter = menuList.iterator();
		boolean flag = false;
		while (iter.hasNext()) {
			BuiMenuDTO menu = iter.next();
			if (!menu.getList().isEmpty()) {
				List<BuiMenuDTO> subMenus = menu.getList();
				boolean subResult = menuAuthProc(subMenus, authMenuIdSet, permissions);
				if (!subResult) {
					iter.remove();
				} else {
					flag = subResult;
				}
				continue;
			}
			boolean matched = authMenuIdSet.contains(menu.getMenuId());
			if (!matched) {
				iter.remove();
				continue;
			}
			if ("button".equals(menu.getType())) {
				if (StringUtils.isNotEmpty(menu.getPerms())) {
					permissions.add(menu.getPerms());
				}
				iter.remove();
			}
			flag = matched;
		}

		return flag;
	}

	/**
	 * Same pruning without the button step: authorised buttons stay in the tree and no permission
	 * codes are collected.
	 */
	public static boolean menuAuthProc1(List<BuiMenuDTO> menuList, Set<String> authMenuIdSet, Set<String> permissions) {
		Iterator<BuiMenuDTO> iter = menuList.iterator();
		boolean flag = false;
		while (iter.hasNext()) {
			BuiMenuDTO menu = iter.next();
			if (!menu.getList().isEmpty()) {
				List<BuiMenuDTO> subMenus = menu.getList();
				boolean subResult = menuAuthProc1(subMenus, authMenuIdSet, permissions);
				if (!subResult) {
					iter.remove();
				} else {
					flag = subResult;
				}
				continue;
			}
			boolean matched = authMenuIdSet.contains(menu.getMenuId());
			if (!matched) {
				iter.remove();
				continue;
			}
			flag = matched;
		}

		return flag;
	}

	public static List<BuiMenuDTO> convertMenuTree(List<BuiMenuDTO> menuList) {
		List<BuiMenuDTO> menuDOList = new ArrayList<BuiMenuDTO>();
		for (BuiMenuDTO menu : menuList) {
			// A parent must appear earlier in the list than its children, because it is searched
			// only among nodes already linked. walkMenuTree's pre-order output meets this rule. An
			// unknown parent id makes getMenuNode return null, and the add then throws
			// NullPointerException.
			if (menu.getParentId() == null) {
				menuDOList.add(menu);
			} else {
				BuiMenuDTO parentMenu = getMenuNode(menuDOList, menu.getParentId());
				parentMenu.getList().add(menu);
			}
		}
		return menuDOList;
	}

	/**
	 * Searches depth-first through the list and every nested child list, and returns the first
	 * menu with this id, or null.
	 */
	private static BuiMenuDTO getMenuNode(List<BuiMenuDTO> menuList, String id) {
		for (BuiMenuDTO menu : menuList) {
			if (id.equals(menu.getMenuId())) {
				return menu;
			}
			if (!menu.getList().isEmpty()) {
				menu = getMenuNode(menu.getList(), id);
				if (menu != null) {
					return menu;
				}
			}
		}
		return null;
	}

	private static List<BuiMenuDTO> walkMenuTree(Element parentElement, Element childElement, List<BuiMenuDTO> menuDOList) {
		// Adds one menu per "node" element in document order, each followed at once by its
		// descendants. A missing permission attribute falls back to the node's id.
		Iterator iter = childElement.elementIterator("node");
		// 遍历节点
		while (iter.hasNext()) {
			Element element = (Element) iter.next();
			BuiMenuDTO menuDO = new BuiMenuDTO();
			menuDO.setMenuId(element.attributeValue("id"));
			if (parentElement != null) {
				menuDO.setParentId(parentElement.attributeValue("id"));
			} else {
				menuDO.setParentId("00");
			}
			menuDO.setIcon(element.attributeValue("icon"));
			menuDO.setName(element.attributeValue("label"));
			menuDO.setPerms(element.attributeValue("permission"));
			if (StringUtils.isEmpty(menuDO.getPerms())) {
				menuDO.setPerms(menuDO.getMenuId());
			}
			menuDO.setType(element.attributeValue("type"));
			menuDO.setUrl(element.attributeValue("url"));
			menuDOList.add(menuDO);
			Iterator iter1 = element.elementIterator("node");
			if (iter1.hasNext()) {
				// Passing the element as both arguments makes it the parent of the next level.
				walkMenuTree(element, element, menuDOList);
			}
		}
		return menuDOList;
	}
}
