/*
 * Exercises visitor and member flows end to end through the shared WebMillTester. Covers sign-in
 * with its failure cases and remember-me cookies, registration with email verification, password
 * reset, project and region pages with the delineation applet, account editing, statistics, email
 * change, problem reports and leaving the study. Each test starts from WebMillTester.get, which
 * signs out and clears cookies, and creates users with unique emails so tests don't depend on each
 * other. Mails are read back from the test SMTP server through lastMailTo, and link pulls the
 * first regex group out of a mail.
 */
package com.calvevo.webmill.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvevo.webmill.WebMillApplication;
import com.calvevo.webmill.WebMillAuthenticatedWebSession;
import com.calvevo.webmill.WebMillTester;
import com.calvevo.webmill.domain.Notification;
import com.calvevo.webmill.domain.Project;
import com.calvevo.webmill.domain.Region;
import com.calvevo.webmill.domain.Result;
import com.calvevo.webmill.domain.Slice;
import com.calvevo.webmill.domain.Status;
import com.calvevo.webmill.domain.StatusDescription;
import com.calvevo.webmill.domain.Task;
import com.calvevo.webmill.domain.User;
import com.calvevo.webmill.managers.IpManager;
import com.calvevo.webmill.managers.UserManager;
import com.calvevo.webmill.managers.UserQualificationManager;
import com.calvevo.webmill.managers.impl.CookieManagerImpl;
import com.calvevo.webmill.managers.impl.IpManagerImpl;
import com.calvevo.webmill.dao.NotificationDao;
import com.calvevo.webmill.ui.pages.AboutPage;
import com.calvevo.webmill.ui.pages.AppletPage;
import com.calvevo.webmill.ui.pages.ConfirmEmailChangePage;
import com.calvevo.webmill.ui.pages.ConfirmRegistrationPage;
import com.calvevo.webmill.ui.pages.ForgotPasswordPage;
import com.calvevo.webmill.ui.pages.HomePage;
import com.calvevo.webmill.ui.pages.LeaveStudyPage;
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
import com.calvevo.webmill.ui.panels.RegistrationDisallowedPanel;
import com.calvevo.webmill.utils.FloatArray;
import com.calvevo.webmill.utils.PasswordService;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;

import org.apache.wicket.PageParameters;
import org.apache.wicket.Session;
import org.apache.wicket.util.tester.FormTester;
import org.junit.Before;
import org.junit.Test;
import org.springframework.aop.framework.Advised;

/**
 * The pages of visitors and members, through the real application.
 */
public class MemberPagesTest {

	private WebMillTester tester;

	@Before
	public void setUp() {
		// get signs out and clears cookies, so every test begins as an anonymous visitor.
		tester = WebMillTester.get();
	}

	@Test
	public void aVerifiedUserSignsInAndLandsOnTheProjects() throws Exception {
		// newUser stores a verified user, so signing in lands on the landing page, and the session
		// holds that user's id.
		User user = tester.newUser("member", "secret");
		tester.signIn(user.getEmail(), "secret");
		tester.assertRenderedPage(PersonalLandingPage.class);
		assertEquals(user.getId(), WebMillAuthenticatedWebSession.get().getUserId());
		tester.assertContains("Signed in as");
		// each user's password has a salt of its own
		assertFalse(Arrays.equals(user.getPassword(), tester.newUser("member", "secret").getPassword()));

		// a password that the earlier MD5 form stored still signs in
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		// Builds the older MD5 form: one digest over the password bytes followed by a fixed salt
		// string, stored in place of the current hash.
		md5.update("secret".getBytes());
		user.setPassword(md5.digest("PASSWORD_SALT_PLACEHOLDER".getBytes()));
		tester.save(user);
		// A fresh session, so the sign-in below really checks the stored MD5 form instead of an
		// open session.
		tester = WebMillTester.get();
		tester.signIn(user.getEmail(), "secret");
		tester.assertRenderedPage(PersonalLandingPage.class);
	}

