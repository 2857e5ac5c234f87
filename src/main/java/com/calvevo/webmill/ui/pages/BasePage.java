/*
 * Abstract base for the site's pages. Every subclass gets a home link to the application's home
 * page and a "toolbar" component: an anonymous toolbar for visitors, or a sign-out panel once the
 * session is signed in.
 */
package com.calvevo.webmill.ui.pages;

import com.calvevo.webmill.WebMillApplication;
import com.calvevo.webmill.ui.panels.AnonymousToolbar;
import com.calvevo.webmill.ui.panels.SignOutPanel;

import org.apache.wicket.authentication.AuthenticatedWebSession;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.link.BookmarkablePageLink;

public abstract class BasePage extends WebPage {

    public BasePage() {
        add(new BookmarkablePageLink("homeLink", WebMillApplication.get().getHomePage()));

        if (!AuthenticatedWebSession.get().isSignedIn()) {
                add(new AnonymousToolbar("toolbar"));
        }

        else {
           add(new SignOutPanel("toolbar"));
        }
    }
}
