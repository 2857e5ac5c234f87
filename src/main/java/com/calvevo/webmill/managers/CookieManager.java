/*
 * Contract for writing, reading and removing the remember-me login cookies on Wicket requests and
 * responses, each keyed by username, series and token.
 */
package com.calvevo.webmill.managers;

import org.apache.wicket.Request;
import org.apache.wicket.Response;

public interface CookieManager {
	public void removeRememberMeCookies(Request request, Response response);

	public void addRememberMeCookies(Request request, Response response, String username, String series, String token);

	public String getRememberMeCookies(Request request, Response response);
}
