/*
 * Mutable bean for one menu entry, whose list holds its child entries, so these beans can form a
 * tree linked by menuId and parentId.
 */
package com.aldalin.ecp.yc;

import java.util.ArrayList;
import java.util.List;

public class BuiMenuDTO {
	private String menuId;
	private String parentId;
	private String name;
	private String icon;
	private String url;
	private String type;
	private String perms;
	/**
	 * Starts as an empty ArrayList, so children can be added to a new node at once; setList stores
	 * the given list itself, null included.
	 */
	private List<BuiMenuDTO> list = new ArrayList<BuiMenuDTO>();

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPerms() {
		return perms;
	}

	public void setPerms(String perms) {
		this.perms = perms;
	}

	public List<BuiMenuDTO> getList() {
		return list;
	}

	public void setList(List<BuiMenuDTO> list) {
		this.list = list;
	}
}
