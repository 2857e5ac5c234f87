/*
 * Lets an administrator load slices and tasks for the slice named by subject, volume and slice
 * number in the path. Every endpoint first calls checkAuthorized, which reads HTTP Basic
 * credentials from the request headers rather than from the web session. A slice is created with
 * its orientation and then given its image and location image. A task is created from XML and
 * answers 201 with a URI under which its prelabel and truth images are uploaded.
 */
package com.calvevo.webmill.ws.resource;

import com.calvevo.webmill.common.xml.XmlUploadTask;
import com.calvevo.webmill.managers.SliceManager;
import com.calvevo.webmill.managers.TaskManager;
import com.calvevo.webmill.managers.UserManager;
import com.calvevo.webmill.managers.exceptions.ProjectNotExistException;
import com.calvevo.webmill.managers.exceptions.RegionNotExistException;
import com.calvevo.webmill.managers.exceptions.SliceNotExistException;
import com.calvevo.webmill.managers.exceptions.TaskNotExistException;
import com.sun.jersey.api.spring.Autowire;
import com.sun.jersey.core.util.Base64;

import java.net.URI;

import javax.ws.rs.Consumes;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wicket.authorization.strategies.role.Roles;

@Path( "/upload/{subjectId}/{volumeId}/{slice}" )
@Autowire
public class UploadResource
{
	private static final Log log = LogFactory.getLog( UploadResource.class );

	private SliceManager sliceManager;
	private TaskManager taskManager;
	private UserManager userManager;

	@PathParam( "subjectId" )
	private String subjectId;

	@PathParam( "volumeId" )
	private String volumeId;

	@PathParam( "slice" )
	private Integer sliceInt;

	@Context
	private HttpHeaders headers;

	@PUT
	@Path( "/uploadSlice" )
	@Consumes( "text/plain" )
	public Response createSlice( String orientation )
	{
		// The body of this request is the orientation text, which is passed on unchanged with the
		// three path values.
		checkAuthorized();

		log.debug( "Create slice: subjectId[" + subjectId + "], volumeId[" + volumeId + "], Slice[" + sliceInt + "]" );

		sliceManager.createSlice( subjectId, volumeId, sliceInt, orientation );
		log.debug( "ok" );
		return Response.ok().build();
	}

	@PUT
	@Path( "/putImage" )
	@Consumes( "image/png" )
	public Response putSliceImage( byte[] image ) throws SliceNotExistException
	{
		checkAuthorized();

		log.debug( "Put slice image: subjectId[" + subjectId + "], volumeId[" + volumeId + "], Slice[" + sliceInt + "]" );

		// An unknown slice throws SliceNotExistException out of this method, so createSlice must
		// have run first for these path values.
		sliceManager.putImage( subjectId, volumeId, sliceInt, image );
		log.debug( "ok" );
		return Response.ok().build();
	}

	@PUT
	@Path( "/putLocationImage" )
	@Consumes( "image/png" )
	public Response putSliceLocationImage( byte[] image ) throws SliceNotExistException
	{
		checkAuthorized();

		log.debug( "Put location image: subjectId[" + subjectId + "], volumeId[" + volumeId + "], Slice[" + sliceInt + "]" );

		sliceManager.putLocationImage( subjectId, volumeId, sliceInt, image );

		log.debug( "ok" );

		return Response.ok().build();
	}

	@PUT
	@Path( "/uploadTask" )
	@Consumes( "application/xml" )
	public Response createTask( XmlUploadTask xmlTask, @Context UriInfo uriInfo ) throws SliceNotExistException,
	ProjectNotExistException, RegionNotExistException
	{
		checkAuthorized();

		log.debug( "Create task: subjectId[" + subjectId + "], volumeId[" + volumeId + "], Slice[" + sliceInt + "]" );
		log.debug( "XmlUploadTask: " + xmlTask.getProbabilityMin() + "-" + xmlTask.getProbabilityMax() );

		String guid = taskManager.createTask( subjectId, volumeId, sliceInt, xmlTask );
		log.debug( "ok" );
		// The task guid is appended to this request's path, giving .../uploadTask/{guid}, the
		// prefix that the prelabel and truth uploads below take.
		URI uri = uriInfo.getAbsolutePathBuilder().path( guid ).build();
		return Response.created( uri ).build();
	}

	@PUT
	@Path( "/uploadTask/{guid}/prelabel" )
	@Consumes( "image/png" )
	public Response putPrelabelImage( byte[] image, @PathParam( "guid" ) String guid ) throws TaskNotExistException
	{
		checkAuthorized();

		log.debug( "Put prelabel image: subjectId[" + subjectId + "], volumeId[" + volumeId + "], Slice[" + sliceInt
				+ "]" );
		log.debug( "Task: " + guid );

		// The task is found by guid only, and the subject, volume and slice in the path are just
		// logged.
		taskManager.putPrelabelImage( guid, image );

		log.debug( "ok" );

		return Response.ok().build();
	}

	@PUT
	@Path( "/uploadTask/{guid}/truth" )
	@Consumes( "image/png" )
	public Response putTruthImage( byte[] image, @PathParam( "guid" ) String guid ) throws TaskNotExistException
	{
		checkAuthorized();

		log.debug( "Put truth image: subjectId[" + subjectId + "], volumeId[" + volumeId + "], Slice[" + sliceInt
				+ "]" );
		log.debug( "Task: " + guid );

		taskManager.putTruthImage( guid, image );

		log.debug( "ok" );

		return Response.ok().build();
	}

	private void checkAuthorized()
	{
		// Only the first authorization header value is read. Its first six characters are dropped
		// as the Basic prefix without being compared.
		String auth = headers.getRequestHeader( "authorization" ).get( 0 );
		auth = auth.substring( "Basic ".length() );
		// the password itself may contain ':'
		String values[] = new String( Base64.base64Decode( auth ) ).split( ":", 2 );
		// Splitting at most once keeps any further colons in the password, so bob:a:b gives user
		// bob and password a:b.
		String username = values[0];
		String password = values[1];

		Long userId = userManager.authenticate( username, password );
		if( userId == null )
		{
			// Credentials that do not authenticate answer 404, while valid credentials of a user
			// without ADMIN answer 403.
			throw new WebApplicationException( Response.status( 404 ).build() );
		}

		Roles roles = userManager.getRoles( userId );
		if( !roles.contains( "ADMIN" ) )
		{
			throw new WebApplicationException( Response.status( 403 ).build() );
		}
	}

	public void setSliceManager( SliceManager sliceManager )
	{
		this.sliceManager = sliceManager;
	}

	public void setTaskManager( TaskManager taskManager )
	{
		this.taskManager = taskManager;
	}

	public void setUserManager( UserManager userManager )
	{
		this.userManager = userManager;
	}
}
