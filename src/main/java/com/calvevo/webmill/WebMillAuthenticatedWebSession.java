/*
 * Keeps the signed-in user's id in the Wicket session and derives sign-in state and roles from it
 * through the application's user manager. authenticate asks the manager only while no id is
 * stored, setUserId stores an id and signs in without credentials, and signOut clears the id
 * before the parent sign-out.
 */
package com.calvevo.webmill;

import org.apache.wicket.Request;
import org.apache.wicket.authentication.AuthenticatedWebSession;
import org.apache.wicket.authorization.strategies.role.Roles;

public class WebMillAuthenticatedWebSession extends AuthenticatedWebSession {
    private static final long serialVersionUID = -2078131715641402429L;

    public static WebMillAuthenticatedWebSession get() {
        return (WebMillAuthenticatedWebSession) AuthenticatedWebSession.get();
    }

    public WebMillAuthenticatedWebSession(Request request) {
        super(request);
    }
    
    private Long userId;

    @Override
	public boolean authenticate(String username, String password) {
        // An id that is already stored skips the lookup, so true is returned whatever credentials
        // are passed.
        if (userId == null) {
            userId = WebMillApplication.get().getUserManager().authenticate(username, password);
        }
        return userId != null;
    }

    @Override
	public Roles getRoles() {
        if (isSignedIn()) {
            Roles roles = WebMillApplication.get().getUserManager().getRoles(userId);
            // When the manager has no roles for the stored id, the session is signed out, and null
            // is still returned.
            if (roles == null) {
            	signOut();
            }
            return roles;
        }

        return null;
    }

    @Override
	public void signOut() {
    	userId = null;
    	super.signOut();
    }
    
    public synchronized void setUserId(Long userId) {
    	this.userId = userId;
    	// Wicket's signIn calls authenticate, which returns true because the id is already set.
    	signIn(null, null);
    }
    
    public synchronized Long getUserId() {
    	return this.userId;
    }
}
