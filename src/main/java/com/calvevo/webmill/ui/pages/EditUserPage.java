/*
 * Builds an administrator-only tabbed editor for the user given by the userId request parameter.
 * The tabs appear in a fixed order: personal info, then verification, then roles. The verification
 * tab is present only while the user is unverified. Each tab builds its panel in getPanel from the
 * captured user id.
 */
package com.calvevo.webmill.ui.pages;

import com.calvevo.webmill.managers.UserManager;
import com.calvevo.webmill.ui.panels.AdminRolesPanel;
import com.calvevo.webmill.ui.panels.AdminVerificationPanel;
import com.calvevo.webmill.ui.panels.PersonalInfoPanel;
import com.calvevo.webmill.ui.panels.TabbedPanel;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.PageParameters;
import org.apache.wicket.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.extensions.markup.html.tabs.AbstractTab;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;

@AuthorizeInstantiation("ADMIN")
public class EditUserPage extends DecoratedBasePage {
    @SpringBean
    private UserManager userManager;

    public EditUserPage(PageParameters pageParameters) {
        // The id is final so that the anonymous tab classes below can capture it.
        final long userId = pageParameters.getLong("userId");

        List<AbstractTab> tabs = new ArrayList<AbstractTab>();
        tabs.add(new AbstractTab(new ResourceModel("personalInfo", "Personal info")) {
            private static final long serialVersionUID = 1L;

            @Override
            public Panel getPanel(String panelId) {
                return new PersonalInfoPanel(panelId, userId);
            }
        });

        // The verified flag is read once, while the page is built. Verifying the user in this tab
        // does not remove the tab until a new EditUserPage is created.
        if (!userManager.getUser(userId).getVerified())
            tabs.add(new AbstractTab(new ResourceModel("verification", "Verification")) {
                private static final long serialVersionUID = 1L;

                @Override
                public Panel getPanel(String panelId) {
                    return new AdminVerificationPanel(panelId, userId);
                }
            });

        tabs.add(new AbstractTab(new ResourceModel("roles", "Roles")) {
            private static final long serialVersionUID = 1L;

            @Override
            public Panel getPanel(String panelId) {
                return new AdminRolesPanel(panelId, userId);
            }
        });

        // The tab list is fixed at this point, so the tabs shown depend on the user's verified
        // state when the page was built.
        add(new TabbedPanel("tabs", tabs));
    }

    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }
}