	@Test
	public void signInFailsOnAWrongPasswordAnUnverifiedUserOrAnAddressOutsideTheWhitelist() throws Exception {
		User user = tester.newUser("member", "secret");
		// A wrong password keeps the visitor on HomePage with the generic error.
		tester.signIn(user.getEmail(), "wrong");
		tester.assertRenderedPage(HomePage.class);
		tester.assertErrorMessages(new String[] { "Sign in failed" });

		// An unverified user gets the same message as a wrong password.
		user.setVerified(false);
		tester.save(user);
		tester.signIn(user.getEmail(), "secret");
		tester.assertErrorMessages(new String[] { "Sign in failed" });

		// Unwraps the Spring AOP proxy to call setIp on the implementation behind it.
		IpManagerImpl ipManager = (IpManagerImpl) ((Advised) tester.bean(IpManager.class)).getTargetSource().getTarget();
		// A whitelist that leaves out the local test client, so every request counts as outside
		// it.
		ipManager.setIp(Arrays.asList("10.0.0.0/8"));
		try {
			tester.signIn(user.getEmail(), "secret");
			tester.assertErrorMessages(new String[] { "Sorry, but your ip not in whitelist" });
			// From outside the whitelist, registration shows RegistrationDisallowedPanel, whose
			// form records an email to notify later.
			tester.startPage(RegistrationPage.class);
			tester.assertComponent("panel", RegistrationDisallowedPanel.class);
			String email = "far." + System.nanoTime() + "@webmill.test";
			FormTester form = tester.newFormTester("panel:notificationForm");
			form.setValue("email", email);
			form.submit("submit");
			tester.assertInfoMessages(new String[] { "Notification added" });
			// The notification is stored under the email together with the client address the
			// tester sends.
			Notification notification = tester.bean(NotificationDao.class).find(email, "127.0.0.1");
			assertNotNull(notification);
		} finally {
			// Restores the whitelist in finally because the bean is shared by every later test.
			ipManager.setIp(Arrays.asList("127.0.0.1", "192.168.0.0/16"));
		}
	}

	@Test
	public void rememberMeCookiesSignInANewSessionUntilSignOut() {
		User user = tester.newUser("member", "secret");
		// Signs in by hand instead of through signIn, which clears rememberMe. The field keeps its
		// default here, and the cookies asserted below show that default issues the remember-me
		// cookies.
		tester.startPage(HomePage.class);
		FormTester form = tester.newFormTester("loginPanel:signInForm");
		form.setValue("e-mail_b:e-mail", user.getEmail());
		form.setValue("password_b:password", "secret");
		form.submit("login");
		tester.assertRenderedPage(PersonalLandingPage.class);
		// All three cookies must be present: user, series and token.
		Cookie[] cookies = cookies(CookieManagerImpl.USER_COOKIE, CookieManagerImpl.SERIES_COOKIE, CookieManagerImpl.TOKEN_COOKIE);

		// A new request carrying only those cookies, with a brand-new session that signs the user
		// in from them alone.
		tester.setupRequestAndResponse();
		tester.getServletRequest().setCookies(cookies);
		WebMillAuthenticatedWebSession session = (WebMillAuthenticatedWebSession) tester.getApplication().newSession(
				tester.getWicketRequest(), tester.getWicketResponse());
		assertEquals(user.getId(), session.getUserId());
		// the token of the series was renewed: the old one is refused and its series forgotten
		tester.setupRequestAndResponse();
		tester.getServletRequest().setCookies(cookies);
		session = (WebMillAuthenticatedWebSession) tester.getApplication().newSession(tester.getWicketRequest(), tester.getWicketResponse());
		assertNull(session.getUserId());

		tester.signIn(user.getEmail(), "secret");
		// The toolbar's logout link ends the session and returns to HomePage.
		tester.clickLink("toolbar:logout");
		tester.assertRenderedPage(HomePage.class);
		assertFalse(WebMillAuthenticatedWebSession.get().isSignedIn());
	}

	/**
	 * For each name, takes the matching cookie from the current request, so the last one wins if a
	 * name repeats. Fails with that name when none matches, and keeps the order of the names.
	 */
	private Cookie[] cookies(String... names) {
		Cookie[] result = new Cookie[names.length];
		for (int i = 0; i < names.length; i++) {
			for (Cookie cookie : tester.getServletRequest().getCookies()) {
				if (cookie.getName().equals(names[i])) {
					result[i] = cookie;
				}
			}
			assertNotNull(names[i], result[i]);
		}
		return result;
	}

