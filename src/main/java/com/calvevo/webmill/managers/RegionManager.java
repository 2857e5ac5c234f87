/*
 * Table-style access to regions, plus a sorted list filtered by project with an optional row start
 * and count.
 */
package com.calvevo.webmill.managers;

import com.calvevo.webmill.domain.Region;

import java.util.List;

public interface RegionManager extends TableManager<Region> {

	List<Region> findAll(Long projectId, String property, Boolean ascending, int... rowStartIdxAndCount);

}
