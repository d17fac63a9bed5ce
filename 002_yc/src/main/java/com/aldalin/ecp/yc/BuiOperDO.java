/*
 * Plain mutable bean for an operator's id and number, both null until set.
 */
package com.aldalin.ecp.yc;

public class BuiOperDO {
	private String operId;
	private String operNo;

	public String getOperId() {
		return operId;
	}

	public void setOperId(String operId) {
		this.operId = operId;
	}

	public String getOperNo() {
		return operNo;
	}

	public void setOperNo(String operNo) {
		this.operNo = operNo;
	}
}