	@Test
	public void aVisitorRegistersAndVerifiesTheEmailOnce() throws Exception {
		tester.startPage(RegistrationPage.class);
		// With only one of the two boxes checked, the consent form refuses. With both checked, it
		// moves on to the user info form.
		FormTester consent = tester.newFormTester("panel:regPanel:privacyForm");
		consent.setValue("agree", "true");
		consent.submit("accept");
		tester.assertErrorMessages(new String[] { "If you agree and would like to register, please check the boxes to the left" });
		consent = tester.newFormTester("panel:regPanel:privacyForm");
		consent.setValue("agree", "true");
		consent.setValue("agreePolicy", "true");
		consent.submit("accept");

		String email = "new." + System.nanoTime() + "@webmill.test";
		FormTester form = tester.newFormTester("panel:regPanel:userInfoPanel:userForm");
		form.setValue("email_b:email", email);
		form.setValue("nickname_b:nickname", "newbie");
		form.setValue("firstname_b:firstname", "Nina");
		// select takes zero-based option indexes, so day index 8 and month index 2 give 9 March,
		// checked below as 1990-03-09.
		form.select("dateOfBirth_b:dateOfBirth:day", 8);
		form.select("dateOfBirth_b:dateOfBirth:month", 2);
		form.setValue("dateOfBirth_b:dateOfBirth:year", "1990");
		// Picks the option after the listed countries; the assertion below shows the free-text
		// other country is then stored.
		form.select("country_b:country", WebMillApplication.get().getCountryList().size());
		form.setValue("other:otherCountry", "Atlantis");
		form.setValue("passwordRow:password_b:password", "secret");
		form.setValue("passwordRow:confirmPassword_b:confirmPassword", "secret");
		form.submit("submit");
		tester.assertRenderedPage(VerificationSentPage.class);

		// Registration leaves the user unverified and mails a ConfirmRegistration link whose id
		// equals the stored verification code.
		User user = tester.bean(UserManager.class).getUser(email);
		assertFalse(user.getVerified());
		assertEquals("Atlantis", user.getCountry());
		assertEquals("1990-03-09", new java.text.SimpleDateFormat("yyyy-MM-dd").format(user.getDateOfBirth()));
		String code = link(tester.lastMailTo(email), "ConfirmRegistration/id/([\\w-]+)");
		assertEquals(user.getVerificationCode(), code);

		// The first confirmation verifies the account, a second one reports it is already
		// verified, and an unknown code fails.
		tester.startPage(ConfirmRegistrationPage.class, new PageParameters("id=" + code));
		tester.assertLabel("message", "Verification successful.");
		assertTrue(tester.bean(UserManager.class).getUser(email).getVerified());
		tester.startPage(ConfirmRegistrationPage.class, new PageParameters("id=" + code));
		tester.assertLabel("message", "Thank you, this account has already been verified.");
		tester.startPage(ConfirmRegistrationPage.class, new PageParameters("id=nope"));
		tester.assertLabel("message", "Verification fail.");
		// Only after verification does sign-in succeed.
		tester.signIn(email, "secret");
		tester.assertRenderedPage(PersonalLandingPage.class);
	}

	@Test
	public void aDuplicatedEmailIsAFormError() {
		User user = tester.newUser("member", "secret");
		// With the argument true, the test fills the user info form at once, with no consent step
		// before it.
		tester.startPage(new RegistrationPage(true));
		FormTester form = tester.newFormTester("panel:regPanel:userInfoPanel:userForm");
		form.setValue("email_b:email", user.getEmail());
		form.setValue("passwordRow:password_b:password", "secret");
		form.setValue("passwordRow:confirmPassword_b:confirmPassword", "secret");
		form.submit("submit");
		// Reusing a registered email is reported as a form error.
		tester.assertErrorMessages(new String[] { "This email is already registered" });
	}

	@Test
	public void forgotPasswordMailsANewPasswordThatSignsIn() throws Exception {
		User user = tester.newUser("member", "secret");
		tester.startPage(ForgotPasswordPage.class);
		FormTester form = tester.newFormTester("remainderForm");
		// An unknown address is rejected with an error message.
		form.setValue("email", "nobody." + System.nanoTime() + "@webmill.test");
		form.submit("update");
		tester.assertErrorMessages(new String[] { "User with such email not exist" });

		form = tester.newFormTester("remainderForm");
		form.setValue("email", user.getEmail());
		form.submit("update");
		tester.assertInfoMessages(new String[] { "New password sent" });
		// The new password is the word after "password is: " in the mail, and it signs in.
		String password = link(tester.lastMailTo(user.getEmail()), "password is: (\\w+)");
		tester.signIn(user.getEmail(), password);
		tester.assertRenderedPage(PersonalLandingPage.class);
	}

