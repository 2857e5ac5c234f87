/*
 * Checked exception with no message or cause, used for duplicated email addresses.
 */
package com.calvevo.webmill.managers.exceptions;

public class DuplicatedEmailException extends Exception {

	public DuplicatedEmailException() {
		super();		
	}

	private static final long serialVersionUID = 1L;

}
