/*
 * Resolves the logged-in user of a web service call from the web session and checks that user's
 * role. Each failed check ends the request by throwing WebApplicationException with a status. Both
 * managers must be set through the setters before either method is called.
 */
package com.calvevo.webmill.ws.manager.impl;

import com.calvevo.webmill.WebMillAuthenticatedWebSession;
import com.calvevo.webmill.managers.SettingsManager;
import com.calvevo.webmill.managers.UserManager;
import com.calvevo.webmill.ws.manager.UserSessionManager;
import com.sun.jersey.api.Responses;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.apache.wicket.authorization.strategies.role.Roles;

public class UserSessionManagerImpl implements UserSessionManager
{
	private SettingsManager settingsManager;

	private UserManager userManager;

	@Override
	public Long check(HttpServletRequest request)
	{
		// The session object is read from the servlet session under a fixed attribute. A missing
		// one answers 404 and a session without a user answers 401.
		final WebMillAuthenticatedWebSession session = (WebMillAuthenticatedWebSession) request.getSession().getAttribute("wicket:webMill:session");
		if( session == null )
		{
			throw new WebApplicationException(Responses.notFound().entity("Session expired").build());
		}
		Long userId;
		if( (userId = session.getUserId()) == null )
		{
			throw new WebApplicationException(Response.status(401).entity("User not logged in").build());
		}

		// when tasks assignment is disabled the user can't assign a task; the export is no task
		if( settingsManager.taskAssignmentDisabled() && !"/export".equals( request.getPathInfo() ) )
		{
			throw new WebApplicationException(Responses.notFound().entity("Task assignment disabled").build());
		}
		return userId;
	}

	public void checkAdminRole(Long userId)
	{
		Roles roles = userManager.getRoles(userId);
		// Only a role named ADMIN passes, and any other set of roles ends the request with 403.
		if( !roles.contains("ADMIN") )
		{
			throw new WebApplicationException(Response.status(403).build());
		}
	}

	public void setSettingsManager(SettingsManager settingsManager)
	{
		this.settingsManager = settingsManager;
	}

	public void setUserManager(UserManager userManager)
	{
		this.userManager = userManager;
	}
}
