-- 操作员角色
create table bui_oper_role (
	oper_id varchar(32) not null,
	role_id bigint not null,
	primary key (oper_id, role_id)
);

-- 角色菜单权限
create table bui_role_menu (
	id bigint not null primary key,
	role_id bigint not null,
	menu_id varchar(32) not null,
	req_id varchar(32)
);
