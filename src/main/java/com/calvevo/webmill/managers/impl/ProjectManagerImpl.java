/*
 * Looks up, counts and pages Project entities through GeneralDao, with each read in a read-only
 * transaction.
 */
package com.calvevo.webmill.managers.impl;

import com.calvevo.webmill.dao.GeneralDao;
import com.calvevo.webmill.domain.Project;
import com.calvevo.webmill.managers.ProjectManager;

import java.util.Iterator;

import org.springframework.transaction.annotation.Transactional;

public class ProjectManagerImpl implements ProjectManager {
	
	private GeneralDao generalDao;

	@Override
	@Transactional(readOnly = true)
	public Project get(Long id) {
		return generalDao.get(Project.class, id);
	}

	@Override
	public Long getId(Project element) {
		return element.getId();
	}

	@Override
	@Transactional(readOnly = true)
	public long count(Object... params) {
		// The params are ignored; the count covers every Project.
		return generalDao.count(Project.class);
	}

	@Override
	@Transactional(readOnly = true)
	public Iterator<Project> iterator(int first, int count, String sortColumn,
			Boolean ascending, Object... params) {
		// The DAO takes the sort arguments before the paging window, so first and count are passed
		// after them.
		return generalDao.findAll(Project.class, sortColumn,ascending, first, count).iterator();
	}

	public void setGeneralDao(GeneralDao generalDao) {
		this.generalDao = generalDao;
	}

}
