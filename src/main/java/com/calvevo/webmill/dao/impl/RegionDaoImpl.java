/*
 * Counts and lists only the regions that have at least one Task in the given project, using a
 * subquery over the tasks' region ids. findAll adds ordering and the same clamped start/count
 * paging as the general DAO.
 */
package com.calvevo.webmill.dao.impl;

import com.calvevo.webmill.dao.RegionDao;
import com.calvevo.webmill.domain.Region;

import java.util.List;

import javax.persistence.Query;

public class RegionDaoImpl extends GeneralDaoImpl implements RegionDao {

	@Override
	public long count(Long projectId) {
		Query query = getEntityManager()
				.createQuery("select count(r) from Region as r " +
						"where r.id in " +
						"(select t.region.id from Task as t where t.project.id=:projectId group by t.region.id)")
				.setParameter("projectId", projectId);
		
		return (Long) query.getSingleResult();
	}

	@Override
	public List<Region> findAll(Long projectId, String sortColumn, Boolean ascending, int... rowStartIdxAndCount) {

		StringBuffer sb = new StringBuffer("select r from Region as r " +
				"where r.id in " +
				"(select t.region.id from Task as t where t.project.id=:projectId group by t.region.id)");

		if (sortColumn != null){
			sb.append(" order by r."+sortColumn+" ");
		}
		else {
			// With no sort column, regions fall back to their order field, and the asc/desc suffix
			// below still applies to it; a null ascending leaves the database's default direction.
			sb.append(" order by r.order ");
		}
		
		if (ascending != null){
			sb.append(ascending ? "asc " : "desc ");
		}
		
		Query query = getEntityManager().createQuery(sb.toString());
		query.setParameter("projectId", projectId);

		// A start of 0 or below, or a count of 0 or below, is not applied, so (0, 0) returns all
		// matching regions.
		if (rowStartIdxAndCount != null && rowStartIdxAndCount.length > 0) {
			int rowStartIdx = Math.max(0, rowStartIdxAndCount[0]);
			if (rowStartIdx > 0) {
				query.setFirstResult(rowStartIdx);
			}

			if (rowStartIdxAndCount.length > 1) {
				int rowCount = Math.max(0, rowStartIdxAndCount[1]);
				if (rowCount > 0) {
					query.setMaxResults(rowCount);
				}
			}
		}
		
		return query.getResultList();
	}
}
