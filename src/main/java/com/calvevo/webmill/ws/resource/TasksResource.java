/*
 * Hands a logged-in user a task for a project, region and example-trial flag taken from the path,
 * described as XML. The task manager picks the task, and this class only copies its guid, notes,
 * region title and slice guids into an XmlTask. It adds the user id, which is the id that the
 * result PUTs in TaskResource later compare with the session user.
 */
package com.calvevo.webmill.ws.resource;

import com.calvevo.webmill.common.xml.XmlTask;
import com.calvevo.webmill.domain.Region;
import com.calvevo.webmill.domain.Slice;
import com.calvevo.webmill.domain.Task;
import com.calvevo.webmill.managers.TaskManager;
import com.calvevo.webmill.managers.exceptions.TaskNotExistException;
import com.calvevo.webmill.ws.manager.UserSessionManager;
import com.sun.jersey.api.spring.Autowire;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path( "/tasks/{projectId}/{regionId}/{exampleTrial}" )
@Autowire
public class TasksResource
{
	private static final Log log = LogFactory.getLog( TasksResource.class );

	@Context
	private HttpServletRequest request;

	@PathParam( "projectId" )
	private Long projectId;

	@PathParam( "regionId" )
	private Long regionId;

	@PathParam( "exampleTrial" )
	private Boolean exampleTrial;

	private TaskManager taskManager;

	private UserSessionManager userSessionManager;

	@GET
	@Produces( "application/xml" )
	public XmlTask getTask()
	{
		// check current logged in user
		Long userId = userSessionManager.check( request );

		XmlTask xmlTask = new XmlTask();

		Task task = null;
		try
		{
			task = taskManager.getTask( projectId, regionId, exampleTrial );
		}
		catch( TaskNotExistException e )
		{
			// A task is expected to exist for these values, so its absence answers 500 rather than
			// 404.
			throw new WebApplicationException( Response.serverError().entity(
					"Database inconsistency error. No task found" ).build() );
		}

		Region region = task.getRegion();

		xmlTask.setRegionName( region.getTitle() );
		xmlTask.setTaskId( task.getGuid() );
		xmlTask.setTaskDescription( task.getNotes() );
		xmlTask.setSlice( task.getSlice().getGuid() );

		// The neighbouring slices are optional. Their guids are set only when present, and
		// otherwise those XmlTask fields keep their defaults.
		Slice previousSlice = task.getPreviousSlice();
		if( previousSlice != null )
		{
			xmlTask.setPreviousSlice( previousSlice.getGuid() );
		}
		Slice nextSlice = task.getNextSlice();
		if( nextSlice != null )
		{
			xmlTask.setNextSlice( nextSlice.getGuid() );
		}
		// Only a flag is sent, not the mask, and the mask itself is fetched from
		// /task/{guid}/initial.
		if( task.getInitialMask() != null )
		{
			xmlTask.setInitialMask( true );
		}
		xmlTask.setUserId( userId );
		log.debug( "Assign task " + task.getId() + " for user " + userId );
		return xmlTask;
	}

	public void setTaskManager( TaskManager taskManager )
	{
		this.taskManager = taskManager;
	}

	public void setUserSessionManager( UserSessionManager userSessionManager )
	{
		this.userSessionManager = userSessionManager;
	}

}
