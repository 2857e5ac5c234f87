package com.calvevo.webmill.ws.manager;

import javax.servlet.http.HttpServletRequest;

/**
 * Login and role checks shared by the REST resources.
 */
public interface UserSessionManager
{
	/*
	 * Returns logged userId. 
	 */
	Long check(HttpServletRequest request);

	/*
	 * Checks if the supplied user has admin role. Raises 403 if not 
	 */
	void checkAdminRole(Long userId);

}