	@Test
	public void regionsOfferPracticeThenTasksInTheDelineationTool() {
		User user = tester.newUser("member", "secret");
		Project project = new Project();
		project.setTitle("Brain " + System.nanoTime());
		project = tester.save(project);
		Region region = new Region();
		region.setTitle("Hippocampus");
		// reqNum 1 asks for one finished practice dataset before real tasks open.
		region.setReqNum(1);
		region.setOrder(1);
		region.setTutorialURL("http://localhost/tutorial");
		region.setLogo(new byte[] { 1, 2 });
		region = tester.save(region);
		// The task is marked exampleTrial, so it counts as practice.
		Task task = task(project, region, true);

		tester.signIn(user.getEmail(), "secret");
		tester.assertComponent("panel", com.calvevo.webmill.ui.panels.ProjectPanel.class);
		// The first row may belong to a project stored by another test, so this click only checks
		// that a row link opens RegionPanel. The page is then reopened with this project's id.
		tester.clickLink("panel:projecttable:body:rows:1:cells:2:cell:wmc:link");
		tester.assertComponent("panel", com.calvevo.webmill.ui.panels.RegionPanel.class);
		tester.startPage(PersonalLandingPage.class, new PageParameters("projectId=" + project.getId()));
		// assertContains takes a regex, hence the escaped parentheses.
		tester.assertContains("Hippocampus \\(1 more practice datasets required\\)");
		// While practice is missing, the real-task link in column 5 is a DisabledLinkPanel.
		tester.assertComponent("panel:regiontable:body:rows:1:cells:5:cell", com.calvevo.webmill.ui.panels.DisabledLinkPanel.class);

		// The practice link in column 4 opens AppletPage with trial true and a script that opens
		// the tutorial URL.
		tester.clickLink("panel:regiontable:body:rows:1:cells:4:cell:wmc:link");
		tester.assertRenderedPage(AppletPage.class);
		tester.assertContains("region: '" + region.getId() + "', project: '" + project.getId() + "', trial: 'true', restPath: '/rest'");
		tester.assertContains("window.open\\('http://localhost/tutorial'");

		// One result on the practice task meets reqNum 1. The title then shows without the
		// practice note, and the column 5 link opens the applet with trial false.
		Result result = new Result();
		result.setTask(task);
		result.setUser(user);
		result.setTimespent(1000L);
		tester.bean(UserQualificationManager.class).addResult(result);
		tester.startPage(PersonalLandingPage.class, new PageParameters("projectId=" + project.getId()));
		tester.assertContains(">Hippocampus<");
		tester.clickLink("panel:regiontable:body:rows:1:cells:5:cell:wmc:link");
		tester.assertContains("trial: 'false'");
	}

	/**
	 * Saves a new slice with a unique subject id, then a task tying it to project and region.
	 * exampleTrial marks a practice task.
	 */
	private Task task(Project project, Region region, boolean exampleTrial) {
		Slice slice = new Slice();
		slice.setSubjectId("s" + System.nanoTime());
		slice.setVolumeId("v");
		slice.setSlice(1);
		slice = tester.save(slice);
		Task task = new Task();
		task.setSlice(slice);
		task.setProject(project);
		task.setRegion(region);
		task.setExampleTrial(exampleTrial);
		return tester.save(task);
	}

