/*
 * Checked exception with a message and no extra fields or cause.
 */
package com.zenbenor.icon.exception;

public class ApkInstallException extends Exception{
	
	public ApkInstallException(String message){
		super(message);
	}
	
}
