/*
 * Adds counting and ordered listing of Region records within one project.
 */
package com.calvevo.webmill.dao;

import com.calvevo.webmill.domain.Region;

import java.util.List;

public interface RegionDao extends GeneralDao {
	long count(Long projectId);

	List<Region> findAll(Long projectId, String orderBy, Boolean orderAsc, int... optional);

}
