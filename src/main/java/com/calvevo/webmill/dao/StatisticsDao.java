package com.calvevo.webmill.dao;

public interface StatisticsDao extends GeneralDao {

	Long countDatasets(Long userId, Long countryId);

	Long countRegions(Long userId);

	Long countTimespent(Long userId, Long countryId);

	Long countTasks(Long userId, Long countryId);

}
