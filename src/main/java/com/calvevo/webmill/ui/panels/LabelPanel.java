/*
 * Wraps a single label bound to the given model under the child id "label", so a model value can
 * fill a slot that expects a panel.
 */
package com.calvevo.webmill.ui.panels;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;

@SuppressWarnings({"serial", "unchecked", "rawtypes"})
public class LabelPanel extends Panel {
    private static final long serialVersionUID = 1L;

    public LabelPanel(String id, IModel model) {
        super(id);
        Label label = new Label("label", model);
        add(label);
    }
}
