/*
 * Chooses between the registration wizard and a refusal panel by asking the Spring-injected
 * IpManager about the current request.
 */
package com.calvevo.webmill.ui.pages;

import com.calvevo.webmill.managers.IpManager;
import com.calvevo.webmill.ui.panels.RegistrationDisallowedPanel;
import com.calvevo.webmill.ui.panels.RegistrationWizardPanel;

import org.apache.wicket.spring.injection.annot.SpringBean;

/**
 * Registration of a new user, for the whitelisted addresses only.
 */
public class RegistrationPage extends DecoratedBasePage {
    @SpringBean
    private IpManager ipManager;

    public RegistrationPage() {
        this(false);
    }

    public RegistrationPage(boolean privacy) {
        // The check runs once, while the page is built, so the choice of panel is fixed for the
        // page's life. The privacy flag is passed to the wizard unchanged, and the no-argument
        // constructor passes false.
        if (ipManager.isAllowed(getRequest())) {
            add(new RegistrationWizardPanel("panel", privacy));
        } else {
            add(new RegistrationDisallowedPanel("panel"));
        }
    }

    public void setIpManager(IpManager ipManager) {
        this.ipManager = ipManager;
    }
}