	@Test
	public void membersEditTheirInfoAndPassword() throws Exception {
		User user = tester.newUser("member", "secret");
		tester.signIn(user.getEmail(), "secret");
		tester.startPage(MyAccountPage.class);
		FormTester info = tester.newFormTester("tabs:panel:panel:userForm");
		info.setValue("nickname_b:nickname", "renamed");
		info.submit("submit");
		tester.assertInfoMessages(new String[] { "Changes saved" });
		assertEquals("renamed", tester.bean(UserManager.class).getUser(user.getId()).getNickname());
		info = tester.newFormTester("tabs:panel:panel:userForm");
		// Day index 30 and month index 1 give 31 February. The form rejects it as Invalid date,
		// and the date of birth stays unset as newUser left it.
		info.select("dateOfBirth_b:dateOfBirth:day", 30);
		info.select("dateOfBirth_b:dateOfBirth:month", 1);
		info.setValue("dateOfBirth_b:dateOfBirth:year", "1990");
		info.submit("submit");
		tester.assertErrorMessages(new String[] { "Invalid date" });
		assertNull(tester.bean(UserManager.class).getUser(user.getId()).getDateOfBirth());

		// Tab index 1 is the password tab.
		tester.clickLink("tabs:tabs-container:tabs:1:link");
		FormTester password = tester.newFormTester("tabs:panel:passwordForm");
		password.setValue("oldPassword_b:oldPassword", "wrong");
		password.setValue("newPassword_b:newPassword", "better");
		password.setValue("confirmPassword_b:confirmPassword", "better");
		password.submit("submit");
		tester.assertErrorMessages(new String[] { "Incorrect old password" });
		password = tester.newFormTester("tabs:panel:passwordForm");
		password.setValue("oldPassword_b:oldPassword", "secret");
		password.setValue("newPassword_b:newPassword", "better");
		password.setValue("confirmPassword_b:confirmPassword", "better");
		password.submit("submit");
		tester.assertInfoMessages(new String[] { "Password changed" });
		// isValid checks the new password against the stored hash.
		assertTrue(PasswordService.isValid(tester.bean(UserManager.class).getUser(user.getId()).getPassword(), "better"));
	}

	@Test
	public void membersSeeTheirStatisticsPerRegionAndTheirPerformance() throws Exception {
		User user = tester.newUser("member", "secret");
		Project project = new Project();
		project.setTitle("Stats " + System.nanoTime());
		Region region = new Region();
		region.setTitle("Thalamus");
		region.setReqNum(0);
		region = tester.save(region);
		Result result = new Result();
		// The project is saved inside the call, so both results share the one region but sit in
		// different projects.
		result.setTask(task(tester.save(project), region, false));
		result.setUser(user);
		result.setTimespent(61000L);
		tester.bean(UserQualificationManager.class).addResult(result);
		// the same region in another project adds to the same row
		project = new Project();
		project.setTitle("Stats " + System.nanoTime());
		result = new Result();
		result.setTask(task(tester.save(project), region, false));
		result.setUser(user);
		result.setTimespent(61000L);
		tester.bean(UserQualificationManager.class).addResult(result);
		String name = "Dice " + System.nanoTime();
		// The tab shows 0.75, the element at index 1 of the stored statistics array, under this
		// unique name.
		StatusDescription description = new StatusDescription();
		description.setIndex(1);
		description.setName(name);
		tester.save(description);
		Status status = new Status();
		status.setUser(user);
		status.setRegion(region);
		status.setInterrater(0.5f);
		// 3600000 ms is one hour, shown below as 01:00:00.
		status.setTimespent(3600000L);
		status.setUpdatetime(new java.util.Date());
		status.setStatistics(FloatArray.asByteArray(new float[] { 0.25f, 0.75f }));
		tester.save(status);

		tester.signIn(user.getEmail(), "secret");
		tester.startPage(MyAccountPage.class);
		// Tab index 3 is the per-region statistics and index 4 the performance tab.
		tester.clickLink("tabs:tabs-container:tabs:3:link");
		tester.assertContains(">Thalamus<");
		// tasks completed, tasks associated and time spent
		tester.assertContains(">Thalamus<\\D*2\\D*2\\D*00:02:02<");
		tester.clickLink("tabs:tabs-container:tabs:4:link");
		tester.assertContains(">" + name + "<");
		tester.assertContains(">0.75<");
		tester.assertContains(">01:00:00<");
	}

