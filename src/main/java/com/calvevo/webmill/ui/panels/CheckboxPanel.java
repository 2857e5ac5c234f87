/*
 * Renders a model's boolean as a disabled check box, so a table cell can show a flag without
 * letting the user edit it.
 */
package com.calvevo.webmill.ui.panels;

import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;

/**
 * A read-only check box for table cells.
 */
public class CheckboxPanel extends Panel {
    private static final long serialVersionUID = 1L;

    public CheckboxPanel(String id, IModel model) {
        super(id);
        add(new CheckBox("checkbox", model).setEnabled(false));
    }
}
