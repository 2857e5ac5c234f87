/*
 * Prefills a MailFormPanel: the recipient comes from the reportProblem.to mail property, the
 * subject from indexed parameter 0, and the cc from the signed-in user's email, which UserManager
 * looks up by the session's user id each time the page is built.
 */
package com.calvevo.webmill.ui.pages;

import com.calvevo.webmill.WebMillApplication;
import com.calvevo.webmill.WebMillAuthenticatedWebSession;
import com.calvevo.webmill.managers.UserManager;
import com.calvevo.webmill.ui.models.MailFormModel;
import com.calvevo.webmill.ui.panels.MailFormPanel;

import org.apache.wicket.PageParameters;
import org.apache.wicket.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.spring.injection.annot.SpringBean;

/**
 * Mails a problem with a task (indexed parameter 0) to the WebMill team.
 */
@AuthorizeInstantiation("USER")
public class ReportAProblemPage extends DecoratedBasePage {
    @SpringBean
    private UserManager userManager;

    public ReportAProblemPage(PageParameters parameters) {
        MailFormPanel panel = new MailFormPanel("mailForm", false, true, true);
        MailFormModel model = panel.getMailFormModel();
        model.setEmail(WebMillApplication.get().getMailProperties().getProperty("reportProblem.to"));
        // A missing parameter 0 falls back to the empty string, so the subject ends after "Problem
        // with task "; a parameter of 42 gives "Problem with task 42".
        model.setSubject("Problem with task " + parameters.getString("0", ""));
        model.setCc(userManager.getUser(WebMillAuthenticatedWebSession.get().getUserId()).getEmail());
        add(panel);
    }

    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }
}
