/*
 * Checked marker exception declared by TaskManager.createTask for an unknown project.
 */
package com.calvevo.webmill.managers.exceptions;

public class ProjectNotExistException extends Exception {

	private static final long serialVersionUID = 1L;

}
