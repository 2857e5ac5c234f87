/*
 * Holds a table row element by its id and reloads it through the TableManager after the model has
 * been detached.
 */
package com.calvevo.webmill.ui.models;

import com.calvevo.webmill.managers.TableManager;

import org.apache.wicket.model.LoadableDetachableModel;

public class DetachableTableElementModel<T> extends LoadableDetachableModel {
	
	private static final long serialVersionUID = 1L;

	/**
	 * The id is taken from the manager when the model is built, and load() uses it to fetch a
	 * fresh copy.
	 */
	private Long id;

	private TableManager<T> tableManager;
	
	public DetachableTableElementModel(T element, TableManager<T> tableManager) {
		// Starts attached with the given element, so the first getObject does not call load().
		super(element);
		this.id = tableManager.getId(element);
		this.tableManager = tableManager;
	}

	protected Object load() {
		return tableManager.get(id);
	}


}
