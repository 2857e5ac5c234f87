/*
 * Reads a user's qualification records and aggregates their completed-task counts and time spent.
 * find looks up the record for one user, project and region through the named-parameter helper and
 * returns the first match or null. The sums and the list use direct JPQL bound to the user id.
 */
package com.calvevo.webmill.dao.impl;

import com.calvevo.webmill.dao.UserQualificationDao;
import com.calvevo.webmill.domain.UserQualification;

import java.util.HashMap;
import java.util.List;

import javax.persistence.Query;

public class UserQualificationDaoImpl extends GeneralDaoImpl implements UserQualificationDao {

	@Override
	public UserQualification find(Long userId, Long projectId, Long regionId) {

		HashMap<String, Object> params = new HashMap<String,Object>(3);
		params.put("userId", userId);
		params.put("projectId", projectId);
		params.put("regionId", regionId);

		List<UserQualification> list = findByNamedParams(UserQualification.class, "select model from UserQualification model " +
				"where model.user.id=:userId and model.project.id=:projectId and model.region.id=:regionId", params);

		return (list != null && list.size() != 0) ? list.get(0) : null;
	}

	@Override
	public Long countTasks(Long userId) {

		Query query = getEntityManager().createQuery("select sum(u.numberOfTasksCompleted) from UserQualification as u where u.user.id=:userId").setParameter("userId", userId);

		Long result = (Long) query.getSingleResult();

		// A JPQL sum over no rows yields null, so a user with no qualifications gets 0 here
		// instead of null; countTimespent below does the same.
		return (result != null) ? result.longValue() : 0L;
	}
	
	@Override
	public Long countTimespent(Long userId) {

		Query query = getEntityManager().createQuery("select sum(u.timeSpent) from UserQualification as u where u.user.id=:userId").setParameter("userId", userId);

		Long result = (Long) query.getSingleResult();

		return (result != null) ? result.longValue() : 0L;
	}

	@Override
	public List<UserQualification> findAll(Long userId) {
		// Results are ordered by project title, then by region title within each project.
		Query query = getEntityManager().createQuery("select u from UserQualification as u where u.user.id=:userId order by u.project.title, u.region.title").setParameter("userId", userId);

		return query.getResultList();
	}
}
