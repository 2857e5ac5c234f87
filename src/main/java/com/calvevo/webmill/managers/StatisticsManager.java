/*
 * Supplies statistics models for display: per-region and performance lists for one user, status
 * descriptions used as performance headers, per-project lists, and one general summary across the
 * system.
 */
package com.calvevo.webmill.managers;

import com.calvevo.webmill.domain.StatusDescription;
import com.calvevo.webmill.ui.models.GeneralStatisticsModel;
import com.calvevo.webmill.ui.models.PerformanceStatisticsModel;
import com.calvevo.webmill.ui.models.ProjectStatisticsModel;
import com.calvevo.webmill.ui.models.RegionStatisticsModel;

import java.util.List;

public interface StatisticsManager {

	List<RegionStatisticsModel> getRegionStatistics(Long userId);

	List<PerformanceStatisticsModel> getPerformanceStatistics(Long userId);

	List<StatusDescription> getPerformanceHeaders();

	List<ProjectStatisticsModel> getProjectStatistics();

	GeneralStatisticsModel getGeneralStatistics();	

}
