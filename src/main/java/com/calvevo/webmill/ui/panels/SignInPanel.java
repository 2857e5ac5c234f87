package com.calvevo.webmill.ui.panels;

import com.calvevo.webmill.WebMillAuthenticatedWebSession;
import com.calvevo.webmill.managers.CookieManager;
import com.calvevo.webmill.managers.IpManager;
import com.calvevo.webmill.ui.components.FormComponentFeedbackBorder;
import com.calvevo.webmill.ui.pages.PersonalLandingPage;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wicket.authentication.AuthenticatedWebSession;
import org.apache.wicket.feedback.ComponentFeedbackMessageFilter;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.StatelessForm;
import org.apache.wicket.markup.html.form.SubmitLink;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.validation.validator.EmailAddressValidator;

/**
 * Simple sign in form.
 */
public class SignInPanel extends Panel {

    private static final long serialVersionUID = 1L;

    private static final Log log = LogFactory.getLog(SignInPanel.class);

    /**
     * Sign in form.
     */
    public final class SignInForm extends StatelessForm {

        private static final long serialVersionUID = 1L;

        /**
         * On form submission try and sign in.
         *
         */
        public final void onSubmit() {
            // The IP check comes before the credentials check, so a disallowed address never
            // reaches signIn.
            if (!ipManager.isAllowed(getRequest())) {
                onIpCheckFailed();
            } else if (signIn(credentials)) {
                onSignInSucceeded();
            } else {
                onSignInFailed();
            }
        }

        /**
         * @see org.apache.wicket.Component#Component(String)
         */
        public SignInForm(final String id) {
            super(id);
            // The form model and both field models share the single credentials object.
            setModel(new Model(credentials));

            // Field errors appear in the surrounding feedback borders. PasswordTextField is
            // required by default in Wicket and is cleared on redisplay.
            add(new FormComponentFeedbackBorder("e-mail_b").add(new TextField("e-mail", new PropertyModel(credentials, "username")).setRequired(true)
                    .add(EmailAddressValidator.getInstance())));
            add(new FormComponentFeedbackBorder("password_b").add(new PasswordTextField("password", new PropertyModel(credentials, "password"))));

            WebMarkupContainer rememberMeRow = new WebMarkupContainer("rememberMeRow");
            add(rememberMeRow);
            // rememberMe is bound to the panel field, not to Credentials.
            rememberMeRow.add(new CheckBox("rememberMe", new PropertyModel(SignInPanel.this, "rememberMe")));
            // While the row is hidden, no checkbox value is submitted. rememberMe therefore keeps
            // its constructor value, which is false in that case.
            rememberMeRow.setVisible(includeRememberMe);
            add(new SubmitLink("login"));
        }
    }

    /**
     * Get whether to include the 'rememberMe' check box
     */
    private boolean includeRememberMe;

    /**
     * Whether to keep the user logged in (via cookies).
     */
    private boolean rememberMe;

    /**
     * Credentials entered in the sign in form.
     */
    private Credentials credentials = new Credentials();

    @SpringBean
    private CookieManager cookieManager;

    @SpringBean
    private IpManager ipManager;

    public SignInPanel(final String id) {
        this(id, true);
    }

    /**
     * @param id                Component id
     * @param includeRememberMe whether to include the remember me checkbox
     */
    public SignInPanel(final String id, boolean includeRememberMe) {
        super(id);
        // When the checkbox is shown it starts checked. When it is hidden, rememberMe stays false.
        this.rememberMe = includeRememberMe;
        this.includeRememberMe = includeRememberMe;
        SignInForm form = new SignInForm("signInForm");
        // The filter shows only messages reported on this panel, such as sign-in and IP failures.
        // Field validation messages stay in their borders.
        FeedbackPanel feedback = new FeedbackPanel("feedback", new ComponentFeedbackMessageFilter(this));
        add(feedback);
        add(form);
    }

    /**
     * Sign in user if possible.
     *
     * @param credentials User credentials
     *                    
     * @return True if the user was signed in
     */
    public boolean signIn(Credentials credentials) {
        // Credentials are checked through the session's signIn, which marks the session signed in
        // on success.
        return AuthenticatedWebSession.get().signIn(credentials.username, credentials.password);
    }

    /**
     * Called when authentication failed.
     */
    protected void onSignInFailed() {
        error(getLocalizer().getString("signInFailed", this, "Sign in failed"));
    }

    /**
     * Called when authentication failed by ip whitelist check.
     */
    private void onIpCheckFailed() {
        error(getLocalizer().getString("ipCheckFailed", this, "Sorry, but your ip not in whitelist"));
    }

    /**
     * Called when authentication has succeeded.
     */
    protected void onSignInSucceeded() {
        // The remember-me cookies are written only if the box was checked, and before the session
        // is bound.
        if (rememberMe) {
            cookieManager.addRememberMeCookies(getRequest(), getResponse(), credentials.username, null, null);
        }
        // bind() makes the session persist, since a stateless form may run on a temporary session
        // that would otherwise be dropped.
        WebMillAuthenticatedWebSession.get().bind();

        setResponsePage(PersonalLandingPage.class);
    }

    public void setCookieManager(CookieManager cookieManager) {
        this.cookieManager = cookieManager;
    }

    /**
     * A serializable class to contain username and password.
     *
     */
    public final class Credentials implements Serializable {
        private static final long serialVersionUID = 2L;

        /** Key for username */
        public String username;

        /** Key for password */
        public String password;
    }

    public void setIpManager(IpManager ipManager) {
        this.ipManager = ipManager;
    }
}
