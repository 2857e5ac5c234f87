/*
 * Builds the view models for the statistics pages from user qualifications, stored Status rows and
 * DAO counts. Region statistics fold one user's qualifications into one row per region, and
 * performance statistics copy each of that user's Status rows. Project statistics give one
 * all-regions row per project followed by one row per region of that project. General statistics
 * count projects and users and total the time spent.
 */
package com.calvevo.webmill.managers.impl;

import com.calvevo.webmill.dao.StatisticsDao;
import com.calvevo.webmill.domain.Project;
import com.calvevo.webmill.domain.Region;
import com.calvevo.webmill.domain.Status;
import com.calvevo.webmill.domain.StatusDescription;
import com.calvevo.webmill.domain.User;
import com.calvevo.webmill.domain.UserQualification;
import com.calvevo.webmill.managers.RegionManager;
import com.calvevo.webmill.managers.StatisticsManager;
import com.calvevo.webmill.managers.TaskManager;
import com.calvevo.webmill.managers.UserQualificationManager;
import com.calvevo.webmill.ui.models.GeneralStatisticsModel;
import com.calvevo.webmill.ui.models.PerformanceStatisticsModel;
import com.calvevo.webmill.ui.models.ProjectStatisticsModel;
import com.calvevo.webmill.ui.models.RegionStatisticsModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class StatisticsManagerImpl implements StatisticsManager {

    private UserQualificationManager userQualificationManager;

    private TaskManager taskManager;

    private StatisticsDao statisticsDao;

    private RegionManager regionManager;

    @Override
    public List<RegionStatisticsModel> getRegionStatistics(Long userId) {
        List<UserQualification> list = userQualificationManager.findAll(userId);
        // regionList and resultList are kept parallel, so the model for regionList.get(i) is
        // resultList.get(i) and indexOf finds the row for a region.
        List<Region> regionList = new ArrayList<Region>();
        List<RegionStatisticsModel> resultList = new ArrayList<RegionStatisticsModel>();
        for (UserQualification userQualification : list) {
            Region region = userQualification.getRegion();
            RegionStatisticsModel model;
            // contains and indexOf rely on Region equality, so the same region reached through
            // several qualifications shares one row.
            if (regionList.contains(region)) {
                model = resultList.get(regionList.indexOf(region));
            } else {
                model = new RegionStatisticsModel();
                model.setRegion(region.getTitle());
                model.setTasksCompleted(0L);
                // The associated-task count is fetched once per region with no project or
                // example-trial filter. Completed tasks and time are summed over every
                // qualification for that region; for example, two qualifications with 3 and 5
                // tasks completed give tasksCompleted 8.
                model.setTasksAssociated(taskManager.count(null, region.getId(), null));
                model.setTimeSpent(0L);
                regionList.add(region);
                resultList.add(model);
            }
            model.setTasksCompleted(model.getTasksCompleted() + userQualification.getNumberOfTasksCompleted());
            model.setTimeSpent(model.getTimeSpent() + userQualification.getTimeSpent());
        }
        return resultList;
    }

    @Override
    @Transactional(readOnly = true)
    public List<StatusDescription> getPerformanceHeaders() {
        return statisticsDao.findAll(StatusDescription.class, "index", Boolean.TRUE);
    }

    @Override
    @Transactional(readOnly = true)
    public List<PerformanceStatisticsModel> getPerformanceStatistics(Long userId) {
        List<Status> list = statisticsDao.findByProperty(Status.class, "user.id", userId);
        // The list is presized to the number of Status rows, since each row produces exactly one
        // model.
        List<PerformanceStatisticsModel> resultList = new ArrayList<PerformanceStatisticsModel>(list.size());
        for (Status status : list) {
            PerformanceStatisticsModel model = new PerformanceStatisticsModel();
            model.setRegion(status.getRegion().getTitle());
            model.setInterrater(status.getInterrater());
            model.setIntrarater(status.getIntrarater());
            model.setTimespent(status.getTimespent());
            // The update time uses the default pattern and locale of SimpleDateFormat's
            // no-argument constructor.
            model.setUpdatetime(new SimpleDateFormat().format(status.getUpdatetime()));
            model.setStatistics(status.getStatisticsAsArray());
            resultList.add(model);
        }
        return resultList;
    }

    @Override
    @Transactional(readOnly = true)
    public List<ProjectStatisticsModel> getProjectStatistics() {
        List<Project> list = statisticsDao.findAll(Project.class, "title", Boolean.TRUE);
        List<ProjectStatisticsModel> resultList = new ArrayList<ProjectStatisticsModel>();
        for (Project project : list) {
            ProjectStatisticsModel model = new ProjectStatisticsModel();
            // The first row of each project passes null as the region id for its dataset, task and
            // time counts.
            model.setProject(project.getTitle() + " (All regions)");
            model.setDatasets(statisticsDao.countDatasets(project.getId(), null));
            model.setRegions(statisticsDao.countRegions(project.getId()));
            model.setTasks(statisticsDao.countTasks(project.getId(), null));
            model.setTimespent(statisticsDao.countTimespent(project.getId(), null));
            resultList.add(model);
            // Per-region rows follow their project's row, with regions fixed at 1 and the counts
            // filtered by both ids; for example, a project with regions A and B yields three rows:
            // all regions, then A, then B.
            List<Region> regionList = regionManager.findAll(project.getId(), "title", Boolean.TRUE);
            for (Region region : regionList) {
                model = new ProjectStatisticsModel();
                model.setProject(project.getTitle() + " (" + region.getTitle() + ")");
                model.setDatasets(statisticsDao.countDatasets(project.getId(), region.getId()));
                model.setRegions(1L);
                model.setTasks(statisticsDao.countTasks(project.getId(), region.getId()));
                model.setTimespent(statisticsDao.countTimespent(project.getId(), region.getId()));
                resultList.add(model);
            }
        }
        return resultList;
    }

    @Override
    @Transactional(readOnly = true)
    public GeneralStatisticsModel getGeneralStatistics() {
        GeneralStatisticsModel model = new GeneralStatisticsModel();
        model.setProjects(statisticsDao.count(Project.class));
        model.setUsers(statisticsDao.count(User.class));
        // Both ids are null here, whereas the project rows pass a project id and, per region, a
        // region id.
        model.setTimespent(statisticsDao.countTimespent(null, null));
        return model;
    }

    public void setUserQualificationManager(UserQualificationManager userQualificationManager) {
        this.userQualificationManager = userQualificationManager;
    }

    public void setTaskManager(TaskManager taskManager) {
        this.taskManager = taskManager;
    }

    public void setStatisticsDao(StatisticsDao statisticsDao) {
        this.statisticsDao = statisticsDao;
    }

    public void setRegionManager(RegionManager regionManager) {
        this.regionManager = regionManager;
    }

}
