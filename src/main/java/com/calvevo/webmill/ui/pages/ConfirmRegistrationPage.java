/*
 * Verifies a new registration from the id request parameter and shows one of three messages:
 * success, failure, or already verified. The "login" container is added first and hidden only on
 * failure, so it stays visible both on success and when the account was already verified.
 */
package com.calvevo.webmill.ui.pages;

import com.calvevo.webmill.domain.User;
import com.calvevo.webmill.managers.UserManager;
import com.calvevo.webmill.managers.exceptions.UserAlreadyVerifiedException;

import org.apache.wicket.PageParameters;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;

public class ConfirmRegistrationPage extends DecoratedBasePage {
    @SpringBean
    private UserManager userManager;

    public ConfirmRegistrationPage(PageParameters pageParameters) {
        WebMarkupContainer wmc = new WebMarkupContainer("login");
        add(wmc);
        // Each outcome adds exactly one "message" label, because Wicket rejects two children with
        // the same id.
        try {
            User user = userManager.verifyUser(pageParameters.getString("id"));
            if (user == null) {
                add(new Label("message", new ResourceModel("verificationFail", "Verification fail.")));
                wmc.setVisible(false);
            }
            else {
                add(new Label("message", new ResourceModel("verificationSuccess", "Verification successful.")));
            }

        } catch (UserAlreadyVerifiedException e) {
            add(new Label("message", new ResourceModel("alreadyVerified", "Thank you, this account has already been verified.")));
        }
    }

    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }
}
