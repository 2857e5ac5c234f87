/*
 * Tracks each user's progress per project and region in a record keyed by user, project and
 * region. Every submitted result increments the record's counters, and the trial checks compare
 * its tutorial-task count with the region's required number (reqNum).
 */
package com.calvevo.webmill.managers.impl;

import com.calvevo.webmill.dao.UserQualificationDao;
import com.calvevo.webmill.domain.Project;
import com.calvevo.webmill.domain.Region;
import com.calvevo.webmill.domain.Result;
import com.calvevo.webmill.domain.User;
import com.calvevo.webmill.domain.UserQualification;
import com.calvevo.webmill.managers.UserQualificationManager;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class UserQualificationManagerImpl implements UserQualificationManager {

    private UserQualificationDao userQualificationDao;

    @Override
    @Transactional
    public void addResult(Result result) {
        User user = result.getUser();
        Project project = result.getTask().getProject();
        Region region = result.getTask().getRegion();

        UserQualification userQualification = userQualificationDao.find(user.getId(), project.getId(), region.getId());

        if (userQualification == null) {
            userQualification = new UserQualification();
            userQualification.setUser(user);
            userQualification.setProject(project);
            userQualification.setRegion(region);
            userQualification.setTutorialTasksCompleted(0L);
            userQualification.setNumberOfTasksCompleted(0L);
            userQualification.setTimeSpent(0L);
        }
        if (result.getTask().getExampleTrial()) {
            userQualification.setTutorialTasksCompleted(userQualification.getTutorialTasksCompleted() + 1);
        }
        userQualification.setNumberOfTasksCompleted(userQualification.getNumberOfTasksCompleted() + 1);
        userQualification.setTimeSpent(userQualification.getTimeSpent() + result.getTimespent());
        userQualificationDao.merge(userQualification);
    }

    @Override
    @Transactional(readOnly = true)
    public boolean canAccessTrialOnly(Long userId, Long projectId, Long regionId) {
        // With no record yet the user is always limited to trial tasks; otherwise this holds while
        // the tutorial count is below reqNum, for example 2 of 3 gives true and 3 of 3 gives
        // false.
        UserQualification userQualification = userQualificationDao.find(userId, projectId, regionId);
        Region region = userQualificationDao.get(Region.class, regionId);
        return (userQualification != null) ? userQualification.getTutorialTasksCompleted() < region.getReqNum() : true;
    }

    @Override
    @Transactional(readOnly = true)
    public Long trialTasksRemain(Long userId, Long projectId, Long regionId) {
        UserQualification userQualification = userQualificationDao.find(userId, projectId, regionId);
        Region region = userQualificationDao.get(Region.class, regionId);
        return (userQualification != null) ? region.getReqNum() - userQualification.getTutorialTasksCompleted() : (long) region.getReqNum();
    }

    @Override
    @Transactional(readOnly = true)
    public List<UserQualification> findAll(Long userId) {
        return userQualificationDao.findAll(userId);
    }

    @Override
    @Transactional(readOnly = true)
    public List<UserQualification> findAll() {
        return userQualificationDao.findAll(UserQualification.class, null, null);
    }

    public void setUserQualificationDao(UserQualificationDao userQualificationDao) {
        this.userQualificationDao = userQualificationDao;
    }
}
