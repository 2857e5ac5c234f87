/*
 * Checked marker exception declared by SliceManager and TaskManager for unknown slices.
 */
package com.calvevo.webmill.managers.exceptions;

public class SliceNotExistException extends Exception {

	private static final long serialVersionUID = 1L;

}
