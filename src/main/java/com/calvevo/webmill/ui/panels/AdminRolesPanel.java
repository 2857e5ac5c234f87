/*
 * Shows a check box telling whether a user holds the ADMIN role, and on save writes the box's
 * state back through UserManager. The box is bound to the admin field, which the constructor fills
 * from the user's current roles. On submit, Wicket copies the posted box into that field before
 * onSubmit hands it to updateAdminRole.
 */
package com.calvevo.webmill.ui.panels;

import com.calvevo.webmill.managers.UserManager;

import org.apache.wicket.authorization.strategies.role.Roles;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.SubmitLink;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.spring.injection.annot.SpringBean;

/**
 * Grants or takes the ADMIN role of a user.
 */
public class AdminRolesPanel extends Panel {
    private static final long serialVersionUID = 1L;

    @SpringBean
    private UserManager userManager;

    private boolean admin;

    public AdminRolesPanel(String id, final Long userId) {
        super(id);
        // Read once, when the panel is built, so the box shows the role as it stood then, not as
        // it stands at submit time.
        admin = userManager.getRoles(userId).hasRole(Roles.ADMIN);
        Form form = new Form("rolesForm") {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onSubmit() {
                userManager.updateAdminRole(userId, admin);
                info(getLocalizer().getString("rolesSaved", this, "Roles saved"));
            }
        };
        form.add(new CheckBox("admin", new PropertyModel(this, "admin")));
        form.add(new SubmitLink("save"));
        add(form);
        add(new FeedbackPanel("feedback"));
    }

    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }
}
