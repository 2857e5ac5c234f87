/*
 * Fetches site statistics from the Google Analytics data export feed and turns them into one
 * GoogleAnalyticsModel per metric, each holding a value for the past year and one for the past
 * month. getData signs in with the configured username and password, builds a single DataQuery,
 * and takes two URLs from it that share an end date and differ only in start date. Both feeds are
 * fetched and their aggregate metrics printed, then the year and month values are paired by
 * position. All five setters must be called before getData, since every field goes into the
 * request.
 */
package com.calvevo.webmill.managers.impl;

import com.google.gdata.client.analytics.AnalyticsService;
import com.google.gdata.client.analytics.DataQuery;
import com.google.gdata.data.analytics.Aggregates;
import com.google.gdata.data.analytics.DataFeed;
import com.google.gdata.data.analytics.Metric;
import com.google.gdata.util.AuthenticationException;
import com.google.gdata.util.ServiceException;
import com.calvevo.webmill.managers.GoogleAnalyticsManager;
import com.calvevo.webmill.managers.exceptions.GoogleAnalyticsManagerException;
import com.calvevo.webmill.ui.models.GoogleAnalyticsModel;
import com.calvevo.webmill.utils.PeriodFormat;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GoogleAnalyticsManagerImpl implements GoogleAnalyticsManager {

	private static final Log log = LogFactory.getLog(GoogleAnalyticsManagerImpl.class);

	private String username;
	private String password;
	private String profileId;
	// where the service answers: the sign-in and the data feed
	private String protocol;
	private String domain;
	
	@Override
	public List<GoogleAnalyticsModel> getData() throws GoogleAnalyticsManagerException {
		    // Configure GA API.
		    AnalyticsService as = 
		        new AnalyticsService("gaExportAPI_acctSample_v1.0", protocol, domain);
		    // Built from the same protocol and domain as the service, so the sign-in and the data
		    // feed go to one host.
		    String baseUrl = protocol + "://" + domain + "/analytics/feeds/data";
		    
		    try {
		      as.setUserCredentials(username, password);
		    } catch (AuthenticationException e) {
		      log.error(e);
		      throw new GoogleAnalyticsManagerException(e);
		    }
		    
		    DataQuery query;
		    try {
				query = new DataQuery(new URL(baseUrl));
			} catch (MalformedURLException e) {
				log.error(e);
				throw new GoogleAnalyticsManagerException(e);
			}
		    // The profile id is sent with the "ga:" prefix, the form the feed's ids parameter
		    // expects.
		    query.setIds("ga:" + profileId);

		    // Set the metrics. 
		    query.setMetrics("ga:newVisits,ga:pageviews,ga:timeOnPage,ga:timeOnSite," +
		    		"ga:visitors,ga:visits");
		    
		    query.setMaxResults(100);

		    // Last year
		    Calendar c = Calendar.getInstance();
		    // Calendar.MONTH counts from 0, hence the +1, and format pads month and day to two
		    // digits so the string reads year-month-day with fixed widths.
		    String endDate = "" + c.get(Calendar.YEAR) + "-" +
		    		format(c.get(Calendar.MONTH) + 1) + "-" +
		    		format(c.get(Calendar.DAY_OF_MONTH)); 
		    log.debug("EndDate:" + endDate);
		    query.setEndDate(endDate);

		    c.add(Calendar.YEAR, -1);
		    String startDate = "" + c.get(Calendar.YEAR) + "-" +
		    	format(c.get(Calendar.MONTH) + 1) + "-" +
		    	format(c.get(Calendar.DAY_OF_MONTH)); 
		    log.debug("StartDate:" + startDate);
		    query.setStartDate(startDate);
		    // The URL is read here, before the start date is overwritten below, so yearUrl keeps
		    // the one-year range while the month URL reuses the same end date.
		    URL yearUrl = query.getUrl();
		    
		    // Last month
		    c = Calendar.getInstance();
		    // A fresh Calendar is taken because c was moved back a year above.
		    c.add(Calendar.MONTH, -1);
		    startDate = "" + c.get(Calendar.YEAR) + "-" +
		    format(c.get(Calendar.MONTH) + 1) + "-" +
		    format(c.get(Calendar.DAY_OF_MONTH)); 
		    log.debug("StartDate:" + startDate);
		    query.setStartDate(startDate);
		    URL monthUrl = query.getUrl();
		    
			log.debug(yearUrl.toString());
			log.debug(monthUrl.toString());
			
		    // Make the requests to the API.
			DataFeed yearFeed;
			DataFeed monthFeed;
			
		    // Both fetches share one try, so a failure on either one is logged and rethrown as
		    // GoogleAnalyticsManagerException, as the sign-in and URL errors above are.
		    try {
				yearFeed = as.getFeed(yearUrl, DataFeed.class);
			    monthFeed = as.getFeed(monthUrl, DataFeed.class);
			} catch (IOException e) {
				log.error(e);
				throw new GoogleAnalyticsManagerException(e);
			} catch (ServiceException e) {
				log.error(e);
				throw new GoogleAnalyticsManagerException(e);
			}

		    // Debugging
		    outputFeedAggregates(monthFeed);
		    outputFeedAggregates(yearFeed);

		    // Retrieve data
		    Aggregates aggregates = yearFeed.getAggregates();
		    List<Metric> yearMetrics = aggregates.getMetrics();
		    aggregates = monthFeed.getAggregates();
		    List<Metric> monthMetrics = aggregates.getMetrics();
		    
		    // Prepare result
		    List<GoogleAnalyticsModel> resultList = new ArrayList<GoogleAnalyticsModel>(yearMetrics.size());
		    // Metrics are matched by index: the i-th month metric is taken as the same metric as
		    // the i-th year metric, which relies on both feeds listing the requested metrics in
		    // the same order and number.
		    for (int i=0; i<yearMetrics.size(); i++) {
		    	Metric metric = yearMetrics.get(i);
		    	GoogleAnalyticsModel model = new GoogleAnalyticsModel();
		    	model.setMetric(metric.getName());
		    	String type = metric.getType();
		    	String yearValue = metric.getValue();
		    	String monthValue = monthMetrics.get(i).getValue();
		    	if (type.equals("time")) {
		    		// Values of type time are multiplied by 1000 before formatting, so 90 becomes
		    		// 90000 for PeriodFormat; other types keep the feed's raw string.
		    		yearValue = PeriodFormat.format(metric.longValue()*1000);
		    		monthValue = PeriodFormat.format(monthMetrics.get(i).longValue()*1000);
		    	}
		    	model.setMonthValue(monthValue);
		    	model.setYearValue(yearValue);
		    	resultList.add(model);
		    }
			return resultList;
	}
	
	/**
	 * Left-pads a number below 10 with one zero: 7 gives "07", while 12 stays "12".
	 */
	private String format(int value) {
		String result = "";
		if (value < 10) {
			 result = "0";
		}
		result += value;
		return result;
	}

		  /**
		   * Prints each aggregate metric's name, value, type and confidence interval to standard
		   * output; getData calls it for both feeds before reading their values.
		   */
		  public void outputFeedAggregates(DataFeed dataFeed)
		  {
		    Aggregates aggregates = dataFeed.getAggregates();
		    List aggregateMetrics = aggregates.getMetrics();

		    Iterator metricsIter = aggregateMetrics.iterator();

		    while (metricsIter.hasNext())
		    {
		      Metric metric = (Metric)metricsIter.next();

		      System.out.println("\nMetric Name  = " + metric.getName() + "\nMetric Value = " + metric.getValue() + "\nMetric Type  = " + metric.getType() + "\nMetric CI    = " + metric.getConfidenceInterval().toString());
		    }
		  }

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}
}
