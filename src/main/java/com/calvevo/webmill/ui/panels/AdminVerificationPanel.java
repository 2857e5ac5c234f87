/*
 * Resends the verification mail of one user from a single button. The user is looked up by id only
 * when the form is submitted and is then passed to sendVerificationEmail. Both success and a mail
 * failure end up as messages in the panel's feedback panel.
 */
package com.calvevo.webmill.ui.panels;

import com.calvevo.webmill.managers.UserManager;

import javax.mail.MessagingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.SubmitLink;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.spring.injection.annot.SpringBean;

/**
 * Sends the verification mail of an unverified user again.
 */
public class AdminVerificationPanel extends Panel {
    private static final long serialVersionUID = 1L;

    private static final Log log = LogFactory.getLog(AdminVerificationPanel.class);

    @SpringBean
    private UserManager userManager;

    public AdminVerificationPanel(String id, final Long userId) {
        super(id);
        Form form = new Form("verificationForm") {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onSubmit() {
                try {
                    // getUser runs inside the try, but only MessagingException is caught here; any
                    // other exception from the lookup or the send leaves onSubmit.
                    userManager.sendVerificationEmail(userManager.getUser(userId));
                    info(getLocalizer().getString("verificationSent", this, "Verification mail sent"));
                } catch (MessagingException e) {
                    // The stack trace goes to the log. The user sees only the localized text, or
                    // the default given here when no resource exists for the key.
                    log.error("Mail exception", e);
                    error(getLocalizer().getString("mailException", this, "Mail exception, contact administrator"));
                }
            }
        };
        form.add(new SubmitLink("send"));
        add(form);
        add(new FeedbackPanel("feedback"));
    }

    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }
}
