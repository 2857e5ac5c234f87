/*
 * Stores a user's result for a task found by guid, with time spent and float metrics, and returns
 * its Long id; image bytes can then be attached to a stored result. An unknown task or result and
 * a repeated upload are reported as checked exceptions.
 */
package com.calvevo.webmill.managers;

import com.calvevo.webmill.domain.Result;
import com.calvevo.webmill.managers.exceptions.ResultImageAlreadyUploadedException;
import com.calvevo.webmill.managers.exceptions.ResultNotExistException;
import com.calvevo.webmill.managers.exceptions.TaskNotExistException;

import java.util.List;

public interface ResultManager {
	Long addResult(Long userId, String taskGuid, Long timespent, float[] metrics) throws TaskNotExistException;

	void addResultImage(Long userId, Long resultId, byte[] data) throws ResultNotExistException, ResultImageAlreadyUploadedException;

	List<Result> findAll();
}
