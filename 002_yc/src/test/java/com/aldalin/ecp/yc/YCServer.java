/*
 * Runs a Jetty server whose single servlet turns each request into a fresh message, runs the menu
 * service on it and writes the message body as XML. The database wrapper is built once in start
 * and shared by every request. start returns the running server so callers can add servlets or
 * read its port.
 */
package com.aldalin.ecp.yc;

import com.hisun.database.HiDataBaseUtil;
import com.hisun.exception.HiException;
import com.hisun.hilib.HiATLParam;
import com.hisun.message.HiMessage;
import com.hisun.message.HiMessageContext;

import java.io.IOException;
import java.net.InetSocketAddress;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * 示例宿主：代替 Hisun 平台，只做宿主的部分。
 * 每个请求建一个报文（报文头 _WEB_REQUEST 为该请求），带 operNo（及 operId）时先登录该操作员，
 * 再调用 YCATC.menuService，以 ETF 报文体应答。
 * 用法：YCServer 端口 JDBC_URL（在 002_yc 目录下运行，web 资源取自 src/main/webapp）
 */
public class YCServer extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private HiDataBaseUtil dataBaseUtil;

	public YCServer(HiDataBaseUtil dataBaseUtil) {
		this.dataBaseUtil = dataBaseUtil;
	}

	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		HiMessage msg = new HiMessage();
		msg.setHeadItem("_WEB_REQUEST", request);
		// 代替平台的登录交易
		if (request.getParameter("operNo") != null) {
			BuiOperDTO oper = new BuiOperDTO();
			oper.setOperNo(request.getParameter("operNo"));
			oper.setOperId(request.getParameter("operId"));
			OperSession.setLoginOperInf(msg, oper);
		}
		try {
			new YCATC().menuService(new HiATLParam(), new HiMessageContext(msg, dataBaseUtil));
		} catch (HiException e) {
			throw new ServletException(e);
		}
		response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().print(msg.getETFBody());
	}

	public static Server start(int port, String jdbcUrl) throws Exception {
		// Sessions are enabled, and the tests rely on a login made by one request lasting for
		// later requests that carry the same cookie.
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setResourceBase("src/main/webapp");
		context.addServlet(new ServletHolder(new YCServer(new HiDataBaseUtil(jdbcUrl))), "/*");
		Server server = new Server(new InetSocketAddress("127.0.0.1", port));
		server.setHandler(context);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), args[1]).join();
	}
}
