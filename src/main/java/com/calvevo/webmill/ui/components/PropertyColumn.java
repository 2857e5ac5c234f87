/*
 * Wraps Wicket's PropertyColumn so that each cell shows its property value, or a non-breaking
 * space when the value is null or its toString is empty.
 */
package com.calvevo.webmill.ui.components;

import org.apache.commons.lang.StringUtils;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class PropertyColumn extends
		org.apache.wicket.extensions.markup.html.repeater.data.table.PropertyColumn {

	private static final long serialVersionUID = 1L;

	public PropertyColumn(IModel displayModel, String sortProperty,
			String propertyExpression) {
		super(displayModel, sortProperty, propertyExpression);
	}

	public PropertyColumn(IModel displayModel, String propertyExpression) {
		super(displayModel, propertyExpression);
	}

	// Empty values are rendered as a non-breaking space.
	@Override
	public void populateItem(Item item, String componentId, IModel model) {
		// The label model is read once here to test the value, and the same model is then given to
		// the Label, so a non-empty value is shown as it is.
		final IModel labelModel = createLabelModel(model);
		Object object = labelModel.getObject();
		String str = object != null ? object.toString() : null;
		item.add(new Label(componentId, StringUtils.isEmpty(str) ? new Model(
				"\u00A0") : labelModel));
	}
}
