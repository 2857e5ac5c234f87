/*
 * Shows who is signed in, by nickname or else e-mail, along with a logout link and a user toolbar.
 * Logging out clears the remember-me cookies, signs the session out and sends the browser to the
 * home page.
 */
package com.calvevo.webmill.ui.panels;

import com.calvevo.webmill.WebMillAuthenticatedWebSession;
import com.calvevo.webmill.domain.User;
import com.calvevo.webmill.managers.CookieManager;
import com.calvevo.webmill.managers.UserManager;
import com.calvevo.webmill.ui.pages.HomePage;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.spring.injection.annot.SpringBean;

public class SignOutPanel extends Panel {

    private static final long serialVersionUID = 1L;

    @SpringBean
    private UserManager userManager;
    @SpringBean
    private CookieManager cookieManager;

    public SignOutPanel(String id) {
        super(id);

        // The panel expects a signed-in session whose user id resolves to a User, since the name
        // is read from that object directly.
        Long userId = WebMillAuthenticatedWebSession.get().getUserId();
        User user = userManager.getUser(userId);
        // Only a null nickname falls back to the e-mail address; an empty nickname is shown as it
        // is.
        add(new Label("loggedAs", (user.getNickname() != null) ? user.getNickname() : user.getEmail()));
        add(new Link("logout") {

            private static final long serialVersionUID = 1L;

            @Override
            public void onClick() {
                // Both the remember-me cookies and the session are cleared on logout, the cookies
                // first, using this click's request and response.
                cookieManager.removeRememberMeCookies(getRequest(), getResponse());
                WebMillAuthenticatedWebSession.get().signOut();
                setResponsePage(HomePage.class);
            }
        });

        add(new UserToolbar("toolbar"));
    }

    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }

    public void setCookieManager(CookieManager cookieManager) {
        this.cookieManager = cookieManager;
    }

}
