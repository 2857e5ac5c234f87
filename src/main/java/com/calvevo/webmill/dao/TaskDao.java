package com.calvevo.webmill.dao;

import com.calvevo.webmill.domain.Task;
import com.calvevo.webmill.managers.exceptions.TaskNotExistException;

public interface TaskDao extends GeneralDao {

	Task randomTask(Long userId, Long countryId, Boolean stillInStudy) throws TaskNotExistException;
	
	Long countTasks(Long userId, Long countryId, Boolean stillInStudy);
}
