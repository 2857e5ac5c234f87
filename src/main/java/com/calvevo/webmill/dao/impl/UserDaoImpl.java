/*
 * Queries User entities, hiding those whose disabled flag is true unless asked otherwise. filter
 * pages through users matching an optional email pattern, count returns how many users the same
 * filter matches, and findAll lists users with or without disabled ones. filter and count build
 * the same where clause, so a page and its total agree.
 */
package com.calvevo.webmill.dao.impl;

import com.calvevo.webmill.dao.UserDao;
import com.calvevo.webmill.domain.User;
import com.calvevo.webmill.ui.models.UserFilterModel;

import java.util.List;

import javax.persistence.Query;

import org.apache.commons.lang.StringUtils;

public class UserDaoImpl extends GeneralDaoImpl implements UserDao {
	
	public List<User> filter(UserFilterModel userFilterModel, String sortColumn, Boolean ascending, int... rowStartIdxAndCount) {
		StringBuffer sb = new StringBuffer("select u from User as u where (u.disabled is null or u.disabled = false)");
		// A null or empty email skips the filter; otherwise a * in the model's email becomes the
		// like wildcard %, so "ann*" matches every email starting with ann.
		if (!StringUtils.isEmpty(userFilterModel.getEmail())){
			sb.append(" and u.email like :email");
		}
		if (sortColumn != null){
			sb.append(" order by u."+sortColumn+" ");
		}
		if (ascending != null){
			sb.append(ascending ? "asc " : "desc ");
		}

		Query query = getEntityManager().createQuery(sb.toString());
		if (!StringUtils.isEmpty(userFilterModel.getEmail())){
			query.setParameter("email", userFilterModel.getEmail().replace('*', '%'));
		}
		
		// Paging follows the general DAO rule: index 0 is the start row, index 1 the count, and
		// values of 0 or below are ignored.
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

	@Override
	public long count(UserFilterModel userFilterModel) {
		StringBuffer sb = new StringBuffer("select count(u) from User as u where (u.disabled is null or u.disabled = false)");
		if (!StringUtils.isEmpty(userFilterModel.getEmail())){
			sb.append(" and u.email like :email");
		}

		Query query = getEntityManager().createQuery(sb.toString());
		if (!StringUtils.isEmpty(userFilterModel.getEmail())){
			query.setParameter("email", userFilterModel.getEmail().replace('*', '%'));
		}
		
		return (Long) query.getSingleResult();
	}

	@Override
	public List<User> findAll(Boolean includeDisabled) {
		StringBuffer sb = new StringBuffer("select u from User u");
		// includeDisabled is unboxed here, so a null argument throws NullPointerException.
		if (!includeDisabled){
			sb.append(" where u.disabled is null  or u.disabled = false");
		}

		return getEntityManager().createQuery(sb.toString()).getResultList();
	}
}
