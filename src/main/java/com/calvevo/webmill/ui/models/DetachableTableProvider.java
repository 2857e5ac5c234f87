/*
 * Feeds a Wicket data table from a TableManager. Each page request is passed to the manager
 * together with the current sort and the fixed extra params, and each row is wrapped in a
 * DetachableTableElementModel.
 */
package com.calvevo.webmill.ui.models;

import com.calvevo.webmill.managers.TableManager;

import java.util.Iterator;

import org.apache.wicket.extensions.markup.html.repeater.util.SortableDataProvider;
import org.apache.wicket.model.IModel;

public class DetachableTableProvider<T> extends SortableDataProvider {

	private static final long serialVersionUID = 1L;

	private final TableManager<T> tableManager;

	/**
	 * The same params go to both iterator and count, so the page contents and the total are
	 * computed on the same terms.
	 */
	private final Object [] params;

	public DetachableTableProvider(TableManager<T> tableManager) {
		// Calling the varargs constructor with two nulls passes a two-element array of nulls, not
		// a null array.
		this(tableManager, null, null);
	}
	
	public DetachableTableProvider(TableManager<T> tableManager, Object ... params) {
		this.tableManager = tableManager;
		this.params = params;
	}
	/**
	 * @see org.apache.wicket.markup.repeater.data.IDataProvider#iterator(int,
	 * int)
	 */
	@SuppressWarnings("unchecked")
	public Iterator<T> iterator(int first, int count) {
		String sortColumn = null;
		Boolean ascending = null;
		// With no sort set, both the column and the direction are passed to the manager as null.
		if (getSort() != null) {
			sortColumn = getSort().getProperty();
			ascending = getSort().isAscending();
		}
		return tableManager.iterator(first, count, sortColumn, ascending, params);
	}

	/**
	 * @see org.apache.wicket.markup.repeater.data.IDataProvider#model(java.lang.Object)
	 */
	public IModel model(Object object) {
		// Rows are kept by id only and reloaded through the manager, not held in the page.
		return new DetachableTableElementModel<T>((T) object, tableManager);
	}

	/**
	 * @see org.apache.wicket.markup.repeater.data.IDataProvider#size()
	 */
	public int size() {
		// The manager's count is narrowed to int.
		return (int) tableManager.count(params);
	}
}
