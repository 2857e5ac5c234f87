/*
 * Checked marker exception declared by UserManager.verifyUser for an account that is already
 * verified.
 */
package com.calvevo.webmill.managers.exceptions;

public class UserAlreadyVerifiedException extends Exception {

	private static final long serialVersionUID = 1L;

}
