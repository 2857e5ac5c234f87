package com.calvevo.webmill;

import com.calvevo.webmill.dao.GeneralDao;
import com.calvevo.webmill.domain.User;
import com.calvevo.webmill.utils.PasswordService;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.mail.internet.MimeMessage;
import javax.servlet.ServletContext;

import org.apache.wicket.util.tester.FormTester;
import org.apache.wicket.util.tester.WicketTester;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.GenericWebApplicationContext;

/**
 * WicketTester over the real Spring context (WEB-INF/applicationContext.xml, MariaDB) and its WebMillApplication.
 */
public class WebMillTester extends WicketTester {

	public static final String WEBAPP = "src/main/webapp";

	private static GenericWebApplicationContext context;

	private static WebMillTester tester;

	/** The SMTP server, on a free port that replaces the one of WEB-INF/mail.properties. */
	private static GreenMail mail;

	/**
	 * One Spring context per JVM, shared by all testers and applications.
	 */
	public static synchronized GenericWebApplicationContext context() {
		if (context == null) {
			// db.url must be set as a system property and must already hold a query string,
			// because the pool name is appended after "&". addFirst lets this value win over the
			// other property sources.
			context = new GenericWebApplicationContext();
			// a pool of its own: MariaDB's pools are shared by URL, and an embedded Jetty's context closes its own at stop
			context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("tester",
					Collections.<String, Object>singletonMap("db.url", System.getProperty("db.url") + "&poolName=tester")));
			new XmlBeanDefinitionReader(context).loadBeanDefinitions(new FileSystemResource(WEBAPP + "/WEB-INF/applicationContext.xml"));
			context.refresh();
		}
		return context;
	}

	/** The application can be initialized once only (it mounts its pages), so the tests share one tester. */
	public static synchronized WebMillTester get() {
		// The tester and the mail server are created only once; later calls reuse them.
		if (tester == null) {
			tester = new WebMillTester();
			// dynamicPort picks a free port, which replaces mail.smtp.port before any mail is
			// sent.
			mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
			mail.start();
			// WebMillApplication.get() finds the application through this thread, so this runs
			// after the tester exists.
			WebMillApplication.get().getMailProperties().setProperty("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
		}
		// an embedded Jetty started on this thread may have detached the application
		org.apache.wicket.Application.set(tester.getApplication());
		// Every call drops the cookies, the request and the sign-in, so a test starts as a
		// visitor. Calling get() mid-test signs the current user out.
		tester.clearCookiesOfThisSession();
		tester.setupRequestAndResponse();
		WebMillAuthenticatedWebSession.get().signOut();
		return tester;
	}

	private WebMillTester() {
		this(context().getBean(WebMillApplication.class), WEBAPP);
	}

	/** Another application over the same Spring context, from the webapp folder at path. */
	public WebMillTester(WebMillApplication application, String path) {
		super(application, path);
	}

	@Override
	public ServletContext newServletContext(String path) {
		ServletContext servletContext = super.newServletContext(path);
		// Spring's web lookups find the context through this attribute.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context());
		return servletContext;
	}

	public <T> T bean(Class<T> type) {
		return context().getBean(type);
	}

	public <T> T inTransaction(TransactionCallback<T> callback) {
		// Each call runs in a transaction of its own, which rolls back if the callback throws.
		return new TransactionTemplate(bean(PlatformTransactionManager.class)).execute(callback);
	}

	/** Stores an entity (or its changes) and returns the stored copy. */
	@SuppressWarnings("unchecked")
	public <T> T save(final T entity) {
		// Use the returned object; tests reassign their variable to it before saving again.
		return inTransaction(status -> (T) context().getBean("generalDao", GeneralDao.class).merge(entity));
	}

	public void remove(final Class<?> type, final Long id) {
		inTransaction(status -> {
			GeneralDao dao = context().getBean("generalDao", GeneralDao.class);
			// The entity is looked up in the same transaction, so it is managed when removed.
			dao.remove(dao.get(type, id));
			return null;
		});
	}

	/** The bodies of the mails that the address received, oldest first. */
	public List<String> mailsTo(String address) throws Exception {
		List<String> bodies = new ArrayList<String>();
		// GreenMail knows an address only after a mail reaches it, so an unknown address gives an
		// empty list.
		GreenMailUser user = mail.getManagers().getUserManager().getUserByEmail(address);
		if (user != null) {
			for (StoredMessage message : mail.getManagers().getImapHostManager().getInbox(user).getMessages()) {
				MimeMessage mimeMessage = message.getMimeMessage();
				// Subject and body are joined by a newline, e.g. "Hello\nJust you".
				bodies.add(mimeMessage.getSubject() + "\n" + GreenMailUtil.getBody(mimeMessage));
			}
		}
		return bodies;
	}

	public String lastMailTo(String address) throws Exception {
		List<String> mails = mailsTo(address);
		// Null when the address received nothing.
		return mails.isEmpty() ? null : mails.get(mails.size() - 1);
	}

	/** A verified, enabled user with a unique email. */
	public User newUser(String name, String password) {
		User user = new User();
		// nanoTime keeps addresses unique, since the database keeps the users of earlier tests.
		user.setEmail(name + "." + System.nanoTime() + "@webmill.test");
		user.setPassword(PasswordService.encrypt(password));
		user.setNickname(name);
		user.setVerified(true);
		user.setVerificationCode(java.util.UUID.randomUUID().toString());
		return save(user);
	}

	public void signIn(String email, String password) {
		startPage(com.calvevo.webmill.ui.pages.HomePage.class);
		FormTester form = newFormTester("loginPanel:signInForm");
		form.setValue("e-mail_b:e-mail", email);
		form.setValue("password_b:password", password);
		// An empty value unchecks rememberMe; the remember-me test fills the form itself instead.
		form.setValue("rememberMeRow:rememberMe", "");
		form.submit("login");
	}
}
