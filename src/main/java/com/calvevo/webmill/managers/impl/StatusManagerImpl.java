/*
 * Lists the stored Status rows through GeneralDao inside a read-only transaction, passing no sort
 * property or direction.
 */
package com.calvevo.webmill.managers.impl;

import com.calvevo.webmill.dao.GeneralDao;
import com.calvevo.webmill.domain.Status;
import com.calvevo.webmill.managers.StatusManager;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class StatusManagerImpl implements StatusManager {

    private GeneralDao generalDao;

    @Override
    @Transactional(readOnly = true)
    public List<Status> findAll() {
        return generalDao.findAll(Status.class, null, null);
    }

    public void setGeneralDao(GeneralDao generalDao) {
        this.generalDao = generalDao;
    }

}
