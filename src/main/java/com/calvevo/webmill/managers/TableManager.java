/*
 * Generic contract for paged, sorted and filtered iteration, matching counts, and id lookup of
 * entities of type T.
 */
package com.calvevo.webmill.managers;

import java.util.Iterator;

public interface TableManager<T> {

	public Iterator<T> iterator(int first, int count, String property, Boolean ascending, Object... searchFilter);

	public long count(Object... searchFilter);

	public T get(Long id);

	public Long getId(T t);

}
