/*
 * Checked marker exception declared by UserManager.changePassword for a rejected password.
 */
package com.calvevo.webmill.managers.exceptions;

public class IncorrectPasswordException extends Exception {

	private static final long serialVersionUID = 1L;

}
