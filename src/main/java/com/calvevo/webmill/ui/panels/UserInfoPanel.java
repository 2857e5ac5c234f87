/*
 * Edits a user's profile, or with a null id registers a new user. The form's CompoundPropertyModel
 * over a UserModel binds most fields to User properties by their ids. The country drop-down goes
 * through a SelectWithCustomModel that can also hold a free-text country. That text field is shown
 * only while "Other" is picked: in the browser through an onchange script, and at render through
 * isOtherVisible. Password fields appear only when registering, in which case onSubmit encrypts
 * the password, registers the user and moves to VerificationSentPage; otherwise it updates the
 * user and reports success.
 */
package com.calvevo.webmill.ui.panels;

import com.calvevo.webmill.domain.User;
import com.calvevo.webmill.managers.CountryManager;
import com.calvevo.webmill.managers.UserManager;
import com.calvevo.webmill.managers.exceptions.DuplicatedEmailException;
import com.calvevo.webmill.ui.components.DOBField;
import com.calvevo.webmill.ui.components.FormComponentFeedbackBorder;
import com.calvevo.webmill.ui.models.SelectWithCustomModel;
import com.calvevo.webmill.ui.models.UserModel;
import com.calvevo.webmill.ui.pages.VerificationSentPage;
import com.calvevo.webmill.utils.PasswordService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.mail.MessagingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wicket.AttributeModifier;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.SubmitLink;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.validation.EqualPasswordInputValidator;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.validation.validator.EmailAddressValidator;

/**
 * The profile form of a user: registers a new user (null id) or updates an existing one.
 */
public class UserInfoPanel extends Panel {
    private static final long serialVersionUID = 1L;

    private static final Log log = LogFactory.getLog(UserInfoPanel.class);

    /**
     * Used both as the extra drop-down entry and in the browser-side comparison, so the script
     * always tests for whatever text this constant holds.
     */
    private static final String OTHER = "Other";

    @SpringBean
    private UserManager userManager;
    @SpringBean
    private CountryManager countryManager;

    /**
     * Kept on the panel, not on the User, and read only in the registration branch of onSubmit.
     */
    private String password;
    private String confirmPassword;

    public UserInfoPanel(String id, final Long userId) {
        super(id);
        final UserModel userModel = new UserModel(userId, userManager);

        Form form = new Form("userForm", new CompoundPropertyModel(userModel)) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onSubmit() {
                User user = userModel.getUser();
                try {
                    // The same null test decides, at construction, whether the password row is
                    // shown. So a password is set only when its fields were displayed and
                    // validated.
                    if (userId == null) {
                        // Only the encrypted form goes onto the User; the plain text stays in the
                        // panel field.
                        user.setPassword(PasswordService.encrypt(password));
                        userManager.registerUser(user);
                        // Reached only if registerUser did not throw; after either caught
                        // exception the user stays on the form and sees the error.
                        setResponsePage(VerificationSentPage.class);
                    } else {
                        userManager.updateUser(user);
                        info(getLocalizer().getString("userSaved", this, "Changes saved"));
                    }
                } catch (DuplicatedEmailException e) {
                    error(getLocalizer().getString("duplicatedEmail", this, "This email is already registered"));
                } catch (MessagingException e) {
                    log.error("Mail exception", e);
                    error(getLocalizer().getString("mailException", this, "Mail exception, contact administrator"));
                }
            }
        };
        add(form);
        add(new FeedbackPanel("feedback"));

        // Fields with no model of their own use their id as a property expression on the form's
        // model, so this one reads and writes the User's email property.
        form.add(new FormComponentFeedbackBorder("email_b").add(new TextField("email").setRequired(true)
                .add(EmailAddressValidator.getInstance())));
        form.add(new FormComponentFeedbackBorder("nickname_b").add(new TextField("nickname")));
        form.add(new FormComponentFeedbackBorder("firstname_b").add(new TextField("firstname")));
        form.add(new FormComponentFeedbackBorder("lastname_b").add(new TextField("lastname")));
        DOBField dobField = new DOBField("dateOfBirth");
        dobField.add(dobField.newPartialValidator());
        form.add(new FormComponentFeedbackBorder("dateOfBirth_b").add(dobField));

