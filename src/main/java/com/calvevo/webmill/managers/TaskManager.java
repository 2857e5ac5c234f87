/*
 * Finds tasks either by project, region and example-trial flag or by guid, and counts them by the
 * same three filters. New tasks are created on an existing slice from an uploaded XML description,
 * and prelabel and truth image bytes are later attached by task id.
 */
package com.calvevo.webmill.managers;

import com.calvevo.webmill.common.xml.XmlUploadTask;
import com.calvevo.webmill.domain.Task;
import com.calvevo.webmill.managers.exceptions.ProjectNotExistException;
import com.calvevo.webmill.managers.exceptions.RegionNotExistException;
import com.calvevo.webmill.managers.exceptions.SliceNotExistException;
import com.calvevo.webmill.managers.exceptions.TaskNotExistException;

public interface TaskManager {

	public Task getTask(Long projectId, Long regionId, Boolean exampleTrial) throws TaskNotExistException;

	public Task getTask(String guid);

	/**
	 * Returns the new task's String id; an unknown slice, project or region is reported as the
	 * matching checked exception.
	 */
	public String createTask(String subjectId, String volumeId, Integer sliceInt, XmlUploadTask xmlUploadTask) throws SliceNotExistException,
			ProjectNotExistException, RegionNotExistException;

	public void putPrelabelImage(String taskId, byte[] data) throws TaskNotExistException;

	public void putTruthImage(String taskId, byte[] data) throws TaskNotExistException;

	Long count(Long projectId, Long regionId, Boolean exampleTrial);
}
