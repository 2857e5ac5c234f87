/*
 * Declares generic class-keyed data access: fetch by id or name, save, merge, remove, listing by
 * property or in order, and counts. Each other DAO interface here extends it.
 */
package com.calvevo.webmill.dao;

import java.io.Serializable;
import java.util.List;

public interface GeneralDao {

	<T> T get(Class<T> clazz, Serializable id);

	void save(Object object);
	
	Object merge(Object object);
	
	void remove(Object object);
	
	<T> T getByName(Class<T> clazz, String name);

	<T> List<T> findByProperty(Class<T> clazz, String propertyName, Object value, int... optional);

	<T> List<T> findAll(Class<T> clazz, String orderBy, Boolean orderAsc, int... optional);

	long count(Class<?> clazz);
	
	long countByProperty(Class<?> clazz, String propertyName, Object value);
}
