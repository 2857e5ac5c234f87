/*
 * Checked marker exception declared by UserManager for lookups of unknown users.
 */
package com.calvevo.webmill.managers.exceptions;

public class UserNotExistException extends Exception {

	private static final long serialVersionUID = 1L;

	public UserNotExistException() {
	}

}
