package com.calvevo.webmill;

import com.calvevo.webmill.domain.User;
import com.calvevo.webmill.managers.CookieManager;
import com.calvevo.webmill.managers.IpManager;
import com.calvevo.webmill.managers.UserManager;
import com.calvevo.webmill.ui.pages.AboutPage;
import com.calvevo.webmill.ui.pages.AdminStatisticsPage;
import com.calvevo.webmill.ui.pages.AdministrationPage;
import com.calvevo.webmill.ui.pages.AppletPage;
import com.calvevo.webmill.ui.pages.ConfirmEmailChangePage;
import com.calvevo.webmill.ui.pages.ConfirmRegistrationPage;
import com.calvevo.webmill.ui.pages.EditUserPage;
import com.calvevo.webmill.ui.pages.ForgotPasswordPage;
import com.calvevo.webmill.ui.pages.HomePage;
import com.calvevo.webmill.ui.pages.LeaveStudyPage;
import com.calvevo.webmill.ui.pages.MailUserPage;
import com.calvevo.webmill.ui.pages.MyAccountPage;
import com.calvevo.webmill.ui.pages.PersonalLandingPage;
import com.calvevo.webmill.ui.pages.PrivacyPolicyPage;
import com.calvevo.webmill.ui.pages.PublicStatPage;
import com.calvevo.webmill.ui.pages.RegistrationPage;
import com.calvevo.webmill.ui.pages.ReportAProblemPage;
import com.calvevo.webmill.ui.pages.SeeTheGamePage;
import com.calvevo.webmill.ui.pages.SponsorsPage;
import com.calvevo.webmill.ui.pages.TermsOfUsePage;
import com.calvevo.webmill.ui.pages.VerificationSentPage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wicket.Request;
import org.apache.wicket.Response;
import org.apache.wicket.Session;
import org.apache.wicket.authentication.AuthenticatedWebApplication;
import org.apache.wicket.authentication.AuthenticatedWebSession;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.request.target.coding.IndexedParamUrlCodingStrategy;
import org.apache.wicket.request.target.coding.QueryStringUrlCodingStrategy;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.spring.injection.annot.SpringComponentInjector;

/**
 * Wicket application. At init it loads the mail properties, mail templates, rest properties and
 * country list once; a load failure throws and stops startup.
 */
public class WebMillApplication extends AuthenticatedWebApplication {
	private static final Log log = LogFactory.getLog(WebMillApplication.class);

    public static WebMillApplication get() {
        return (WebMillApplication) AuthenticatedWebApplication.get();
    }

    @Override
	public Class<? extends WebPage> getHomePage() {
		// Checked on each call, so the home page depends on whether the current session is signed
		// in.
		return WebMillAuthenticatedWebSession.get().isSignedIn() ? PersonalLandingPage.class : HomePage.class;
	}

    @Override
    protected Class<? extends WebPage> getSignInPageClass() {
    	log.debug("Redirect to login page");
        return HomePage.class;
    }

    @Override
    protected Class<? extends AuthenticatedWebSession> getWebSessionClass() {
        return WebMillAuthenticatedWebSession.class;
    }

	@SpringBean
	private UserManager userManager;
	public void setUserManager(UserManager userManager) {
		this.userManager = userManager;
	}
	public UserManager getUserManager() {
		return userManager;
	}
	
	@SpringBean
	private CookieManager cookieManager;
	public void setCookieManager(CookieManager cookieManager) {
		this.cookieManager = cookieManager;
	}
	
	@SpringBean
	private IpManager ipManager;
	public void setIpManager(IpManager ipManager) {
		this.ipManager = ipManager;
	}
	
	private Properties mailProperties;

	private Properties restProperties;
	
	private final Map<String, String> templates = new HashMap<String, String>();
	
	private final Map<String, String> countries = new HashMap<String, String>();
	private List<String> countryList;

	private static final String MAIL_PROPERTIES_FILE_PATH = "/WEB-INF/mail.properties";

	private static final String MAIL_TEMPLATES_FILE_PATH = "/WEB-INF/templates/";

	private static final String REST_PROPERTIES_FILE_PATH = "/WEB-INF/rest.properties";
	
	@Override
	protected void init() {
		super.init();
		
		// Registered before any page is built so that @SpringBean fields in components get
		// injected.
		addComponentInstantiationListener(new SpringComponentInjector(this));
		
		mountPages();
		
		initMail();
		initRest();
		loadCountries();
	}
	
	private void mountPages() {
		mountBookmarkablePage("Home", HomePage.class);
		mountBookmarkablePage("Statistics", PublicStatPage.class);
		mountBookmarkablePage("Sponsors", SponsorsPage.class);
		mountBookmarkablePage("AboutUs", AboutPage.class);
		mountBookmarkablePage("PrivacyPolicy", PrivacyPolicyPage.class);
		mountBookmarkablePage("TermsOfUse", TermsOfUsePage.class);
		mountBookmarkablePage("Register", RegistrationPage.class);
		mountBookmarkablePage("SeeTheGame", SeeTheGamePage.class);
		mountBookmarkablePage("ForgotPassword", ForgotPasswordPage.class);
		mountBookmarkablePage("ConfirmRegistration", ConfirmRegistrationPage.class);
		mountBookmarkablePage("ConfirmEmailChange", ConfirmEmailChangePage.class);
		mountBookmarkablePage("VerificationSent", VerificationSentPage.class);
		mountBookmarkablePage("LeaveStudy", LeaveStudyPage.class);
		// ReportProblem takes its parameters as positional path segments.
		mount(new IndexedParamUrlCodingStrategy("ReportProblem", ReportAProblemPage.class));
		
		mountBookmarkablePage("PersonalLanding", PersonalLandingPage.class);
		mountBookmarkablePage("MyAccount", MyAccountPage.class);
		mountBookmarkablePage("Administration", AdministrationPage.class);
		mountBookmarkablePage("EditUser", EditUserPage.class);
		mountBookmarkablePage("AdminStatistics", AdminStatisticsPage.class);
		
		mount(new IndexedParamUrlCodingStrategy("MailUser", MailUserPage.class));
		
		// AppletPage reads its parameters from the query string.
		mount(new QueryStringUrlCodingStrategy("DelineationTool", AppletPage.class));
	}

