/*
 * Gives a signed-in user a link that disables their own account, signs them out and sends them to
 * the home page.
 */
package com.calvevo.webmill.ui.pages;

import com.calvevo.webmill.WebMillAuthenticatedWebSession;
import com.calvevo.webmill.managers.UserManager;

import org.apache.wicket.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.spring.injection.annot.SpringBean;

/**
 * Disable current user on request.
 */
@AuthorizeInstantiation("USER")
public class LeaveStudyPage extends DecoratedBasePage {
    @SpringBean
    private UserManager userManager;

    public LeaveStudyPage() {
        add(new Link("leave") {
            private static final long serialVersionUID = 1L;

            public void onClick() {
                WebMillAuthenticatedWebSession session =
                        WebMillAuthenticatedWebSession.get();

                // The account is disabled through the session's user id before signOut, while the
                // session still identifies the user.
                userManager.setDisabled(session.getUserId());

                session.signOut();
                setResponsePage(HomePage.class);
            }
        });
    }

    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }
}
