/*
 * Serves the images of one task, chosen by the guid in the path, and receives a user's result for
 * it. A result arrives in two PUTs: the XML with time spent and metrics creates a result record
 * and answers 201 with its URI, and the image is then sent to that URI. Every endpoint first runs
 * the session check, and the two PUTs also require the logged-in user to be the one in the path.
 */
package com.calvevo.webmill.ws.resource;

import com.calvevo.webmill.common.xml.XmlTaskResult;
import com.calvevo.webmill.domain.ImageConst;
import com.calvevo.webmill.domain.Task;
import com.calvevo.webmill.managers.ResultManager;
import com.calvevo.webmill.managers.TaskManager;
import com.calvevo.webmill.managers.exceptions.ResultImageAlreadyUploadedException;
import com.calvevo.webmill.managers.exceptions.ResultNotExistException;
import com.calvevo.webmill.managers.exceptions.TaskNotExistException;
import com.calvevo.webmill.ws.manager.UserSessionManager;
import com.sun.jersey.api.Responses;
import com.sun.jersey.api.spring.Autowire;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path( "/task/{guid}" )
@Autowire
public class TaskResource
{
	private static final Log log = LogFactory.getLog( TaskResource.class );

	@Context
	private HttpServletRequest request;

	@PathParam( "guid" )
	private String guid;

	private TaskManager taskManager;

	private ResultManager resultManager;

	private UserSessionManager userSessionManager;

	@GET
	@Path( "/initial" )
	@Produces( { "image/png", "image/jpg", "image/gif" } )
	public Response getInitialMask()
	{
		userSessionManager.check( request );
		Task task = taskManager.getTask( guid );
		// An unknown guid is answered here with a 404 response rather than by throwing.
		if( task == null )
		{
			return Responses.notFound().entity( "Incorrect task guid" ).build();
		}
		return Response.ok( task.getInitialMask() ).build();
	}

	/**
	 * Returns the truth of the example
	 * 
	 * @return The truth of the example
	 */
	@GET
	@Path( "/truth" )
	@Produces( { "image/png", "image/jpg", "image/gif" } )
	public Response getTruthResult()
	{
		userSessionManager.check( request );
		Task task = taskManager.getTask( guid );
		if( task == null )
		{
			return Responses.notFound().entity( "Incorrect task guid" ).build();
		}
		// Only example tasks expose a truth image, so any other task answers 404 even when it has
		// one.
		if( !task.getExampleTrial() )
		{
			return Responses.notFound().entity( "Task is not example" ).build();
		}
		if( task.getTruthResult() == null )
		{
			return Response.serverError().entity( "Database inconsistency error. No truth result in the task" ).build();
		}
		// send the truth to the caller
		return Response.ok( task.getTruthResult() ).build();
	}

	@PUT
	@Path( "/result/{userid}" )
	@Consumes( "application/xml" )
	public Response putResult( XmlTaskResult xmlTaskResult, @PathParam( "userid" ) Long userId,
			@Context UriInfo uriInfo )
	{
		// check if current logged in user = userid
		if( !userSessionManager.check( request ).equals( userId ) )
		{
			// The Long from the path is compared by value with equals, so 401 follows only when
			// the ids differ. The session check may already have thrown 401 or 404 before this.
			return Response
					.status( 401 )
					.entity(
							"The user who started the task is not logged in now. You can try logging in with correct user account." )
					.build();
		}

		Long resultId = null;
		try
		{
			resultId = resultManager.addResult( userId, guid, xmlTaskResult.getTimespent(), xmlTaskResult.getMetrics() );
		}
		catch( TaskNotExistException e )
		{
			return Responses.notFound().entity( "Incorrect task guid" ).build();
		}
		// The new id is appended to this request's own path. A PUT to /task/abc/result/7 that
		// creates result 42 answers with /task/abc/result/7/42, which is the path the image PUT
		// below expects.
		URI uri = uriInfo.getAbsolutePathBuilder().path( resultId.toString() ).build();
		return Response.created( uri ).build();
	}

	@PUT
	@Path( "/result/{userid}/{resultid}" )
	@Consumes( { "image/png", "image/jpg", "image/gif" } )
	public Response putResult( byte[] imageResult, @PathParam( "userid" ) Long userId,
			@PathParam( "resultid" ) Long resultId )
	{
		// check if current logged in user = userid
		if( !userSessionManager.check( request ).equals( userId ) )
		{
			return Response
					.status( 401 )
					.entity(
							"The user who started the task is not logged in now. You can try logging in with correct user account." )
					.build();
		}

		// An image of exactly MAX_SIZE bytes is still accepted, and anything larger answers 501
		// before the result manager is called.
		if( imageResult.length > ImageConst.MAX_SIZE )
		{
			return Response.status( 501 ).build();
		}

		// A result accepts one image: an unknown result id answers 404 and a second upload answers
		// 409.
		try
		{
			resultManager.addResultImage( userId, resultId, imageResult );
		}
		catch( ResultNotExistException e )
		{
			return Responses.notFound().entity( "Incorrect result id" ).build();
		}
		catch( ResultImageAlreadyUploadedException e )
		{
			return Response.status( 409 ).entity( "Result image already uploaded" ).build();
		}

		return Response.ok().build();
	}

	public void setTaskManager( TaskManager taskManager )
	{
		this.taskManager = taskManager;
	}

	public void setResultManager( ResultManager resultManager )
	{
		this.resultManager = resultManager;
	}

	public void setUserSessionManager( UserSessionManager userSessionManager )
	{
		this.userSessionManager = userSessionManager;
	}

}
