/*
 * Wicket calls onComponentTag before onComponentTagBody, so the applet attributes are moved from
 * the tag into a map first and only then written into the script body alongside the added
 * parameters and the minimal version.
 */
package com.calvevo.webmill.ui.components;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.MarkupStream;
import org.apache.wicket.markup.html.WebComponent;
import org.apache.wicket.util.string.Strings;

/**
 * Renders the deployJava.runApplet call of the applet named by the tag's
 * code, archive, width and height attributes, with the added parameters.
 */
public class DeployJava extends WebComponent {

	private static final long serialVersionUID = 1L;

	private static final String[] ATTRIBUTES = { "code", "archive", "width", "height" };

	/**
	 * Linked maps keep insertion order, so the output follows the order of ATTRIBUTES and the
	 * order in which parameters were first added; adding an existing name again replaces its value
	 * without moving it.
	 */
	private final Map<String, String> parameters = new LinkedHashMap<String, String>();

	private final Map<String, String> attributes = new LinkedHashMap<String, String>();

	private String minimalVersion;

	public DeployJava(String id) {
		super(id);
	}

	public void addParameter(String name, String value) {
		parameters.put(name, value);
	}

	public void addParameter(String name, boolean value) {
		parameters.put(name, String.valueOf(value));
	}

	public void setMinimalVersion(String minimalVersion) {
		this.minimalVersion = minimalVersion;
	}

	@Override
	protected void onComponentTag(ComponentTag tag) {
		super.onComponentTag(tag);
		tag.setName("script");
		tag.put("type", "text/javascript");
		// Each attribute is taken off the tag, so the rendered script element keeps only its type.
		// An attribute absent from the markup is stored as null and written later as 'null'.
		for (String attribute : ATTRIBUTES) {
			attributes.put(attribute, tag.getAttributes().getString(attribute));
			tag.remove(attribute);
		}
	}

	@Override
	protected void onComponentTagBody(MarkupStream markupStream, ComponentTag openTag) {
		// If minimalVersion was never set, the text null ends up inside the quotes.
		replaceComponentTagBody(markupStream, openTag, "deployJava.runApplet(" + toJson(attributes) + ", "
				+ toJson(parameters) + ", '" + minimalVersion + "');");
	}

	private static String toJson(Map<String, String> map) {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// A length of 1 means only the opening brace has been written, so the separator goes
			// before every entry except the first.
			if (sb.length() > 1) {
				sb.append(", ");
			}
			// Keys are written bare and values in single quotes, with each ' escaped as \'; for
			// example width 800 gives width: '800', and a value of it's gives 'it\'s'.
			sb.append(entry.getKey()).append(": '")
					.append(Strings.replaceAll(String.valueOf(entry.getValue()), "'", "\\'")).append("'");
		}
		return sb.append("}").toString();
	}
}
