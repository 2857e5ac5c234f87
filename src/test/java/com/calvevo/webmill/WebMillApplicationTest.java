package com.calvevo.webmill;

import com.calvevo.webmill.ui.pages.HomePage;
import com.calvevo.webmill.ui.panels.AnonymousToolbar;
import com.calvevo.webmill.ui.panels.SignInPanel;

import org.junit.Test;

public class WebMillApplicationTest {

	@Test
	public void homePageRendersTheSignInFormForVisitors() {
		WebMillTester tester = WebMillTester.get();
		tester.startPage(HomePage.class);
		tester.assertRenderedPage(HomePage.class);
		tester.assertComponent("loginPanel", SignInPanel.class);
		tester.assertComponent("toolbar", AnonymousToolbar.class);
		tester.assertContains("name=\"e-mail_b:e-mail\"");
	}
}
