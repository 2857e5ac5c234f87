/*
 * Builds a paged data table with clickable column headers on top and, at the bottom, a "no
 * records" row and a navigation bar. Sorting state comes from the given SortableDataProvider, and
 * paging uses the rows-per-page count passed in.
 */
package com.calvevo.webmill.ui.components;

import org.apache.wicket.extensions.markup.html.repeater.data.table.DataTable;
import org.apache.wicket.extensions.markup.html.repeater.data.table.HeadersToolbar;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.NavigationToolbar;
import org.apache.wicket.extensions.markup.html.repeater.data.table.NoRecordsToolbar;
import org.apache.wicket.extensions.markup.html.repeater.data.table.filter.FilterForm;
import org.apache.wicket.extensions.markup.html.repeater.util.SortableDataProvider;
import org.apache.wicket.markup.html.navigation.paging.IPageable;

public class DefaultDataTable extends DataTable {

	private static final long serialVersionUID = 1L;

	public DefaultDataTable(String id, IColumn[] columns,
			SortableDataProvider dataProvider, int rowsPerPage, FilterForm filterForm) {
		super(id, columns, dataProvider, rowsPerPage);
		// The data provider also serves as the sort state locator, so clicking a header changes
		// the provider's sort.
		addTopToolbar(new HeadersToolbar(this, dataProvider));
		// Shows a single message row when the provider reports no rows.
		addBottomToolbar(new NoRecordsToolbar(this));
		addBottomToolbar(new NavigationToolbar(this) {

			private static final long serialVersionUID = 1L;

			@Override
			protected PagingNavigator newPagingNavigator(String navigatorId,
					DataTable table) {
				return new PagingNavigator(navigatorId, table);
			}

		});
	}

	/**
	 * Takes the pageable and passes it straight to Wicket's PagingNavigator.
	 */
	public static class PagingNavigator extends
			org.apache.wicket.markup.html.navigation.paging.PagingNavigator {

		private static final long serialVersionUID = 1L;

		public PagingNavigator(String id, IPageable pageable) {
			super(id, pageable);
		}

	}

}
