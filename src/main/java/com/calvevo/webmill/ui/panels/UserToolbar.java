/*
 * Builds the navigation bar for signed-in users: the public links of the anonymous bar, plus
 * account, personal landing and leave-study links, and a group of administration links. The admin
 * group sits in one container whose visibility follows the session's roles, so its three links
 * render only for the ADMIN role.
 */
package com.calvevo.webmill.ui.panels;

import com.calvevo.webmill.WebMillAuthenticatedWebSession;
import com.calvevo.webmill.ui.pages.AboutPage;
import com.calvevo.webmill.ui.pages.AdminStatisticsPage;
import com.calvevo.webmill.ui.pages.AdministrationPage;
import com.calvevo.webmill.ui.pages.LeaveStudyPage;
import com.calvevo.webmill.ui.pages.MailUserPage;
import com.calvevo.webmill.ui.pages.MyAccountPage;
import com.calvevo.webmill.ui.pages.PersonalLandingPage;
import com.calvevo.webmill.ui.pages.PrivacyPolicyPage;
import com.calvevo.webmill.ui.pages.PublicStatPage;
import com.calvevo.webmill.ui.pages.SeeTheGamePage;
import com.calvevo.webmill.ui.pages.SponsorsPage;
import com.calvevo.webmill.ui.pages.TermsOfUsePage;

import org.apache.wicket.authorization.strategies.role.Roles;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.link.BookmarkablePageLink;
import org.apache.wicket.markup.html.panel.Panel;

/**
 * Links for signed in users; the admin links only for the ADMIN role.
 */
public class UserToolbar extends Panel {
    private static final long serialVersionUID = 1L;

    public UserToolbar(String id) {
        super(id);
        add(new BookmarkablePageLink("personalLanding", PersonalLandingPage.class));
        add(new BookmarkablePageLink("myAccount", MyAccountPage.class));
        add(new BookmarkablePageLink("statistics", PublicStatPage.class));
        add(new BookmarkablePageLink("seeTheGame", SeeTheGamePage.class));
        add(new BookmarkablePageLink("about", AboutPage.class));
        add(new BookmarkablePageLink("sponsors", SponsorsPage.class));
        add(new BookmarkablePageLink("privacy", PrivacyPolicyPage.class));
        add(new BookmarkablePageLink("terms", TermsOfUsePage.class));
        add(new BookmarkablePageLink("leaveStudy", LeaveStudyPage.class));

        WebMarkupContainer admin = new WebMarkupContainer("admin");
        admin.add(new BookmarkablePageLink("administration", AdministrationPage.class));
        admin.add(new BookmarkablePageLink("adminStatistics", AdminStatisticsPage.class));
        admin.add(new BookmarkablePageLink("mailUsers", MailUserPage.class));
        // Roles are read once, when the toolbar is built; a role granted or removed later shows up
        // only when a new toolbar is created.
        Roles roles = WebMillAuthenticatedWebSession.get().getRoles();
        // The null check keeps a session without roles from failing and treats it like one without
        // ADMIN. Hiding the container hides every link inside it.
        admin.setVisible(roles != null && roles.hasRole(Roles.ADMIN));
        add(admin);
    }
}
