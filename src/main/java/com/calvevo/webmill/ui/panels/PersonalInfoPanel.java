/*
 * Wraps a user info panel for the given user id under the child id "panel"; the annotation lets
 * Wicket's role authorization allow creating it only for users with the USER role.
 */
package com.calvevo.webmill.ui.panels;

import org.apache.wicket.authorization.strategies.role.Roles;
import org.apache.wicket.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.markup.html.panel.Panel;

@AuthorizeInstantiation(Roles.USER)
public class PersonalInfoPanel extends Panel {
    private static final long serialVersionUID = 1L;

    public PersonalInfoPanel(String panelId, Long userId) {
        super(panelId);
        add(new UserInfoPanel("panel", userId));
    }
}
