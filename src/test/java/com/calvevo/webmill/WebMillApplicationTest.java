/*
 * Checks that the home page shows the sign-in form to an anonymous visitor. Also checks that
 * countries load from a copied WEB-INF whose countries file has CRLF line ends, using a second
 * application instance over the same Spring context.
 */
package com.calvevo.webmill;

import static org.junit.Assert.assertEquals;

import com.calvevo.webmill.ui.pages.HomePage;
import com.calvevo.webmill.ui.panels.AnonymousToolbar;
import com.calvevo.webmill.ui.panels.SignInPanel;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;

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

	@Test
	public void countriesLoadFromAFileWithWindowsLineEnds() throws Exception {
		// Works on a copy under target so the shared webapp folder keeps its own line ends; the
		// copy's countries.txt is rewritten with every LF turned into CRLF.
		File webapp = new File("target/crlf-webapp");
		FileUtils.copyDirectory(new File(WebMillTester.WEBAPP, "WEB-INF"), new File(webapp, "WEB-INF"));
		File countries = new File(webapp, "WEB-INF/countries.txt");
		FileUtils.writeStringToFile(countries, FileUtils.readFileToString(countries).replace("\n", "\r\n"));
		// createBean autowires a new WebMillApplication by type rather than reusing the context's
		// instance, so this one can be started on the copied folder.
		WebMillApplication application = (WebMillApplication) WebMillTester.context().getAutowireCapableBeanFactory()
				.createBean(WebMillApplication.class, AutowireCapableBeanFactory.AUTOWIRE_BY_TYPE, false);
		WebMillTester tester = new WebMillTester(application, webapp.getPath());
		try {
			assertEquals("ANDORRA", application.getCountries().get("AD"));
		} finally {
			// Destroys the second application even when the assertion fails.
			tester.destroy();
		}
	}
}
