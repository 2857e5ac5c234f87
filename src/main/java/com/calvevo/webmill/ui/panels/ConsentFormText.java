package com.calvevo.webmill.ui.panels;

import org.apache.wicket.markup.html.panel.Panel;

/**
 * The consent text shown before registration.
 */
public class ConsentFormText extends Panel {
    private static final long serialVersionUID = 1L;

    public ConsentFormText(String id) {
        super(id);
    }
}
