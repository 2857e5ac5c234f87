/*
 * Serves pages of an in-memory list to a Wicket data table. Each page request sorts the list
 * itself by the current sort property, using PropertyModel to read that property from each
 * element, and then returns the requested slice. Rows are wrapped in models that hold the element
 * directly.
 */
package com.calvevo.webmill.ui.models;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.wicket.extensions.markup.html.repeater.util.SortableDataProvider;
import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;

public class TableProvider<T> extends SortableDataProvider {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept by reference, so the sort in iterator reorders the caller's list as well.
	 */
	private List<T> list;
	
	public TableProvider(List<T> list) {
		this.list = list;
	}

	/**
	 * @see org.apache.wicket.markup.repeater.data.IDataProvider#iterator(int,
	 * int)
	 */
	@SuppressWarnings("unchecked")
	public Iterator<T> iterator(int first, int count) {
		String sortColumn = null;
		Boolean ascending = null;
		if (getSort() != null) {
			sortColumn = getSort().getProperty();
			ascending = getSort().isAscending();
		}
		return iterator(first, count, sortColumn, ascending);
	}

	private Iterator<T> iterator(int first, int count, final String sortColumn,
			final Boolean ascending) {
		// Re-sorted on every page request, so the order always follows the current sort state.
		Collections.sort(list, new Comparator<T>() {
			@SuppressWarnings("unchecked")
			public int compare(T o1, T o2) {
				if (sortColumn == null) {
					// With no sort, every pair compares equal, and since Collections.sort is
					// stable the list keeps its order.
					return 0;
				}
				// The sort property of each element must be Comparable, or this cast fails during
				// compare.
				Comparable<Object> c1 = (Comparable<Object>) new PropertyModel(
						o1, sortColumn).getObject();
				Object c2 = new PropertyModel(o2, sortColumn).getObject();
				// an empty value sorts before any other
				if (c1 == null || c2 == null) {
					// Descending flips the sign, so null values then sort last; two nulls compare
					// equal.
					return (ascending ? 1 : -1) * (c1 == c2 ? 0 : c1 == null ? -1 : 1);
				}
				return (ascending ? 1 : -1) * c1.compareTo(c2);
			}
		});
		// Covers indexes first through first + count - 1; for example, first 10 and count 5 gives
		// elements 10 to 14.
		return list.subList(first, first + count).iterator();
	}

	/**
	 * @see org.apache.wicket.markup.repeater.data.IDataProvider#model(java.lang.Object)
	 */
	public IModel model(final Object object) {
		// Holds the row object itself, so it stays with the model for as long as the model is
		// kept.
		return new AbstractReadOnlyModel() {
			private static final long serialVersionUID = 1L;

			@Override
			public Object getObject() {
				return object;
			}
		};
	}

	/**
	 * @see org.apache.wicket.markup.repeater.data.IDataProvider#size()
	 */
	public int size() {
		return list.size();
	}
}
