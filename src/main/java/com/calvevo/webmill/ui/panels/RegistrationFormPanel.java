/*
 * Registration step that holds the user information panel under the id userInfoPanel, built with
 * null as its second argument.
 */
package com.calvevo.webmill.ui.panels;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wicket.markup.html.panel.Panel;

public class RegistrationFormPanel extends Panel {

    private static final long serialVersionUID = 1L;
    private static final Log log = LogFactory.getLog(RegistrationFormPanel.class);

    public RegistrationFormPanel(String id) {
        super(id);

        add(new UserInfoPanel("userInfoPanel", null));

    }


}
