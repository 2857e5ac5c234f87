/*
 * Lets the signed-in user request a new email address. The text field writes into the email field
 * through a PropertyModel. Once Wicket's required check and email validator pass, onSubmit sends
 * the session's user id and the new address to changeEmail. A taken address and a mail failure
 * each become their own localized error in the feedback panel.
 */
package com.calvevo.webmill.ui.panels;

import com.calvevo.webmill.WebMillAuthenticatedWebSession;
import com.calvevo.webmill.managers.UserManager;
import com.calvevo.webmill.managers.exceptions.DuplicatedEmailException;
import com.calvevo.webmill.ui.components.FormComponentFeedbackBorder;

import javax.mail.MessagingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.SubmitLink;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.validation.validator.EmailAddressValidator;

/**
 * Mails a confirmation link to the new email of the signed in user.
 */
public class ChangeEmailPanel extends Panel {
    private static final long serialVersionUID = 1L;

    private static final Log log = LogFactory.getLog(ChangeEmailPanel.class);

    @SpringBean
    private UserManager userManager;

    private String email;

    public ChangeEmailPanel(String id) {
        super(id);
        Form form = new Form("emailForm") {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onSubmit() {
                try {
                    // The user id comes from the current session, so the panel can only change the
                    // address of whoever is signed in.
                    userManager.changeEmail(WebMillAuthenticatedWebSession.get().getUserId(), email);
                    info(getLocalizer().getString("confirmationSent", this, "A confirmation link was sent to the new email"));
                } catch (DuplicatedEmailException e) {
                    error(getLocalizer().getString("duplicatedEmail", this, "This email is already registered"));
                } catch (MessagingException e) {
                    log.error("Mail exception", e);
                    error(getLocalizer().getString("mailException", this, "Mail exception, contact administrator"));
                }
            }
        };
        // The border wraps the field under the id email_b. The required check and the validator
        // both run before onSubmit, so an empty or malformed address never reaches changeEmail.
        form.add(new FormComponentFeedbackBorder("email_b").add(new TextField("email", new PropertyModel(this, "email"))
                .setRequired(true).add(EmailAddressValidator.getInstance())));
        form.add(new SubmitLink("submit"));
        add(form);
        add(new FeedbackPanel("feedback"));
    }

    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }
}
