package com.calvevo.webmill.dao;

import com.calvevo.webmill.domain.UserQualification;

import java.util.List;

public interface UserQualificationDao extends GeneralDao {

	UserQualification find(Long userId, Long countryId, Long qualificationId);
	
	List<UserQualification> findAll(Long qualificationId);

	Long countTasks(Long qualificationId);

	Long countTimespent(Long qualificationId);
}
