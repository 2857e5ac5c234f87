/*
 * Answers two configuration questions from different sources: the task-assignment switch comes
 * from a named Settings row read through GeneralDao, and the REST path comes from the properties
 * held by the application object.
 */
package com.calvevo.webmill.managers.impl;

import com.calvevo.webmill.WebMillApplication;
import com.calvevo.webmill.dao.GeneralDao;
import com.calvevo.webmill.domain.Settings;
import com.calvevo.webmill.managers.SettingsManager;

import java.util.Properties;

public class SettingsManagerImpl implements SettingsManager {

    private static final String TASK_ASSIGNMENT_DISABLED = "task-assignment-disabled";

    private GeneralDao generalDao;

    private WebMillApplication webMillApplication;

    public void setWebMillApplication(WebMillApplication webMillApplication) {
        this.webMillApplication = webMillApplication;
    }

    @Override
    public boolean taskAssignmentDisabled() {
        Settings taskAssignmentDisabled = generalDao.getByName(Settings.class, TASK_ASSIGNMENT_DISABLED);
        // A missing row counts as false; otherwise Boolean.parseBoolean returns true only for the
        // text "true" in any letter case, so null or any other value also gives false.
        return taskAssignmentDisabled == null ? false : Boolean.parseBoolean(taskAssignmentDisabled.getValue());
    }

    @Override
    public String getRestPath() {
        Properties restProperties = webMillApplication.getRestProperties();
        return restProperties.getProperty("rest.path");
    }

    public void setGeneralDao(GeneralDao generalDao) {
        this.generalDao = generalDao;
    }

}
