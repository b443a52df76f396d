/*
 * Defines a checked exception that carries only a message.
 */
package com.calnezo.support.transaction;

public class ProtocolParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProtocolParseException(String msg){
		super(msg);
	}
}
