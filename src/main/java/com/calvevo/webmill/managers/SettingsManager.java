/*
 * Exposes two settings: a task-assignment switch and a REST path.
 */
package com.calvevo.webmill.managers;

public interface SettingsManager {

	boolean taskAssignmentDisabled();
	
	String getRestPath();

}
