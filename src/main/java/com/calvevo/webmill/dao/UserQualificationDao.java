/*
 * Adds lookup of a UserQualification by user, project and region, plus per-user listing and
 * per-user totals of tasks and time spent.
 */
package com.calvevo.webmill.dao;

import com.calvevo.webmill.domain.UserQualification;

import java.util.List;

public interface UserQualificationDao extends GeneralDao {

	UserQualification find(Long userId, Long projectId, Long regionId);
	
	List<UserQualification> findAll(Long userId);

	Long countTasks(Long userId);

	Long countTimespent(Long userId);
}
