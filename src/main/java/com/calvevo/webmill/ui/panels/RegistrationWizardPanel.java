/*
 * Picks the registration step: with privacy true it shows the form panel, otherwise the agreement
 * panel, both under the id regPanel.
 */
package com.calvevo.webmill.ui.panels;

import org.apache.wicket.markup.html.panel.Panel;

public class RegistrationWizardPanel extends Panel {
    private static final long serialVersionUID = 1L;

    public RegistrationWizardPanel(String id, boolean privacy) {
        super(id);
        add(privacy ? new RegistrationFormPanel("regPanel") : new RegistrationAgreePanel("regPanel"));
    }
}
