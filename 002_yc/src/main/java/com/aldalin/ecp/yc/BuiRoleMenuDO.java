/*
 * Holds one role-to-menu link row, filled through its setters by column-name mapping from a query
 * joining role menus to operator roles.
 */
package com.aldalin.ecp.yc;

public class BuiRoleMenuDO {
    private Long id;
    private Long roleId;
    private String menuId;
    private String reqId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        // BeanUtils copies row values through these setters, so a null id column is stored as 0;
        // the role id setter does the same.
        this.id = (id == null ? 0L : id);
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = (roleId == null ? 0L : roleId);
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = (reqId == null ? "" : reqId.trim());
    }
}
