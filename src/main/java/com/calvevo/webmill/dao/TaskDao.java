/*
 * Adds random selection and counting of Task records, filtered by project, region and an
 * example-trial flag.
 */
package com.calvevo.webmill.dao;

import com.calvevo.webmill.domain.Task;
import com.calvevo.webmill.managers.exceptions.TaskNotExistException;

public interface TaskDao extends GeneralDao {

	Task randomTask(Long projectId, Long regionId, Boolean exampleTrial) throws TaskNotExistException;
	
	Long countTasks(Long projectId, Long regionId, Boolean exampleTrial);
}