	@Override
	public Session newSession(Request request, Response response) {
        log.debug("Creating new session");
        WebMillAuthenticatedWebSession session = (WebMillAuthenticatedWebSession) super.newSession(request, response);

    	// Remember-me sign-in is tried only for requests the IP manager allows; other sessions
    	// start signed out.
    	if (ipManager.isAllowed(request)) {
            log.debug("Checking cookies");
	        String username = cookieManager.getRememberMeCookies(request, response);
            log.debug("Checking user");
	        User user = null;
	        // The cookie's username must still match an existing user, or the session stays signed
	        // out.
	        if (username != null && (user = userManager.getUser(username)) != null) {
	        	session.setUserId(user.getId());
	        }
    	}
    	
    	return session;
	}

	private void initMail() {
		try {
			mailProperties = loadProperties(MAIL_PROPERTIES_FILE_PATH);

		} catch (IOException e) {
			log.error("Error loading mail properties file. " + e.getMessage(), e);
			throw new RuntimeException(e);
		}

		loadTemplates();
	}

	private void initRest() {
		try {
			restProperties = loadProperties(REST_PROPERTIES_FILE_PATH);

		} catch (IOException e) {
			log.error("Error loading rest properties file. " + e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}

	private Properties loadProperties(String propertiesFilePath) throws IOException {
		log.debug("Loading properties: " + propertiesFilePath);
        InputStream propertiesStream = getServletContext().getResourceAsStream(propertiesFilePath);
        // A missing file raises NullPointerException, which the IOException handlers in initMail
        // and initRest do not catch, so it leaves init unchanged.
        if (null == propertiesStream) {
            log.error("Can't find properties file: " + propertiesFilePath);
            throw new NullPointerException("properties stream is null: " + propertiesFilePath);
        }

        Properties properties = new Properties();
        try {
            properties.load(propertiesStream);
        } finally {
            propertiesStream.close();
        }
        log.info("Properties: " + properties);
        return properties;
	}

	private void loadTemplates() {
		File templateDir = new File(getServletContext().getRealPath(MAIL_TEMPLATES_FILE_PATH));
		// With no template directory, no templates load and getMailTemplate returns null for every
		// name.
		if(!templateDir.exists()) {
			return;
		}

		File[] listFiles = templateDir.listFiles();
		for (int i = 0; i < listFiles.length; i++) {
			loadTemplate(listFiles[i]);
		}
 	}

	private void loadTemplate(File file) {
		// Only regular files ending in ".html" are loaded, keyed by full file name, for example
		// "welcome.html".
		if(!file.isFile() || !file.getName().endsWith(".html")) {
			return;
		}

		log.debug("Loading template: " + file.getName());
		try {
			templates.put(file.getName(), FileUtils.readFileToString(file));

		} catch (IOException e) {
			log.error("Error loading template file. " + e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}
	
	private void loadCountries() {
		log.debug("Loading countries...");
		File countryFile = new File(getServletContext().getRealPath("/WEB-INF/countries.txt"));
		log.debug(countryFile.length());
		
		try {
			String countryFileString = FileUtils.readFileToString(countryFile);
			
			// Accepts CRLF, CR or LF line endings. Each line must read "name;key". A blank or
			// ';'-less line in the middle throws ArrayIndexOutOfBoundsException, but trailing
			// newlines are dropped by split.
			String[] lines = countryFileString.split("\\r\\n|\\r|\\n");
			for (int i = 0; i < lines.length; i += 1) {
				String[] country = lines[i].split(";");
				String name = country[0];
				String key = country[1];
				
				// The first name seen for a key wins, and later duplicates are ignored.
				if (!countries.containsKey(key)) {
					countries.put(key, name);
				}
			}

		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		log.debug(countries.size() + " countries loaded");
		// Holds names only, with "UNITED STATES" first and the rest in natural String order.
		countryList = new ArrayList<String>(countries.values());
		Collections.sort(countryList, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				// Put US at the top of the list
				if (o1.equals("UNITED STATES")) {
					return -1;
				}
				if (o2.equals("UNITED STATES")) {
					return 1;
				}

				return o1.compareTo(o2);
			}
		});
	}
	
	/**
	 * Maps each country key, the second field of a line, to its name.
	 */
	public Map<String, String> getCountries() {
		return countries;
	}
	
	public List<String> getCountryList() {
		return countryList;
	}

	/**
	 * Returns null when no loaded template has this file name.
	 */
	public String getMailTemplate(String template) {
		log.debug("Getting template: " + template);
		return templates.get(template);
	}
	
	public Properties getMailProperties() {
		return mailProperties;
	}

	public Properties getRestProperties() {
		return restProperties;
	}
}