	@Test
	public void aConfirmedEmailChangeKeepsTheAccount() throws Exception {
		User user = tester.newUser("member", "secret");
		tester.signIn(user.getEmail(), "secret");
		tester.startPage(MyAccountPage.class);
		// Tab index 2 is the email tab.
		tester.clickLink("tabs:tabs-container:tabs:2:link");
		String email = "changed." + System.nanoTime() + "@webmill.test";
		FormTester form = tester.newFormTester("tabs:panel:emailForm");
		form.setValue("email_b:email", email);
		form.submit("submit");
		tester.assertInfoMessages(new String[] { "A confirmation link was sent to the new email" });
		// Until the change is confirmed, the new address can't sign in.
		tester = WebMillTester.get();
		tester.signIn(email, "secret");
		tester.assertErrorMessages(new String[] { "Sign in failed" });

		// The mailed link carries two ids, id and parent, both passed back as page parameters.
		Matcher link = Pattern.compile("ConfirmEmailChange/id/([\\w-]+)/parent/([\\w-]+)").matcher(tester.lastMailTo(email));
		assertTrue(link.find());
		// the link confirms the change, but signs in no one else to the account
		User other = tester.newUser("other", "secret");
		tester.signIn(other.getEmail(), "secret");
		// The comma separates the two parameters in the PageParameters string.
		tester.startPage(ConfirmEmailChangePage.class, new PageParameters("id=" + link.group(1) + ",parent=" + link.group(2)));
		tester.assertLabel("message", "Verification successful.");
		assertEquals(other.getId(), WebMillAuthenticatedWebSession.get().getUserId());
		tester = WebMillTester.get();
		// The account keeps its id under the new email, and the old email no longer finds a user.
		User changed = tester.bean(UserManager.class).getUser(email);
		assertEquals(user.getId(), changed.getId());
		assertNull(tester.bean(UserManager.class).getUser(user.getEmail()));
		tester.signIn(email, "secret");
		tester.assertRenderedPage(PersonalLandingPage.class);
		assertEquals(user.getId(), WebMillAuthenticatedWebSession.get().getUserId());
	}

	@Test
	public void aProblemReportIsMailedWithACopyToTheUser() throws Exception {
		User user = tester.newUser("member", "secret");
		tester.signIn(user.getEmail(), "secret");
		// Parameter 0 carries the task id, which appears in the mail subject.
		tester.startPage(ReportAProblemPage.class, new PageParameters("0=abc-123"));
		FormTester form = tester.newFormTester("mailForm:mailForm");
		form.setValue("body", "The slice is blank");
		form.submit("submit");
		tester.assertInfoMessages(new String[] { "Mail sent" });
		// The report goes to the reportProblem.to address from the mail properties, with a copy to
		// the user. Both read as the subject, a newline, then the body.
		String to = WebMillApplication.get().getMailProperties().getProperty("reportProblem.to");
		assertEquals("Problem with task abc-123\nThe slice is blank", tester.lastMailTo(to));
		assertEquals("Problem with task abc-123\nThe slice is blank", tester.lastMailTo(user.getEmail()));
	}

	@Test
	public void leavingTheStudyDisablesTheAccount() {
		User user = tester.newUser("member", "secret");
		tester.signIn(user.getEmail(), "secret");
		tester.startPage(LeaveStudyPage.class);
		// Leaving returns to HomePage, disables the account and blocks later sign-in.
		tester.clickLink("leave");
		tester.assertRenderedPage(HomePage.class);
		assertTrue(tester.bean(UserManager.class).getUser(user.getId()).getDisabled());
		tester.signIn(user.getEmail(), "secret");
		tester.assertErrorMessages(new String[] { "Sign in failed" });
	}

	@Test
	public void staticPagesRenderAndMemberPagesSendVisitorsHome() {
		// These pages render for an anonymous visitor.
		for (Class<? extends org.apache.wicket.Page> page : Arrays.asList(PublicStatPage.class, AboutPage.class, SponsorsPage.class,
				PrivacyPolicyPage.class, TermsOfUsePage.class, SeeTheGamePage.class, VerificationSentPage.class)) {
			tester.startPage(page);
			tester.assertRenderedPage(page);
		}
		// Member pages send an anonymous visitor to HomePage.
		for (Class<? extends org.apache.wicket.Page> page : Arrays.asList(PersonalLandingPage.class, MyAccountPage.class, LeaveStudyPage.class)) {
			tester.startPage(page);
			tester.assertRenderedPage(HomePage.class);
		}
		assertFalse(Session.get().isTemporary() && WebMillAuthenticatedWebSession.get().isSignedIn());
	}

	/**
	 * Returns group 1 of the first match of pattern in the mail, failing with the whole mail text
	 * as the message when nothing matches. A null mail makes matcher throw NullPointerException.
	 */
	private static String link(String mail, String pattern) {
		Matcher matcher = Pattern.compile(pattern).matcher(mail);
		assertTrue(mail, matcher.find());
		return matcher.group(1);
	}
}
