package com.calvevo.webmill.ui.panels;

import org.apache.wicket.model.IModel;

/**
 * Looks as LinkPanel, but can't be clicked.
 */
public class DisabledLinkPanel extends LinkPanel {
    private static final long serialVersionUID = 1L;

    public DisabledLinkPanel(String id, IModel model) {
        super(id, model, null);
        get("wmc:link").setEnabled(false);
    }
}
