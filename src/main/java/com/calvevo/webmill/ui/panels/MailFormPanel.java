/*
 * A mail form whose email, cc, subject and body fields are bound by property name to one
 * MailFormModel held by the panel. Submitting the form hands that same model to the injected mail
 * manager and reports success or failure as feedback on the form. The constructor flags decide
 * whether the email field is shown and whether email and subject are editable. The inner form
 * reads those flags while it builds its fields. getMailFormModel exposes the same instance, so
 * callers can read or prefill its values.
 */
package com.calvevo.webmill.ui.panels;

import com.calvevo.webmill.managers.MailManager;
import com.calvevo.webmill.ui.components.FormComponentFeedbackBorder;
import com.calvevo.webmill.ui.models.MailFormModel;

import javax.mail.MessagingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wicket.feedback.ComponentFeedbackMessageFilter;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.SubmitLink;
import org.apache.wicket.markup.html.form.TextArea;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.validation.validator.EmailAddressValidator;

@SuppressWarnings({"serial", "unchecked", "rawtypes"})
public class MailFormPanel extends Panel {
    private static final long serialVersionUID = 1L;

    private static final Log log = LogFactory.getLog(MailFormPanel.class);
    private final MailFormModel model = new MailFormModel();
    @SpringBean
    private MailManager mailManager;
    private final boolean emailVisible;
    private final boolean emailReadonly;
    private final boolean subjectReadonly;

    public MailFormPanel(String id, boolean emailVisible, boolean emailReadonly, boolean subjectReadonly) {
        super(id);

        this.emailVisible = emailVisible;
        this.emailReadonly = emailReadonly;
        this.subjectReadonly = subjectReadonly;

        // The three flags must already be assigned here, because the MailForm constructor reads
        // them while creating its fields.
        MailForm mailForm = new MailForm("mailForm");

        // ComponentFeedbackMessageFilter accepts only messages reported by the form itself, so
        // this panel shows the sent or failed message from onSubmit, while field validation errors
        // are shown by the feedback borders around each field.
        add(new FeedbackPanel("feedback", new ComponentFeedbackMessageFilter(mailForm)));

        add(mailForm);
    }

    public final class MailForm extends Form {
        private static final long serialVersionUID = 1L;

        public MailForm(String id) {
            // The form's model simply returns the panel's MailFormModel instance, so form and
            // fields share one object.
            super(id, new AbstractReadOnlyModel() {
                private static final long serialVersionUID = 1L;

                @Override
                public Object getObject() {
                    return model;
                }
            });

            // Email is required and must be a valid address, is disabled when emailReadonly is
            // set, and its container is hidden when emailVisible is false; Wicket skips validating
            // disabled or invisible fields, so in those cases the user is not asked for it.
            add(new WebMarkupContainer("email_c")
                    .add(new FormComponentFeedbackBorder("email_b")
                    .add(new TextField("email", new PropertyModel(model, "email"))
                    .setRequired(true)
                    .add(EmailAddressValidator.getInstance())
                    .setEnabled(!emailReadonly)))
                    .setVisible(emailVisible));

            // Cc is optional, but any value given must pass the email address check.
            add(new FormComponentFeedbackBorder("cc_b")
                    .add(new TextField("cc", new PropertyModel(model, "cc"))
                    .add(EmailAddressValidator.getInstance())));

            add(new FormComponentFeedbackBorder("subject_b")
                    .add(new TextField("subject", new PropertyModel(model, "subject"))
                    .setRequired(true)
                    .setEnabled(!subjectReadonly)));

            // Body has no required flag or validator, so it may be left empty.
            add(new TextArea("body", new PropertyModel(model, "body")));

            add(new SubmitLink("submit"));
        }

        @Override
        protected void onSubmit() {
            try {
                mailManager.sendMail(model);
                info(new ResourceModel("mailSent", "Mail sent").getObject().toString());
            } catch (MessagingException e) {
                log.error("MailException", e);
                error(new ResourceModel("mailException", "Mail exception, contact administrator").getObject().toString());
            }
        }
    }

    // Returns the instance the fields are bound to, so values read here are those from the last
    // submit.
    public MailFormModel getMailFormModel() {
        return model;
    }
}
