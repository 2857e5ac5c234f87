/*
 * Home page built on BasePage's home link and toolbar; it adds a sign-in panel under the
 * "loginPanel" id.
 */
package com.calvevo.webmill.ui.pages;

import com.calvevo.webmill.ui.panels.SignInPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Homepage.
 */
public class HomePage extends BasePage {
	
    private static final Log log = LogFactory.getLog(HomePage.class);


    public HomePage() {
        add(new SignInPanel("loginPanel"));
    }
  
    
}
