/*
 * Starts the server over a fresh in-memory H2 database and fetches pages through URL connections.
 * A new CookieManager before each test gives that test its own session. An added /permissions
 * servlet checks that text set by one request is read back by the next in that session.
 */
package com.aldalin.ecp.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hisun.message.HiMessage;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URL;
import java.util.Scanner;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class YCServerTest {
	private static Server server;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		// The rows after the script are joined by escaped semicolons, which H2 reads as separate
		// INIT commands.
		server = YCServer.start(0, "jdbc:h2:mem:yc;INIT=RUNSCRIPT FROM 'src/main/resources/schema.sql'"
				+ "\\;insert into bui_oper_role values ('7', 1)"
				+ "\\;insert into bui_role_menu values (1, 1, '1002', null), (2, 1, '100101', 'r1'), (3, 2, '2001', null)");
		// 测试用：设置后在同一会话的后续请求中读取权限串
		((ServletContextHandler) server.getHandler()).addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
				HiMessage msg = new HiMessage();
				msg.setHeadItem("_WEB_REQUEST", request);
				if (request.getParameter("permissions") != null) {
					OperSession.setPermissions(msg, request.getParameter("permissions"));
				}
				response.getWriter().print(OperSession.getPermissions(msg));
			}
		}), "/permissions");
		// Port 0 was requested, so the bound port is read from the connector after start.
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Before
	public void newSession() {
		// Replacing the default cookie store drops earlier session cookies, so each test starts
		// logged out.
		CookieHandler.setDefault(new CookieManager());
	}

	private static String get(String path) throws IOException {
		Scanner in = new Scanner(new URL(base + path).openStream(), "UTF-8");
		// \A matches only at the start of input, so next() returns the whole body; an empty body
		// makes hasNext false and gives an empty string.
		String body = in.useDelimiter("\\A").hasNext() ? in.next() : "";
		in.close();
		return body;
	}

	@Test
	public void adminGetsEveryMenuAndButtonPermission() throws Exception {
		String body = get("/?operNo=T00001&operId=0");
		for (String id : new String[] {"00", "10", "1001", "1002", "20", "2001"}) {
			assertTrue(id, body.contains("<menu_id>" + id + "</menu_id>"));
		}
		assertTrue(body.contains("<name>操作员管理</name>"));
		assertFalse(body.contains("<menu_id>100101</menu_id>"));
		// Keeps only the text between the permissions tags, whose entries are separated by |.
		String permissions = body.replaceAll(".*<permissions>(.*)</permissions>.*", "$1");
		assertEquals(3, permissions.split("\\|").length);
		assertTrue(permissions.contains("oper:add") && permissions.contains("oper:del") && permissions.contains("200101"));
	}

	@Test
	public void operatorGetsOnlyGrantedMenusForTheSession() throws Exception {
		String body = get("/?operNo=O00007&operId=7");
		assertTrue(body.contains("<menu_id>1001</menu_id>"));
		assertTrue(body.contains("<menu_id>1002</menu_id>"));
		assertFalse(body.contains("<menu_id>20</menu_id>"));
		assertTrue(body.contains("<permissions>oper:add</permissions>"));
		// A request without operNo that returns the same body shows the login held through the
		// session cookie.
		assertEquals(body, get("/"));
	}

	@Test
	public void nobodyLoggedInGetsNoMenu() throws Exception {
		// With no session login, no menu nodes are added and permissions stays empty.
		assertEquals("<ROOT><permissions></permissions></ROOT>", get("/"));
	}

	@Test
	public void permissionsStayInTheSession() throws Exception {
		get("/permissions?permissions=oper:add|oper:del");
		assertEquals("oper:add|oper:del", get("/permissions"));
	}
}
