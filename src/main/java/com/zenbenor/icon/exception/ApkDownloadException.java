/*
 * Checked exception that only hands its message to Exception.
 */
package com.zenbenor.icon.exception;

public class ApkDownloadException extends Exception{
	
	public ApkDownloadException(String message){
		super(message);
	}
	
}
