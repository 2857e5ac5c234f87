/*
 * Tracks user qualifications: it lists them for one user or for all users, folds a new result in,
 * and answers trial-task questions for a project and region.
 */
package com.calvevo.webmill.managers;

import com.calvevo.webmill.domain.Result;
import com.calvevo.webmill.domain.UserQualification;

import java.util.List;

public interface UserQualificationManager {

	List<UserQualification> findAll(Long userId);

	List<UserQualification> findAll();

	void addResult(Result result);	

	Long trialTasksRemain(Long userId, Long projectId, Long regionId);

	boolean canAccessTrialOnly(Long userId, Long projectId, Long regionId);
	
}
