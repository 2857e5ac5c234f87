/*
 * Checked marker exception declared by ResultManager.addResultImage for an unknown result.
 */
package com.calvevo.webmill.managers.exceptions;

public class ResultNotExistException extends Exception {

	private static final long serialVersionUID = 1L;

}
