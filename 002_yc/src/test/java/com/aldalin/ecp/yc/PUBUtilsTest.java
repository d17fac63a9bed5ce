/*
 * Builds a menu tree, with A over B and D and the button C under B, then checks how the tree
 * flattens and how a set of granted buttons prunes it.
 */
package com.aldalin.ecp.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class PUBUtilsTest {

	private static BuiMenuDTO menu(String menuId, String parentId, String type) {
		BuiMenuDTO menu = new BuiMenuDTO();
		menu.setMenuId(menuId);
		menu.setParentId(parentId);
		menu.setType(type);
		// perms copies menuId so each entry's permission is easy to tell apart.
		menu.setPerms(menuId);
		return menu;
	}

	private static List<BuiMenuDTO> tree() {
		return PUBUtils.convertMenuTree(Arrays.asList(menu("A", null, null), menu("B", "A", null),
				menu("C", "B", "button"), menu("D", "A", null)));
	}

	private static List<String> ids(List<BuiMenuDTO> menus) {
		List<String> ids = new ArrayList<String>();
		for (BuiMenuDTO menu : menus) {
			ids.add(menu.getMenuId());
		}
		return ids;
	}

	@Test
	public void convertTree2PlatListsChildrenBeforeTheirParent() {
		// The order is depth-first, with each node coming after its children.
		assertEquals(Arrays.asList("C", "B", "D", "A"), ids(PUBUtils.convertTree2Plat(tree(), new ArrayList<BuiMenuDTO>())));
	}

	@Test
	public void menuAuthProc1KeepsGrantedButtons() {
		List<BuiMenuDTO> tree = tree();
		Set<String> permissions = new HashSet<String>();
		// Granting only C keeps C and its ancestors but drops D, and the permission set passed in
		// is expected to stay empty.
		assertTrue(PUBUtils.menuAuthProc1(tree, new HashSet<String>(Arrays.asList("C")), permissions));
		assertEquals(Arrays.asList("C", "B", "A"), ids(PUBUtils.convertTree2Plat(tree, new ArrayList<BuiMenuDTO>())));
		assertTrue(permissions.isEmpty());
	}
}
