/*
 * Handles the link that confirms a change of email. The id and parent request parameters are
 * passed to the user manager for verification, and a success or failure message is shown. If the
 * verified user is the one signed in, the session's user id is set again. A UserNotExistException
 * is caught and reported as failure.
 */
package com.calvevo.webmill.ui.pages;

import com.calvevo.webmill.WebMillAuthenticatedWebSession;
import com.calvevo.webmill.domain.User;
import com.calvevo.webmill.managers.UserManager;
import com.calvevo.webmill.managers.exceptions.UserNotExistException;

import org.apache.wicket.PageParameters;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;

public class ConfirmEmailChangePage extends DecoratedBasePage {
    @SpringBean
    private UserManager userManager;

    public ConfirmEmailChangePage(PageParameters pageParameters) {
        User user = null;

        try {
            user = userManager.verifyUser(pageParameters.getString("id"), pageParameters.getString("parent")    );
            WebMillAuthenticatedWebSession session = WebMillAuthenticatedWebSession.get();
            if ( user != null && session.isSignedIn() && user.getId().equals( session.getUserId() ) ) {
                session.setUserId( user.getId() );
            }
        } catch ( UserNotExistException e ) {
            // ignore
        }

        // The user stays null both when verification returns null and when UserNotExistException
        // was caught, and both cases show the verificationFail message.
        add(new Label("message", user != null
                ? new ResourceModel("verificationSuccess", "Verification successful.")
                : new ResourceModel("verificationFail", "Verification fail.")
        ));
    }

    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }
}
