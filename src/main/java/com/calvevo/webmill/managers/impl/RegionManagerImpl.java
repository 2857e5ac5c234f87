/*
 * Looks up, counts and pages the Region entities of one project through RegionDao, with reads in
 * read-only transactions; count and iterator take the project id from their varargs.
 */
package com.calvevo.webmill.managers.impl;

import com.calvevo.webmill.dao.RegionDao;
import com.calvevo.webmill.domain.Region;
import com.calvevo.webmill.managers.RegionManager;

import java.util.Iterator;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class RegionManagerImpl implements RegionManager {
	
	private RegionDao regionDao;

	@Override
	@Transactional(readOnly = true)
	public Region get(Long id) {
		return regionDao.get(Region.class, id);
	}

	@Override
	public Long getId(Region element) {
		return element.getId();
	}

	@Override
	@Transactional(readOnly = true)
	public long count(Object... params) {
		// params[0] must be the project id as a Long; an empty array throws
		// ArrayIndexOutOfBoundsException and another type throws ClassCastException.
		return regionDao.count((Long) params[0]);
	}

	@Override
	@Transactional(readOnly = true)
	public Iterator<Region> iterator(int first, int count, String sortColumn,
			Boolean ascending, Object... params) {
		// first and count are passed on as rowStartIdxAndCount, so the DAO gets the start index
		// and then the row count for the same project that count uses.
		return findAll((Long) params[0], sortColumn, ascending, first, count).iterator();
	}
	
	@Override
	@Transactional(readOnly = true)
	public List<Region> findAll(Long projectId, String sortColumn,
			Boolean ascending, int... rowStartIdxAndCount) {
		return regionDao.findAll(projectId, sortColumn, ascending, rowStartIdxAndCount);
	}

	public void setRegionDao(RegionDao regionDao) {
		this.regionDao = regionDao;
	}

}
