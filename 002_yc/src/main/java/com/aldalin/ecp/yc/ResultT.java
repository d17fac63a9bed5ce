/*
 * Pairs a message code with a typed payload; the code has no getter.
 */
package com.aldalin.ecp.yc;

public class ResultT<T> {
	private String msgCod;
	private T data;

	public void setMsgCod(String msgCod) {
		this.msgCod = msgCod;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
