/*
 * Carries no AuthorizeInstantiation role, unlike the user pages, and adds one general statistics
 * panel.
 */
package com.calvevo.webmill.ui.pages;

import com.calvevo.webmill.ui.panels.GeneralStatisticsPanel;

/**
 * Public statistics of web-mill platform.
 */
public class PublicStatPage extends DecoratedBasePage {

	public PublicStatPage() {
		add(new GeneralStatisticsPanel("generalStatisticsPanel"));
	}
}
