/*
 * A checked exception that carries only a message and reports update failures.
 */
package com.valnovik.component.updater.exception;

public class UpdateException extends Exception {
	
	public UpdateException(String detailMessage) {
		super(detailMessage);
	}
	
}
