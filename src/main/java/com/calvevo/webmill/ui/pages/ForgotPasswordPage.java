/*
 * Lets a visitor ask for a new password by email, using a stateless form. The email field is
 * required and must be a valid address. On submit the user manager is asked to send a new
 * password, and the result is reported in the form's feedback panel: sent, unknown email, or mail
 * failure.
 */
package com.calvevo.webmill.ui.pages;

import com.calvevo.webmill.managers.UserManager;
import com.calvevo.webmill.managers.exceptions.UserNotExistException;

import javax.mail.MessagingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wicket.markup.html.form.StatelessForm;
import org.apache.wicket.markup.html.form.SubmitLink;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.validation.validator.EmailAddressValidator;

public class ForgotPasswordPage extends DecoratedBasePage {
    private static final Log log = LogFactory.getLog(ForgotPasswordPage.class);

    @SpringBean
    private UserManager userManager;

    public ForgotPasswordPage() {
        add(new RemainderForm());
    }

    /**
     * A stateless form keeps no page in the session. Its email text field is bound by
     * PropertyModel to this form's own email field, which is filled on each submit.
     */
    public final class RemainderForm extends StatelessForm {
        private static final long serialVersionUID = 1L;

        private String email;

        public RemainderForm() {
            super("remainderForm");

            add(new TextField("email", new PropertyModel(this, "email"))
                    .setRequired(true)
                    .add(EmailAddressValidator.getInstance()));

            add(new SubmitLink("update") );
            add(new FeedbackPanel("feedback"));
        }

        /**
         * Wicket calls onSubmit only after validation passes, so email is non-empty and
         * well-formed here.
         */
        @Override
        protected void onSubmit() {

            try {
                userManager.sendNewPassword(email);
                info(getLocalizer().getString("passwordSent", this, "New password sent"));

            } catch (UserNotExistException e) {
                error(getLocalizer().getString("userNotExist", this, "User with such email not exist"));

            } catch (MessagingException e) {
                // Mail failures are logged with the stack trace, and the user sees only a generic
                // message asking them to contact the administrator.
                log.error("Mail exception", e);
                error(getLocalizer().getString("mailException", this, "Mail exception, contact administrator"));
            }
        }
    }

    public synchronized void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }
}
