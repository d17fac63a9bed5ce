/*
 * Runs MenuService and writes its response data into the current message's ETF body, returning 0
 * when no exception is thrown.
 */
package com.aldalin.ecp.yc;

import com.hisun.exception.HiException;
import com.hisun.hilib.HiATLParam;
import com.hisun.message.HiETF;
import com.hisun.message.HiMessage;
import com.hisun.message.HiMessageContext;

public class YCATC {
	public int menuService(HiATLParam atlParam, HiMessageContext msgCtx) throws HiException {
		HiMessage msg = msgCtx.getCurrentMsg();
		HiETF root = msg.getETFBody();

		MenuService menuService = new MenuService();
		ResultT<BuiMenuNavRspBO> resultT = menuService.execute(msgCtx);
		ETFUtils.beanToETF(root, resultT.getData());
		return 0;
	}

}
