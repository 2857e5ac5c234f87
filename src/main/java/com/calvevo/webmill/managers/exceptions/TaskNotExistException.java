/*
 * Checked marker exception declared by the result and task managers for unknown tasks.
 */
package com.calvevo.webmill.managers.exceptions;

public class TaskNotExistException extends Exception {

	private static final long serialVersionUID = 1L;

}
