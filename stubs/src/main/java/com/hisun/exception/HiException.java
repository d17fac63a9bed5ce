package com.hisun.exception;

/**
 * 替身：Hisun 平台的异常类，只含本项目调用的成员。
 */
public class HiException extends Exception {
	private static final long serialVersionUID = 1L;

	public HiException(Throwable cause) {
		super(cause);
	}
}
