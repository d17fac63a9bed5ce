/*
 * Reads and writes operator data in the HTTP session of the servlet request carried in the message
 * header under "_WEB_REQUEST". Login stores the operator as "oper_inf" and permission strings go
 * under "permissions". Readers fall back to null, or to an empty operator, when no request or
 * session exists.
 */
package com.aldalin.ecp.yc;

import com.hisun.exception.HiException;
import com.hisun.message.HiMessage;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class OperSession {

	public static HttpSession getSession(HiMessage bizMessage) {
		HttpServletRequest httpServletRequest = getRequest(bizMessage);
		if (httpServletRequest == null) {
			return null;
		}
		return httpServletRequest.getSession();
	}

	public static HttpServletRequest getRequest(HiMessage bizMessage) {
		return (HttpServletRequest) bizMessage.getObjectHeadItem("_WEB_REQUEST");
	}

	public static void setLoginOperInf(HiMessage bizMessage, BuiOperDTO operDO) {
		HttpServletRequest request = getRequest(bizMessage);
		// The current session is discarded and a new one is created, so no attribute stored before
		// login carries over into the logged-in session.
		HttpSession session = request.getSession();
		if (session != null) {
			session.invalidate();
		}
		session = request.getSession(true);
		session.setAttribute("oper_inf", operDO);
	}

	public static BuiOperDTO getOperInf(HiMessage bizMessage) throws HiException {
		HttpServletRequest request = getRequest(bizMessage);
		if (request != null) {
			// Passing false means reading the operator never creates a session.
			HttpSession session = request.getSession(false);
			if (session != null) {
				Object operInf = session.getAttribute("oper_inf");
				if (operInf instanceof BuiOperDTO) {
					return (BuiOperDTO) operInf;
				}
			}
		}
		// When there is no request, no session, or no stored operator, an empty operator is
		// returned rather than null.
		return new BuiOperDTO();
	}

	public static String getOperNo() {
		return "";
	}

	public static void setPermissions(HiMessage bizMessage, String permissions) {
		HttpServletRequest request = getRequest(bizMessage);
		// Passing true creates a session if none exists, so permissions can be stored even before
		// login.
		HttpSession session = request.getSession(true);
		session.setAttribute("permissions", permissions);
	}

	public static String getPermissions(HiMessage bizMessage) {
		HttpSession session = getSession(bizMessage);
		if (session == null) {
			return null;
		}
		return (String) session.getAttribute("permissions");
	}
}
