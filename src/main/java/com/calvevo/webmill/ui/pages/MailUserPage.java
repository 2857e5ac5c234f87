/*
 * Shows a mail form for administrators, addressed to one user when a user id is given. If any page
 * parameter is present, parameter "0" is read as a user id and that user's email becomes the
 * recipient; an unknown id raises WicketRuntimeException. The current administrator's own email is
 * always set as the cc address.
 */
package com.calvevo.webmill.ui.pages;

import com.calvevo.webmill.WebMillAuthenticatedWebSession;
import com.calvevo.webmill.domain.User;
import com.calvevo.webmill.managers.UserManager;
import com.calvevo.webmill.ui.models.MailFormModel;
import com.calvevo.webmill.ui.panels.MailFormPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wicket.PageParameters;
import org.apache.wicket.WicketRuntimeException;
import org.apache.wicket.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.spring.injection.annot.SpringBean;

@AuthorizeInstantiation("ADMIN")
public class MailUserPage extends DecoratedBasePage {

    private static final Log log = LogFactory.getLog(MailUserPage.class);

    @SpringBean
    private UserManager userManager;


    public MailUserPage(PageParameters pageParameters) {

        User user = null;

        // Any parameter at all makes the page expect "0". AdministrationPage links here with
        // "0=<id>", and with no parameters the form has no preset recipient.
        if ( !pageParameters.isEmpty() ) {
            Long userId = pageParameters.getLong( "0" );
            user = userManager.getUser( userId );

            if ( user == null ) {
                throw new WicketRuntimeException( "User not found" );
            }
        }

        // The second argument is true only when a recipient user was loaded above.
        MailFormPanel panel = new MailFormPanel( "mailForm", user != null, true, false );
        MailFormModel model = panel.getMailFormModel();
        if ( user != null ) {
            model.setEmail( user.getEmail() );
        }
        User self = userManager.getUser(
                WebMillAuthenticatedWebSession.get().getUserId()
        );
        model.setCc( self.getEmail() );

        add( panel );
    }

    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }
}
