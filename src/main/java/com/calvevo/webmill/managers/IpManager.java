/*
 * Checks whether an IP string or a request is allowed, and records a notification email.
 */
package com.calvevo.webmill.managers;

import org.apache.wicket.Request;

public interface IpManager {
	boolean isAllowed(String ip);

	boolean isAllowed(Request request);

	void addNotification(String email, Request request);
}
