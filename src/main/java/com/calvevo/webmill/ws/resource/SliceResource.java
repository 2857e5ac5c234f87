/*
 * Returns the main image or the localizer image of one slice, chosen by the guid in the path. Both
 * endpoints go through getSlice, which runs the session check and then the lookup. An unknown guid
 * answers 404, and no image is sent without a logged-in user.
 */
package com.calvevo.webmill.ws.resource;

import com.calvevo.webmill.domain.Slice;
import com.calvevo.webmill.managers.SliceManager;
import com.calvevo.webmill.ws.manager.UserSessionManager;
import com.sun.jersey.api.Responses;
import com.sun.jersey.api.spring.Autowire;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

@Path("/slice/{guid}")
@Autowire
public class SliceResource
{

	@Context
	private HttpServletRequest request;

	@PathParam("guid")
	private String guid;

	private SliceManager sliceManager;

	private UserSessionManager userSessionManager;

	@GET
	@Path("/image")
	@Produces(
	{ "image/png", "image/jpg", "image/gif" })
	public Response getImage()
	{
		return Response.ok(getSlice().getImageData()).build();
	}

	@GET
	@Path("/location")
	@Produces(
	{ "image/png", "image/jpg", "image/gif" })
	public Response getLocation()
	{
		return Response.ok(getSlice().getLocalizerImage()).build();
	}

	private Slice getSlice()
	{
		// The user id is not used, and the call matters only for the exceptions it throws,
		// including the 404 while task assignment is disabled.
		userSessionManager.check(request);
		Slice slice = sliceManager.getSlice(guid);
		if( slice == null )
		{
			throw new WebApplicationException(Responses.notFound().entity("Incorrect slice guid").build());
		}
		return slice;
	}

	public void setSliceManager(SliceManager sliceManager)
	{
		this.sliceManager = sliceManager;
	}

	public void setUserSessionManager(UserSessionManager userSessionManager)
	{
		this.userSessionManager = userSessionManager;
	}

}
