/*
 * Fetches analytics data as a list of UI models and reports any failure as one checked exception.
 */
package com.calvevo.webmill.managers;

import com.calvevo.webmill.managers.exceptions.GoogleAnalyticsManagerException;
import com.calvevo.webmill.ui.models.GoogleAnalyticsModel;

import java.util.List;

public interface GoogleAnalyticsManager {
	List<GoogleAnalyticsModel> getData() throws GoogleAnalyticsManagerException;
}
