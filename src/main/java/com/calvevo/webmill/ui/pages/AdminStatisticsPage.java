/*
 * Builds an administrator-only statistics page by adding three panels in turn: internal platform
 * statistics, per-project statistics and statistics pulled from Google Analytics. Only users
 * holding the ADMIN role may instantiate it.
 */
package com.calvevo.webmill.ui.pages;

import com.calvevo.webmill.ui.panels.GeneralStatisticsPanel;
import com.calvevo.webmill.ui.panels.GoogleAnalyticsPanel;
import com.calvevo.webmill.ui.panels.ProjectStatisticsPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wicket.authorization.strategies.role.annotations.AuthorizeInstantiation;

/**
 * Statistics page for admin.
 */
@AuthorizeInstantiation("ADMIN")
public class AdminStatisticsPage extends DecoratedBasePage {

	private static final Log log = LogFactory.getLog(AdminStatisticsPage.class);

	/**
	 * Each panel is added under a fixed id, and Wicket needs a matching wicket:id element in the
	 * page markup for each one, or rendering fails.
	 */
	public AdminStatisticsPage() {
		// add WebMill internal statistics
		GeneralStatisticsPanel generalStatsPanel = new GeneralStatisticsPanel("generalStatisticsPanel");
		add(generalStatsPanel);
		
		// add project stats
		ProjectStatisticsPanel projectStatsPanel = new ProjectStatisticsPanel("projectStatisticsTable");
		add(projectStatsPanel);
        
        // add stats from Google Analytics
		GoogleAnalyticsPanel googleAnalyticsPanel = new GoogleAnalyticsPanel("googleAnalyticsTable");
		add(googleAnalyticsPanel);

	}
}
