/*
 * Hands out, creates and updates labelling tasks, each tied to a slice and identified by a unique
 * guid. getTask with project and region picks a random task through TaskDao, gives the task and
 * its slice a guid if they lack one, and attaches the neighbouring slices. createTask resolves the
 * slice, project and region before building a task from uploaded XML data and returns its new
 * guid. The image setters find a task by guid and merge the new bytes, while slice lookups and
 * slice guid checks go through SliceManager.
 */
package com.calvevo.webmill.managers.impl;

import com.calvevo.webmill.common.xml.XmlUploadTask;
import com.calvevo.webmill.dao.TaskDao;
import com.calvevo.webmill.domain.Project;
import com.calvevo.webmill.domain.Region;
import com.calvevo.webmill.domain.Slice;
import com.calvevo.webmill.domain.Task;
import com.calvevo.webmill.managers.SliceManager;
import com.calvevo.webmill.managers.TaskManager;
import com.calvevo.webmill.managers.exceptions.ProjectNotExistException;
import com.calvevo.webmill.managers.exceptions.RegionNotExistException;
import com.calvevo.webmill.managers.exceptions.SliceNotExistException;
import com.calvevo.webmill.managers.exceptions.TaskNotExistException;

import java.util.List;
import java.util.UUID;

import org.springframework.transaction.annotation.Transactional;

public class TaskManagerImpl implements TaskManager {

    private TaskDao taskDao;

    private SliceManager sliceManager;

    @Override
    @Transactional
    public Task getTask(Long projectId, Long regionId, Boolean exampleTrial) throws TaskNotExistException {
        Task randomTask = taskDao.randomTask(projectId, regionId, exampleTrial);
        // A task stored without a guid gets one the first time it is drawn: UUIDs are drawn until
        // no task already has that guid, and the task is then merged.
        if (randomTask.getGuid() == null) {
            String guid = null;
            do {
                guid = UUID.randomUUID().toString();
            } while (getTask(guid) != null);
            randomTask.setGuid(guid);
            taskDao.merge(randomTask);
        }
        Slice slice = randomTask.getSlice();
        // The slice gets a guid the same way, checked against existing slices rather than tasks,
        // and is merged through TaskDao.
        if (slice.getGuid() == null) {
            String guid = null;
            do {
                guid = UUID.randomUUID().toString();
            } while (sliceManager.getSlice(guid) != null);
            slice.setGuid(guid);
            taskDao.merge(slice);
        }
        String subjectId = slice.getSubjectId();
        String volumeId = slice.getVolumeId();
        Integer sliceInt = slice.getSlice();
        // Neighbours are looked up at slice numbers one below and one above, so slice 12 gets
        // slices 11 and 13. SliceManager.getSlice returns null when no such slice exists and gives
        // a found neighbour a guid if it lacks one.
        randomTask.setPreviousSlice(sliceManager.getSlice(subjectId, volumeId, sliceInt - 1));
        randomTask.setNextSlice(sliceManager.getSlice(subjectId, volumeId, sliceInt + 1));
        return randomTask;
    }

    @Override
    @Transactional(readOnly = true)
    public Task getTask(String guid) {
        List<Task> tasks = taskDao.findByProperty(Task.class, "guid", guid);
        // A null or empty result gives null, which the image setters turn into
        // TaskNotExistException; with duplicate guids the first match is returned.
        return tasks == null || tasks.size() == 0 ? null : tasks.get(0);
    }

    @Override
    @Transactional
    public String createTask(String subjectId, String volumeId, Integer sliceInt, XmlUploadTask xmlTask)
            throws SliceNotExistException, ProjectNotExistException, RegionNotExistException {
        // The slice must already exist, since this method does not create one.
        Slice slice = sliceManager.getSlice(subjectId, volumeId, sliceInt);
        if (slice == null)
            throw new SliceNotExistException();
        // Project and region are matched by title, taking the first match, and an empty list for
        // either aborts before any task is built.
        List<Project> project = taskDao.findByProperty(Project.class, "title", xmlTask.getProject());
        if (project.size() == 0)
            throw new ProjectNotExistException();
        List<Region> region = taskDao.findByProperty(Region.class, "title", xmlTask.getRegion());
        if (region.size() == 0)
            throw new RegionNotExistException();
        Task task = new Task();
        task.setSlice(slice);
        task.setProject(project.get(0));
        task.setRegion(region.get(0));
        task.setNotes(xmlTask.getNotes());
        task.setImportance(xmlTask.getImportance());
        task.setProbabilityMin(xmlTask.getProbabilityMin());
        task.setProbabilityMax(xmlTask.getProbabilityMax());
        task.setExampleTrial(xmlTask.getExampleTrial());
        task.setCatchTrial(xmlTask.getCatchTrial());
        // Each new task gets its guid at creation, checked for uniqueness against existing tasks,
        // and that guid is returned for the later prelabel and truth image uploads.
        String guid = null;
        do {
            guid = UUID.randomUUID().toString();
        } while (getTask(guid) != null);
        task.setGuid(guid);
        taskDao.merge(task);
        return task.getGuid();
    }

    @Override
    @Transactional
    public void putPrelabelImage(String guid, byte[] image) throws TaskNotExistException {
        Task task = getTask(guid);
        if (task == null)
            throw new TaskNotExistException();
        task.setInitialMask(image);
        taskDao.merge(task);
    }

    @Override
    @Transactional
    public void putTruthImage(String guid, byte[] image) throws TaskNotExistException {
        Task task = getTask(guid);
        if (task == null)
            throw new TaskNotExistException();
        task.setTruthResult(image);
        taskDao.merge(task);
    }

    @Override
    @Transactional(readOnly = true)
    public Long count(Long projectId, Long regionId, Boolean exampleTrial) {
        // Arguments are passed to TaskDao unchanged, including nulls, as the region statistics do
        // for project and trial type.
        return taskDao.countTasks(projectId, regionId, exampleTrial);
    }

    public void setTaskDao(TaskDao taskDao) {
        this.taskDao = taskDao;
    }

    public void setSliceManager(SliceManager sliceManager) {
        this.sliceManager = sliceManager;
    }

}
