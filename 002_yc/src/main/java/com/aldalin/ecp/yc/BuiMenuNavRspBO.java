/*
 * Holds the navigation response, which is the pruned menu tree plus the granted permission codes
 * already joined into a single string.
 */
package com.aldalin.ecp.yc;

import java.util.List;

public class BuiMenuNavRspBO {
	private List<BuiMenuDTO> menulist;
	private String permissions;

	public List<BuiMenuDTO> getMenulist() {
		return menulist;
	}

	public void setMenulist(List<BuiMenuDTO> menulist) {
		this.menulist = menulist;
	}

	public String getPermissions() {
		return permissions;
	}

	public void setPermissions(String permissions) {
		this.permissions = permissions;
	}
}
