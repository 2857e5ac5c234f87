/*
 * Builds the navigation bar for visitors who are not signed in: one bookmarkable link per public
 * page, including registration and password recovery, which the signed-in toolbar replaces with
 * account and study links. Each id must match a wicket:id in the panel's markup, or rendering
 * fails.
 */
package com.calvevo.webmill.ui.panels;

import com.calvevo.webmill.ui.pages.AboutPage;
import com.calvevo.webmill.ui.pages.ForgotPasswordPage;
import com.calvevo.webmill.ui.pages.HomePage;
import com.calvevo.webmill.ui.pages.PrivacyPolicyPage;
import com.calvevo.webmill.ui.pages.PublicStatPage;
import com.calvevo.webmill.ui.pages.RegistrationPage;
import com.calvevo.webmill.ui.pages.SeeTheGamePage;
import com.calvevo.webmill.ui.pages.SponsorsPage;
import com.calvevo.webmill.ui.pages.TermsOfUsePage;

import org.apache.wicket.markup.html.link.BookmarkablePageLink;
import org.apache.wicket.markup.html.panel.Panel;

/**
 * Links for visitors who are not signed in.
 */
public class AnonymousToolbar extends Panel {
    private static final long serialVersionUID = 1L;

    public AnonymousToolbar(String id) {
        super(id);
        // Bookmarkable links point at a page class rather than a page instance, so each target is
        // created fresh on click and its URL can be bookmarked.
        add(new BookmarkablePageLink("home", HomePage.class));
        add(new BookmarkablePageLink("register", RegistrationPage.class));
        add(new BookmarkablePageLink("forgotPassword", ForgotPasswordPage.class));
        add(new BookmarkablePageLink("statistics", PublicStatPage.class));
        add(new BookmarkablePageLink("seeTheGame", SeeTheGamePage.class));
        add(new BookmarkablePageLink("about", AboutPage.class));
        add(new BookmarkablePageLink("sponsors", SponsorsPage.class));
        add(new BookmarkablePageLink("privacy", PrivacyPolicyPage.class));
        add(new BookmarkablePageLink("terms", TermsOfUsePage.class));
    }
}
