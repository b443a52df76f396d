/*
 * Lists the outcome codes a transaction can report, starting with success.
 */
package com.calnezo.support.transaction;

public enum ResultCode {

	/**
	 * 成功
	 */
	SUCCESS,

	NETWORK_ERR,
	
  

	SERVICE_FAIL,

	PROTOCOL_PARSER_ERR,

	/**
	 * 会话超时
	 */
	SESSION_INVALID,

	FAIL_SYS_HSF_TIMEOUT
}