        // The choices are the country list plus OTHER, added to a copy so the list returned by the
        // manager is left as it was.
        List<String> countries = new ArrayList<String>(countryManager.getCountryList());
        countries.add(OTHER);
        // Given the user model, the property name "country", the list without OTHER, and OTHER
        // itself. The drop-down binds to its value property and the free-text field to otherValue.
        final SelectWithCustomModel countryModel = new SelectWithCustomModel(userModel, "country",
                countryManager.getCountryList(), OTHER);
        DropDownChoice country = new DropDownChoice("country", new PropertyModel(countryModel, "value"), countries);
        // Built from a model evaluated at render time, because the container's markup id is known
        // only once the component tree exists. The script shows the container when the selected
        // option's text equals OTHER and hides it otherwise, with no round trip to the server.
        country.add(new AttributeModifier("onchange", true, new AbstractReadOnlyModel() {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getObject() {
                return "document.getElementById('" + getMarkupIdOfOther() + "').style.display = "
                        + "this.options[this.selectedIndex].text == '" + OTHER + "' ? '' : 'none';";
            }
        }));
        form.add(new FormComponentFeedbackBorder("country_b").add(country));

        WebMarkupContainer other = new WebMarkupContainer("other");
        // Without an output markup id the container's HTML has no id attribute, and the script's
        // getElementById finds nothing.
        other.setOutputMarkupId(true);
        // Sets the visibility at render from countryModel.isOtherVisible(), the server-side
        // counterpart of the browser check.
        other.add(new AttributeModifier("style", true, new AbstractReadOnlyModel() {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getObject() {
                return countryModel.isOtherVisible() ? "" : "display: none";
            }
        }));
        // the custom country is taken only when "Other" is chosen
        other.add(new TextField("otherCountry", new PropertyModel(countryModel, "otherValue")) {
            private static final long serialVersionUID = 1L;

            @Override
            public void updateModel() {
                // When skipped, otherValue keeps its previous value and whatever was typed is
                // dropped.
                if (countryModel.isOtherVisible()) {
                    super.updateModel();
                }
            }
        });
        form.add(other);

        WebMarkupContainer passwordRow = new WebMarkupContainer("passwordRow");
        PasswordTextField passwordField = new PasswordTextField("password", new PropertyModel(this, "password"));
        PasswordTextField confirmField = new PasswordTextField("confirmPassword", new PropertyModel(this, "confirmPassword"));
        passwordRow.add(new FormComponentFeedbackBorder("password_b").add(passwordField));
        passwordRow.add(new FormComponentFeedbackBorder("confirmPassword_b").add(confirmField));
        // Wicket neither submits nor validates invisible components, so when editing, the password
        // fields, which PasswordTextField makes required by default, cannot block the form.
        passwordRow.setVisible(userId == null);
        form.add(passwordRow);
        // Added only when registering, matching the row's visibility above.
        if (userId == null) {
            form.add(new EqualPasswordInputValidator(passwordField, confirmField));
        }

        form.add(new SubmitLink("submit"));
    }

    /**
     * Resolves the container by its path from the panel, form id and then child id; renaming
     * either id breaks the onchange script.
     */
    private String getMarkupIdOfOther() {
        return get("userForm:other").getMarkupId();
    }

    /**
     * A choice of a drop down: DOBField's months.
     */
    public static class SelectItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public int id;
        public String value;

        public SelectItem(int id, String value) {
            this.id = id;
            this.value = value;
        }
    }

    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }

    public void setCountryManager(CountryManager countryManager) {
        this.countryManager = countryManager;
    }
}
