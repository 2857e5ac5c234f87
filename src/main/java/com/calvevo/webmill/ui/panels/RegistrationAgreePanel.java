/*
 * Asks a registering user to accept the terms of use and the privacy policy before going on. Two
 * check boxes write into the form's own fields; on submit both must be ticked to move on to a
 * RegistrationPage built with true, and otherwise an error goes to the form's feedback panel.
 */
package com.calvevo.webmill.ui.panels;

import com.calvevo.webmill.ui.pages.PrivacyPolicyPage;
import com.calvevo.webmill.ui.pages.RegistrationPage;
import com.calvevo.webmill.ui.pages.TermsOfUsePage;

import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.SubmitLink;
import org.apache.wicket.markup.html.link.BookmarkablePageLink;
import org.apache.wicket.markup.html.link.PopupSettings;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.PropertyModel;

public class RegistrationAgreePanel extends Panel {

    private static final long serialVersionUID = 1L;

    public RegistrationAgreePanel(String id) {
        super(id);
        add(new PrivacyForm());
    }

    class PrivacyForm extends Form {

        private static final long serialVersionUID = 1L;

        /**
         * Both flags start false, so a user who submits without touching the boxes gets the error.
         */
        private boolean agree = false;
        private boolean agreePolicy = false;

        public PrivacyForm() {
            super("privacyForm");
            add(new ConsentFormText("consentForm"));
            add(new CheckBox("agree", new PropertyModel(this, "agree")));
            // Bound like the terms box; agreePolicy has no getter or setter, so the property model
            // reaches the field directly.
            add(new CheckBox("agreePolicy", new PropertyModel(this, "agreePolicy")));
            // Both document links open in a popup, leaving this form and its ticked boxes in
            // place.
            add(new BookmarkablePageLink("terms", TermsOfUsePage.class).setPopupSettings(new PopupSettings()));
            add(new BookmarkablePageLink("privacy", PrivacyPolicyPage.class).setPopupSettings(new PopupSettings()));
            add(new SubmitLink("accept"));
            add(new FeedbackPanel("feedback"));
        }

        protected void onSubmit() {
            // Both boxes are required; ticking only one gives the same error as ticking none.
            if (agree && agreePolicy) setResponsePage(new RegistrationPage(true));
            else error(getLocalizer().getString("checkAgree", this, "If you agree and would like to register, please check the boxes to the left"));
        }

        public boolean isAgree() {
            return agree;
        }

        public void setAgree(boolean agree) {
            this.agree = agree;
        }
    }
}
