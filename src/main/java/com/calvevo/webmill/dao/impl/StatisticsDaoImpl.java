/*
 * Computes per-project figures with JPQL aggregates: distinct slices and distinct regions used by
 * tasks, the total task count, and summed time spent from user qualifications. Optional filters
 * are appended to the query text and bound only when their argument is non-null, so each clause
 * and its parameter stay paired.
 */
package com.calvevo.webmill.dao.impl;

import com.calvevo.webmill.dao.StatisticsDao;

import javax.persistence.Query;

public class StatisticsDaoImpl extends GeneralDaoImpl implements StatisticsDao {

	@Override
	public Long countDatasets(Long projectId, Long regionId) {

		// Distinct slice ids are counted, so a slice shared by several tasks counts once; for
		// example, three tasks on two slices give 2.
		StringBuffer sb = new StringBuffer("select count(distinct t.slice.id)" +
				" from Task as t" +
				" where t.project.id=:projectId");

		if (regionId != null){
			sb.append(" and t.region.id=:regionId");
		}

		Query query = getEntityManager().createQuery(sb.toString()).setParameter("projectId", projectId);
		
		if (regionId != null){
			query.setParameter("regionId", regionId);
		}
		
		return (Long) query.getSingleResult();
	}
	
	@Override
	public Long countRegions(Long projectId) {

		return (Long) getEntityManager().createQuery("select count(distinct t.region.id) from Task as t where t.project.id=:projectId")
			.setParameter("projectId", projectId).getSingleResult();
	}
	
	@Override
	public Long countTimespent(Long projectId, Long regionId) {

		// A JPQL sum over no rows yields null, so this method can return null when no
		// qualification matches, unlike the count methods.
		StringBuffer sb = new StringBuffer("select sum(u.timeSpent) from UserQualification as u");
		
		if (projectId != null){
			sb.append(" where u.project.id=:projectId");
		}

		if (regionId != null){
			// Both filters are optional here, so the region clause starts with where when no
			// project filter was added and with and otherwise; with both null, the sum covers
			// every qualification.
			sb.append(projectId != null ? " and" : " where");
			sb.append(" u.region.id=:regionId");
		}
		
		Query query = getEntityManager().createQuery(sb.toString());
		
		if (projectId != null){
			query.setParameter("projectId", projectId);
		}

		if (regionId != null){
			query.setParameter("regionId", regionId);
		}

		return (Long) query.getSingleResult();
	}
	
	@Override
	public Long countTasks(Long projectId, Long regionId) {

		StringBuffer sb = new StringBuffer("select count(t) from Task as t where t.project.id=:projectId");

		if (regionId != null){
			sb.append(" and t.region.id=:regionId");
		}

		Query query = getEntityManager().createQuery(sb.toString()).setParameter("projectId", projectId);
		
		if (regionId != null){
			query.setParameter("regionId", regionId);
		}
		
		return (Long) query.getSingleResult();

	}
}
