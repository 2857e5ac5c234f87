/*
 * Binds a drop-down of fixed choices plus a free-text "other" field to one String property. A
 * stored value outside choiceList makes the drop-down show the selector entry and the other field
 * show the value. For example, with choices ["A","B"] and selector "Other", a stored "Z" makes
 * getValue return "Other" and getOtherValue return "Z".
 */
package com.calvevo.webmill.ui.models;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wicket.model.IDetachable;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;

public class SelectWithCustomModel implements IDetachable {

	private static final Log log = LogFactory
			.getLog(SelectWithCustomModel.class);

	private static final long serialVersionUID = 1L;

	private final IModel model;
	private final String selector;
	private final List<String> choiceList;
	/**
	 * Set when the user picks the selector, so the other field can appear before any custom text
	 * is stored. Each getValue call clears it.
	 */
	private boolean otherSet;

	public SelectWithCustomModel(IModel model, String propertyName,
			List<String> choiceList, String selector) {
		this.model = new PropertyModel(model, propertyName);
		this.choiceList = choiceList;
		this.selector = selector;
	}

	public String getValue() {
		String value = (String) model.getObject();
		otherSet = false;
		// null or a listed value is returned unchanged; only an unlisted value maps to the
		// selector.
		if (value != null && !choiceList.contains(value)) {
			return selector;
		} else {
			return value;
		}
	}

	public boolean isOtherVisible() {
		String value = (String) model.getObject();
		// Visible either after the selector was just picked or whenever the stored value is not
		// among the choices.
		return otherSet || (value != null && !choiceList.contains(value));
	}

	public void setValue(String value) {
		boolean visible = selector.equals(value);
		// Picking the selector leaves the stored value untouched; the text comes in through
		// setOtherValue.
		if (!visible) {
			model.setObject(value);
		} else {
			otherSet = true;
		}
	}

	public String getOtherValue() {
		return (String) model.getObject();
	}

	public void setOtherValue(String otherValue) {
		model.setObject(otherValue);
	}

	/**
	 * Detaches the PropertyModel, which passes the detach on to the wrapped model.
	 */
	public void detach() {
		model.detach();
	}
}
