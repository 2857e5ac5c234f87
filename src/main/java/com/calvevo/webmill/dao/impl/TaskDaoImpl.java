package com.calvevo.webmill.dao.impl;

import com.calvevo.webmill.dao.TaskDao;
import com.calvevo.webmill.domain.Task;
import com.calvevo.webmill.managers.exceptions.TaskNotExistException;

import java.util.List;

import javax.persistence.Query;

public class TaskDaoImpl extends GeneralDaoImpl implements TaskDao {

	/**
	 *	Selects one of the tasks parametrized by other parameters that has random value within its probability.
	 *
	 *	@param projectId project id
	 *	@param regionId region id
	 *	@param exampleTrial should required task be a example trial task or not
	 *	@return a concrete task
	 */
	@Override
	public Task randomTask(Long projectId, Long regionId, Boolean exampleTrial) throws TaskNotExistException {

			// One draw in [0, 1) selects tasks whose [probabilityMin, probabilityMax) range
			// contains it. For example, 0.42 matches a task with range 0.4 to 0.5. If no range
			// covers the draw, the exception is thrown.
			float random = (float) Math.random();

			StringBuffer sb = new StringBuffer("select t from Task as t where t.project.id = :projectId and t.region.id = :regionId and t.probabilityMin <= :random and t.probabilityMax > :random");

			// exampleTrial is unboxed here, so passing null throws NullPointerException.
			if (exampleTrial) {
				sb.append(" and t.exampleTrial = true");
			} else {
				sb.append(" and t.exampleTrial != true");
			}

			Query query = getEntityManager().createQuery(sb.toString()).setParameter("projectId", projectId).setParameter("regionId", regionId).setParameter("random", random);

			List<Task> resultList = query.getResultList();

			if (resultList.size() == 0) {
				throw new TaskNotExistException();
			}
			else {
				//randomly choose one of the matching tasks
				int index = (int)(Math.random()*resultList.size());

				return resultList.get(index);
			}
	}


	@Override
	public Long countTasks(Long projectId, Long regionId, Boolean exampleTrial) {
		// regionId is always applied; projectId and exampleTrial are optional, and null means no
		// restriction on that column.
		StringBuffer sb = new StringBuffer("select count(t) from Task as t where t.region.id = :regionId");

		if (projectId != null){
			sb.append(" and t.project.id = :projectId");
		}

		if (exampleTrial != null){
			if (exampleTrial) {
				sb.append(" and t.exampleTrial = true");
			} else {
				sb.append(" and t.exampleTrial != true");
			}
		}

		Query query = getEntityManager().createQuery(sb.toString()).setParameter("regionId", regionId);

		if (projectId != null){
			query.setParameter("projectId", projectId);
		}

		return (Long) query.getSingleResult();
	}
}
