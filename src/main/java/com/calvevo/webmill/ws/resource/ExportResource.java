/*
 * Serves a spreadsheet download at /export to an administrator. The caller must first pass the
 * session check and then the admin check, and only then is the workbook built. It is built before
 * any header is set, so a failure there leaves no download header behind. The workbook is written
 * to the body later, through StreamingOutput.
 */
package com.calvevo.webmill.ws.resource;

import com.calvevo.webmill.managers.ExportManager;
import com.calvevo.webmill.ws.manager.UserSessionManager;
import com.sun.jersey.api.spring.Autowire;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.StreamingOutput;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.ss.usermodel.Workbook;

@Path( "/export" )
@Autowire
public class ExportResource
{
	private static final Log log = LogFactory.getLog( ExportResource.class );

	@Context
	private HttpServletRequest request;

	@Context
	private HttpServletResponse response;

	private UserSessionManager userSessionManager;

	private ExportManager exportManager;

	@GET
	@Produces( "application/vnd.ms-excel" )
	public StreamingOutput getUsersXLS() throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, IOException
	{
		// The session check lets this path through even while task assignment is disabled, as long
		// as the request's path info is exactly /export.
		Long userId = userSessionManager.check( request );
		userSessionManager.checkAdminRole( userId );

		log.debug( "Export to xls" );
		final Workbook exportData = exportManager.exportData();

		response.setHeader( "Pragma", "public" );
		response.setHeader( "Cache-Control", "post-check=0, pre-check=0" );
		// The attachment disposition makes a browser save the body as export.xls instead of
		// showing it.
		response.setHeader( "Content-Disposition", "attachment; filename=export.xls" );
		response.setHeader( "X-Download-Options", "noopen" );
		response.setHeader( "X-Content-Type-Options", "nosniff" );
		response.setHeader( "Content-Transfer-Encoding", "binary" );

		StreamingOutput streamingOutput = new StreamingOutput()
		{
			public void write( OutputStream out ) throws IOException, WebApplicationException
			{
				// Runs when the response body is written, after this method has returned, and uses
				// the workbook captured above.
				exportData.write( out );
			}
		};
		return streamingOutput;
	}

	public void setUserSessionManager( UserSessionManager userSessionManager )
	{
		this.userSessionManager = userSessionManager;
	}

	public void setExportManager( ExportManager exportManager )
	{
		this.exportManager = exportManager;
	}
}
