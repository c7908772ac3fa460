/*
 * Checked exception; callers must catch or declare it, message only.
 */
package com.zenbenor.icon.exception;

public class ApkParseException extends Exception{
	
	public ApkParseException(String message){
		super(message);
	}
	
}
