/*
 * Checked marker exception declared by TaskManager.createTask for an unknown region.
 */
package com.calvevo.webmill.managers.exceptions;

public class RegionNotExistException extends Exception {

	private static final long serialVersionUID = 1L;

}
