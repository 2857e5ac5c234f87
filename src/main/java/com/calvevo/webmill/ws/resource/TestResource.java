/*
 * Answers GET /test with the number of records the analytics manager returns, for example "Size:3"
 * for three records. A GoogleAnalyticsManagerException from the manager propagates out of the
 * method.
 */
package com.calvevo.webmill.ws.resource;

import com.calvevo.webmill.managers.GoogleAnalyticsManager;
import com.calvevo.webmill.managers.exceptions.GoogleAnalyticsManagerException;
import com.calvevo.webmill.ui.models.GoogleAnalyticsModel;
import com.sun.jersey.api.spring.Autowire;
import com.sun.jersey.api.spring.AutowireMode;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * BY_NAME mode fills googleAnalyticsManager by matching the setter's property name to a bean name.
 */
@Path( "/test" )
@Autowire( mode = AutowireMode.BY_NAME )
public class TestResource
{
	private static final Log log = LogFactory.getLog( TestResource.class );

	private GoogleAnalyticsManager googleAnalyticsManager;

	@GET
	public String test() throws GoogleAnalyticsManagerException
	{
		List<GoogleAnalyticsModel> data = googleAnalyticsManager.getData();
		return "Size:" + data.size();
	}

	public void setGoogleAnalyticsManager( GoogleAnalyticsManager googleAnalyticsManager )
	{
		this.googleAnalyticsManager = googleAnalyticsManager;
	}

}
