/*
 * Records a user's answer to a task in two steps: addResult stores the timing and metrics and
 * returns the new result id, then addResultImage attaches the image bytes and passes the finished
 * result to the qualification manager. Both writes run in transactions through the shared
 * GeneralDao. Task and user lookups are delegated to the task and user managers injected by the
 * setters, and findAll lists the stored results.
 */
package com.calvevo.webmill.managers.impl;

import com.calvevo.webmill.dao.GeneralDao;
import com.calvevo.webmill.domain.Result;
import com.calvevo.webmill.domain.Task;
import com.calvevo.webmill.domain.User;
import com.calvevo.webmill.managers.ResultManager;
import com.calvevo.webmill.managers.TaskManager;
import com.calvevo.webmill.managers.UserManager;
import com.calvevo.webmill.managers.UserQualificationManager;
import com.calvevo.webmill.managers.exceptions.ResultImageAlreadyUploadedException;
import com.calvevo.webmill.managers.exceptions.ResultNotExistException;
import com.calvevo.webmill.managers.exceptions.TaskNotExistException;

import java.util.Calendar;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class ResultManagerImpl implements ResultManager {

    private GeneralDao generalDao;

    private UserManager userManager;

    private TaskManager taskManager;

    private UserQualificationManager userQualificationManager;

    @Override
    @Transactional
    public Long addResult(Long userId, String taskGuid, Long timespent, float[] metrics) throws TaskNotExistException {
        // The task is found by its guid, and an unknown guid ends the call with
        // TaskNotExistException before any Result is built.
        Task task = taskManager.getTask(taskGuid);
        if (task == null)
            throw new TaskNotExistException();
        User user = userManager.getUser(userId);
        Result result = new Result();
        result.setTask(task);
        // The tutorial flag copies the task's example-trial flag as it is when the result is
        // recorded.
        result.setTutorial(task.getExampleTrial());
        result.setUser(user);
        result.setTimestamp(Calendar.getInstance().getTime());
        result.setTimespent(timespent);
        result.setMetricsAsArray(metrics);
        // The id is read from the object that merge returns rather than from the local Result
        // built above.
        result = (Result) generalDao.merge(result);
        return result.getId();
    }

    @Override
    @Transactional
    public void addResultImage(Long userId, Long id, byte[] image) throws ResultNotExistException, ResultImageAlreadyUploadedException {
        Result result = generalDao.get(Result.class, id);
        // a result of another user is not the caller's to complete
        if (result == null || !result.getUser().getId().equals(userId))
            throw new ResultNotExistException();
        // An image can be set only once, so a result that already holds one is rejected and the
        // qualification update below runs at most once per result.
        if (result.getResult() != null)
            throw new ResultImageAlreadyUploadedException();
        result.setResult(image);
        generalDao.merge(result);
        // Qualification is updated only after the image is stored, so it receives the complete
        // result.
        userQualificationManager.addResult(result);
    }

    @Override
    @Transactional(readOnly = true)
    public List<Result> findAll() {
        // No sort property or direction is passed here.
        return generalDao.findAll(Result.class, null, null);
    }

    public void setGeneralDao(GeneralDao generalDao) {
        this.generalDao = generalDao;
    }

    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }

    public void setTaskManager(TaskManager taskManager) {
        this.taskManager = taskManager;
    }

    public void setUserQualificationManager(UserQualificationManager userQualificationManager) {
        this.userQualificationManager = userQualificationManager;
    }

}
