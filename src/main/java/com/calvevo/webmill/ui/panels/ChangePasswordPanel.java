/*
 * Changes the signed-in user's password. Three password fields write into the panel's fields. A
 * form-level validator rejects the submit unless the new password and its confirmation match, and
 * only then does onSubmit pass the session's user id, the old password and the new one to
 * changePassword. An IncorrectPasswordException becomes a localized error.
 */
package com.calvevo.webmill.ui.panels;

import com.calvevo.webmill.WebMillAuthenticatedWebSession;
import com.calvevo.webmill.managers.UserManager;
import com.calvevo.webmill.managers.exceptions.IncorrectPasswordException;
import com.calvevo.webmill.ui.components.FormComponentFeedbackBorder;

import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.SubmitLink;
import org.apache.wicket.markup.html.form.validation.EqualPasswordInputValidator;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.spring.injection.annot.SpringBean;

/**
 * Changes the signed in user's password.
 */
public class ChangePasswordPanel extends Panel {
    private static final long serialVersionUID = 1L;

    @SpringBean
    private UserManager userManager;

    private String oldPassword;
    private String newPassword;
    private String confirmPassword;

    public ChangePasswordPanel(String id) {
        super(id);
        Form form = new Form("passwordForm") {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onSubmit() {
                try {
                    // Only the new password is passed on; confirmPassword is filled but serves
                    // only the equality check.
                    userManager.changePassword(WebMillAuthenticatedWebSession.get().getUserId(), oldPassword, newPassword);
                    info(getLocalizer().getString("passwordChanged", this, "Password changed"));
                } catch (IncorrectPasswordException e) {
                    // No other exception is caught here; anything else thrown by changePassword
                    // leaves onSubmit.
                    error(getLocalizer().getString("incorrectPassword", this, "Incorrect old password"));
                }
            }
        };
        // Kept in locals because the equality validator below needs references to both fields,
        // unlike the old-password field, which is created inline.
        PasswordTextField newField = new PasswordTextField("newPassword", new PropertyModel(this, "newPassword"));
        PasswordTextField confirmField = new PasswordTextField("confirmPassword", new PropertyModel(this, "confirmPassword"));
        form.add(new FormComponentFeedbackBorder("oldPassword_b")
                .add(new PasswordTextField("oldPassword", new PropertyModel(this, "oldPassword"))));
        form.add(new FormComponentFeedbackBorder("newPassword_b").add(newField));
        form.add(new FormComponentFeedbackBorder("confirmPassword_b").add(confirmField));
        // Added to the form rather than to a field, it compares the inputs of both fields; on a
        // mismatch validation fails and onSubmit is not called.
        form.add(new EqualPasswordInputValidator(newField, confirmField));
        form.add(new SubmitLink("submit"));
        add(form);
        add(new FeedbackPanel("feedback"));
    }

    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }
}
