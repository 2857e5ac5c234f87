/*
 * Shown when registration is refused, it displays the visitor's IP address and lets them leave an
 * e-mail address for notification. The address must be present and well formed, and on a valid
 * submit it goes with the current request to the IP manager, after which a confirmation message
 * appears in the feedback panel.
 */
package com.calvevo.webmill.ui.panels;

import com.calvevo.webmill.managers.IpManager;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.StatelessForm;
import org.apache.wicket.markup.html.form.SubmitLink;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.protocol.http.WebRequest;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.validation.validator.EmailAddressValidator;

public class RegistrationDisallowedPanel extends Panel {

    private static final long serialVersionUID = 1L;

    @SpringBean
    private IpManager ipManager;

    public RegistrationDisallowedPanel(String id) {
        super(id);
        add(new NotificationForm());
    }

    /**
     * Stateless, so the form can be submitted without a page stored in the session.
     */
    public final class NotificationForm extends StatelessForm {

        private static final long serialVersionUID = 1L;

        private String email;

        public NotificationForm() {
            super("notificationForm");
            // The address is read from the servlet request when the form is built, as the
            // container reports it.
            String remoteAddr = ((WebRequest) getRequest()).getHttpServletRequest().getRemoteAddr();
            add(new Label("ip", remoteAddr));
            add(new TextField("email", new PropertyModel(this, "email")).setRequired(true).add(EmailAddressValidator.getInstance()));
            add(new FeedbackPanel("feedback"));
            add(new SubmitLink("submit"));
        }

        /**
         * Runs only after the required and e-mail validators pass; invalid input produces feedback
         * messages instead.
         */
        protected void onSubmit() {
            ipManager.addNotification(email, getRequest());
            info(getLocalizer().getString("notificationAdded", this, "Notification added"));
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }


    }

    public void setIpManager(IpManager ipManager) {
        this.ipManager = ipManager;
    }
}
