/*
 * Checked exception that wraps the underlying cause of an analytics fetch failure.
 */
package com.calvevo.webmill.managers.exceptions;

public class GoogleAnalyticsManagerException extends Exception {

	private static final long serialVersionUID = 1L;

	public GoogleAnalyticsManagerException(Throwable cause) {
		super(cause);
	}

	
}
