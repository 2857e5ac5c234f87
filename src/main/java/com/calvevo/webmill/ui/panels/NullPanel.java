/*
 * An empty panel with no children, usable wherever a panel id must be filled.
 */
package com.calvevo.webmill.ui.panels;

import org.apache.wicket.markup.html.panel.Panel;

public class NullPanel extends Panel {
    private static final long serialVersionUID = 1L;

    public NullPanel(final String id) {
        super(id);
    }
}
