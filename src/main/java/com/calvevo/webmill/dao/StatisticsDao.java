/*
 * Declares counts of datasets, regions, time spent and tasks, scoped by project and, for most, by
 * region.
 */
package com.calvevo.webmill.dao;

public interface StatisticsDao extends GeneralDao {

	Long countDatasets(Long projectId, Long regionId);

	Long countRegions(Long projectId);

	Long countTimespent(Long projectId, Long regionId);

	Long countTasks(Long projectId, Long regionId);

}
