/*
 * Provides generic JPA data access shared by the entity-specific DAOs that extend it. get, save,
 * merge and remove pass straight to an injected EntityManager. List and count queries are built as
 * JPQL strings from the entity's simple class name. findAll and findByProperty both go through one
 * private builder that adds an optional equality filter, ordering and paging, and count and
 * countByProperty follow the same pattern for counts. setEntityManager must be called before any
 * other method, because every query reads that field.
 */
package com.calvevo.webmill.dao.impl;

import com.calvevo.webmill.dao.GeneralDao;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public class GeneralDaoImpl implements GeneralDao {

	private EntityManager entityManager;

	protected EntityManager getEntityManager() {
		return entityManager;
	}

	public void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	public <T> T get(Class<T> clazz, Serializable id) {
		return getEntityManager().find(clazz, id);
	}

	public void save(Object entity) {
		getEntityManager().persist(entity);
	}

	public Object merge(Object entity) {
		return getEntityManager().merge(entity);
	}

	public void remove(Object entity) {
		getEntityManager().remove(entity);
	}

	public <T> T getByName(Class<T> clazz, String name) {
		List<T> list = findByProperty(clazz, "name", name);
		// An empty result gives null, and findByProperty rejects a null property name or value
		// with a NullPointerException before any query runs.
		return (list.size() > 0) ? list.get(0) : null;
	}

	public <T> List<T> findAll(Class<T> clazz, String sortColumn,
			Boolean ascending, int... rowStartIdxAndCount) {

		return findAllByProperty(clazz, sortColumn, ascending, null, null, rowStartIdxAndCount);
	}

	private <T> List<T> findAllByProperty(Class<T> clazz, String sortColumn,
			Boolean ascending, String propertyName, Object propertyValue, int... rowStartIdxAndCount) {

		StringBuffer sb = new StringBuffer("select i from " + clazz.getSimpleName() + " as i ");
		// The filter is added only when both name and value are non-null, and the same test guards
		// setParameter below, so the :propertyValue placeholder and its binding always appear
		// together.
		if(propertyName != null && propertyValue != null){
			sb.append("where i."+propertyName+" = :propertyValue ");
		}
		if (sortColumn != null){
			sb.append("order by i."+sortColumn+" ");
		}
		if (ascending != null){
			sb.append(ascending ? "asc " : "desc ");
		}

		Query query = getEntityManager().createQuery(sb.toString());
		if(propertyName != null && propertyValue != null){
			query.setParameter("propertyValue", propertyValue);
		}

		// In the paging varargs, index 0 is the first row and index 1 the row count. Negatives are
		// clamped to 0, and a 0 leaves that limit unset, so (20, 10) returns rows 20 to 29 while
		// (0, 0) returns every row.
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

		@SuppressWarnings("unchecked")
		List<T> resultList = query.getResultList();

		return resultList;
	}

	public <T> List<T> findByProperty(Class<T> clazz, String propertyName, Object propertyValue, int... rowStartIdxAndCount) {
		if(propertyName==null){
			throw new NullPointerException("propertyName can't be null");
		}
		if(propertyValue==null){
			throw new NullPointerException("propertyValue can't be null");
		}
		return findAllByProperty(clazz, null, null, propertyName, propertyValue, rowStartIdxAndCount);
	}

	protected <T> List<T> findByNamedParams(Class<T> clazz, String queryString, Map<String, Object> params){
		Query query = getEntityManager().createQuery(queryString);

		// Each map key is bound to the named parameter of the same name, so every key must appear
		// as a placeholder in queryString, and a null map throws on keySet.
		for (String paramKey : params.keySet()) {
			query.setParameter(paramKey, params.get(paramKey));
		}

		@SuppressWarnings("unchecked")
		List<T> resultList = query.getResultList();

		return resultList;
	}

	public long count(Class<?> clazz) {
		return countByProperty(clazz, null, null);
	}

	public long countByProperty(Class<?> clazz, String propertyName, Object propertyValue){
		StringBuffer sb = new StringBuffer("select count(i) from " + clazz.getSimpleName() + " as i");
		if(propertyName != null && propertyValue != null){
			sb.append(" where i."+propertyName+" = :propertyValue ");
		}
		Query query = getEntityManager().createQuery(sb.toString());
		if(propertyName != null && propertyValue != null){
			query.setParameter("propertyValue", propertyValue);
		}
		// A JPQL count(...) yields a Long, which is why the single result is cast to Long.
		return (Long) query.getSingleResult();
	}
}
