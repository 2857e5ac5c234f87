/*
 * Checked marker exception declared by ResultManager.addResultImage for a repeated upload.
 */
package com.calvevo.webmill.managers.exceptions;

public class ResultImageAlreadyUploadedException extends Exception {

	private static final long serialVersionUID = 1L;

}
