/*
 * Drives the admin pages through the shared WebMillTester: filtering, sorting, mailing, editing
 * and disabling users, role checks for visitors and plain users, project statistics and the Google
 * Analytics table. Each test saves a fresh admin with a unique email, so tests don't clash on
 * stored rows. setUp points the analytics manager bean at the local server from AnalyticsStandIn
 * on every test. The links helper walks the last rendered page, so it must run after the page
 * under inspection renders.
 */
package com.calvevo.webmill.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvevo.webmill.AnalyticsStandIn;
import com.calvevo.webmill.WebMillTester;
import com.calvevo.webmill.domain.Project;
import com.calvevo.webmill.domain.Region;
import com.calvevo.webmill.domain.Result;
import com.calvevo.webmill.domain.Slice;
import com.calvevo.webmill.domain.Task;
import com.calvevo.webmill.domain.User;
import com.calvevo.webmill.managers.StatisticsManager;
import com.calvevo.webmill.managers.UserManager;
import com.calvevo.webmill.managers.UserQualificationManager;
import com.calvevo.webmill.managers.exceptions.GoogleAnalyticsManagerException;
import com.calvevo.webmill.managers.impl.GoogleAnalyticsManagerImpl;
import com.calvevo.webmill.ui.models.GoogleAnalyticsModel;
import com.calvevo.webmill.ui.models.ProjectStatisticsModel;
import com.calvevo.webmill.ui.pages.AdminStatisticsPage;
import com.calvevo.webmill.ui.pages.AdministrationPage;
import com.calvevo.webmill.ui.pages.EditUserPage;
import com.calvevo.webmill.ui.pages.HomePage;
import com.calvevo.webmill.ui.pages.MailUserPage;
import com.calvevo.webmill.ui.panels.DisabledLinkPanel;
import com.calvevo.webmill.ui.panels.LinkPanel;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.MarkupContainer;
import org.apache.wicket.PageParameters;
import org.apache.wicket.authorization.strategies.role.Roles;
import org.apache.wicket.markup.html.pages.AccessDeniedPage;
import org.apache.wicket.util.tester.FormTester;
import org.junit.Before;
import org.junit.Test;

/**
 * The admin pages and the analytics, through the real application.
 */
public class AdminPagesTest {

	/**
	 * get returns the one shared tester after clearing its cookies and signing out.
	 */
	private WebMillTester tester;
	private User admin;
	/**
	 * The Spring bean itself, so setter changes made here also reach the admin statistics page,
	 * which wrongAnalyticsCredentialsShowTheErrorInsteadOfTheTable relies on.
	 */
	private GoogleAnalyticsManagerImpl analytics;

	@Before
	public void setUp() throws Exception {
		tester = WebMillTester.get();
		admin = tester.newUser("admin", "secret");
		// newUser stores a plain user, so the admin flag is set afterwards and saved again. The
		// merged copy replaces the local object so later tests see the stored state.
		admin.setAdmin(true);
		admin = tester.save(admin);
		analytics = tester.bean(GoogleAnalyticsManagerImpl.class);
		// Reset before each test because one test sets a wrong password on this shared bean.
		analytics.setDomain(AnalyticsStandIn.start());
		analytics.setUsername(AnalyticsStandIn.ACCOUNT);
		analytics.setPassword(AnalyticsStandIn.PASSWORD);
	}

	@Test
	public void adminsFilterAndDisableUsers() {
		// The nanoTime prefix makes the prefix filter match only the users of this run.
		String prefix = "listed" + System.nanoTime();
		User user = tester.newUser(prefix, "secret");
		tester.signIn(admin.getEmail(), "secret");
		tester.startPage(AdministrationPage.class);
		FormTester filter = tester.newFormTester("userform");
		// The trailing * makes the name filter a prefix match.
		filter.setValue("namefilter:filter", prefix + "*");
		filter.submit("gofilter");
		tester.assertContains(user.getEmail());
		tester.assertContains("href=\"/rest/export\"");
		// The second email is prefix+"b." while the first is prefix+".". Since '.' sorts before
		// 'b', ascending order puts the first user on top. The filter is resubmitted so the table
		// picks up the new row.
		User second = tester.newUser(prefix + "b", "secret");
		filter = tester.newFormTester("userform");
		filter.setValue("namefilter:filter", prefix + "*");
		filter.submit("gofilter");
		// Two clicks on the first column header; the check below expects the descending order,
		// with the second user above the first.
		tester.clickLink("userform:usertable:topToolbars:1:toolbar:headers:1:header:orderByLink");
		tester.clickLink("userform:usertable:topToolbars:1:toolbar:headers:1:header:orderByLink");
		String document = tester.getServletResponse().getDocument();
		assertTrue(document.indexOf(second.getEmail()) < document.indexOf(">" + user.getEmail()));
		// The first link labelled with the email opens MailUserPage with that address filled in.
		tester.clickLink(links(user.getEmail()).get(0).getPageRelativePath());
		tester.assertRenderedPage(MailUserPage.class);
		tester.assertContains("value=\"" + user.getEmail() + "\"");

		tester.startPage(AdministrationPage.class);
		filter = tester.newFormTester("userform");
		// An exact email with no wildcard narrows the table to this one user.
		filter.setValue("namefilter:filter", user.getEmail());
		filter.submit("gofilter");
		tester.clickLink(links("edit").get(0).getPageRelativePath());
		tester.assertRenderedPage(EditUserPage.class);
		tester.assertContains("value=\"" + user.getEmail() + "\"");
		tester.startPage(AdministrationPage.class);
		filter = tester.newFormTester("userform");
		filter.setValue("namefilter:filter", user.getEmail());
		filter.submit("gofilter");
		// Exactly one remove link shows the exact filter matched a single row.
		List<Component> links = links("remove");
		assertEquals(1, links.size());
		tester.clickLink(links.get(0).getPageRelativePath());

		// Removal disables the row instead of deleting it. It sets the disabled flag and rewrites
		// the email to DISABLED@, then a run of digits, dots, colons or hyphens, then @ and the
		// old email.
		User disabled = tester.bean(UserManager.class).getUser(user.getId());
		assertTrue(disabled.getDisabled());
		assertTrue(disabled.getEmail(), disabled.getEmail().matches("DISABLED@[\\d.:-]+@" + user.getEmail().replace(".", "\\.")));
		tester.startPage(AdministrationPage.class);
		filter = tester.newFormTester("userform");
		// A leading * matches the rewritten email by suffix, and no remove link is offered for the
		// disabled user.
		filter.setValue("namefilter:filter", "*" + user.getEmail());
		filter.submit("gofilter");
		assertEquals(0, links("remove").size());
	}

	@Test
	public void anAdminCantRemoveHimself() {
		tester.signIn(admin.getEmail(), "secret");
		tester.startPage(AdministrationPage.class);
		FormTester filter = tester.newFormTester("userform");
		filter.setValue("namefilter:filter", admin.getEmail());
		filter.submit("gofilter");
		List<Component> links = links("remove");
		assertEquals(1, links.size());
		// The admin's own row gets a DisabledLinkPanel, so its remove link is shown but can't be
		// clicked.
		assertTrue(links.get(0).findParent(LinkPanel.class) instanceof DisabledLinkPanel);
		assertFalse(links.get(0).isEnabled());
	}

	@Test
	public void visitorsAndUsersCantOpenTheAdminPages() {
		// An anonymous visitor is sent to HomePage, while a signed-in user without the admin role
		// gets AccessDeniedPage.
		tester.startPage(AdministrationPage.class);
		tester.assertRenderedPage(HomePage.class);
		User user = tester.newUser("user", "secret");
		tester.signIn(user.getEmail(), "secret");
		tester.startPage(AdministrationPage.class);
		tester.assertRenderedPage(AccessDeniedPage.class);
		tester.startPage(AdminStatisticsPage.class);
		tester.assertRenderedPage(AccessDeniedPage.class);
	}

	@Test
	public void adminsEditUsersResendTheVerificationAndGrantTheAdminRole() throws Exception {
		User user = tester.newUser("edited", "secret");
		// Stored unverified so the second tab offers to resend the verification mail.
		user.setVerified(false);
		user = tester.save(user);
		tester.signIn(admin.getEmail(), "secret");
		tester.startPage(EditUserPage.class, new PageParameters("userId=" + user.getId()));
		FormTester info = tester.newFormTester("tabs:panel:panel:userForm");
		info.setValue("lastname_b:lastname", "Edited");
		info.submit("submit");
		assertEquals("Edited", tester.bean(UserManager.class).getUser(user.getId()).getLastname());

		// For an unverified user tab index 1 is the verification tab. Once the user is verified
		// below, the same index opens the roles tab.
		tester.clickLink("tabs:tabs-container:tabs:1:link");
		tester.newFormTester("tabs:panel:verificationForm").submit("send");
		tester.assertInfoMessages(new String[] { "Verification mail sent" });
		// The mail carries the confirmation path with the user's stored verification code.
		assertTrue(tester.lastMailTo(user.getEmail()).contains("ConfirmRegistration/id/" + user.getVerificationCode()));

		user.setVerified(true);
		tester.save(user);
		tester.startPage(EditUserPage.class, new PageParameters("userId=" + user.getId()));
		tester.clickLink("tabs:tabs-container:tabs:1:link");
		FormTester roles = tester.newFormTester("tabs:panel:rolesForm");
		roles.setValue("admin", "true");
		roles.submit("save");
		assertTrue(tester.bean(UserManager.class).getRoles(user.getId()).hasRole(Roles.ADMIN));
		// get signs the admin out and clears cookies, so the promoted user signs in on a clean
		// session with the new role.
		tester = WebMillTester.get();
		tester.signIn(user.getEmail(), "secret");
		tester.startPage(AdministrationPage.class);
		tester.assertRenderedPage(AdministrationPage.class);

		// The promoted user, now signed in as admin, edits its own roles and revokes the admin
		// role.
		tester.startPage(EditUserPage.class, new PageParameters("userId=" + user.getId()));
		tester.clickLink("tabs:tabs-container:tabs:1:link");
		roles = tester.newFormTester("tabs:panel:rolesForm");
		roles.setValue("admin", "false");
		roles.submit("save");
		assertFalse(tester.bean(UserManager.class).getRoles(user.getId()).hasRole(Roles.ADMIN));
	}

	@Test
	public void adminsMailOneUserOrAllUsers() throws Exception {
		User user = tester.newUser("mailed", "secret");
		User gone = tester.newUser("gone", "secret");
		// A disabled user who must receive nothing from the mail to all users.
		gone.setDisabled(true);
		gone = tester.save(gone);
		tester.signIn(admin.getEmail(), "secret");
		// Page parameter 0 carries the recipient's id. Without it, as below, the mail goes to all
		// users.
		tester.startPage(MailUserPage.class, new PageParameters("0=" + user.getId()));
		FormTester form = tester.newFormTester("mailForm:mailForm");
		form.setValue("subject_b:subject", "Hello");
		form.setValue("body", "Just you");
		form.submit("submit");
		tester.assertInfoMessages(new String[] { "Mail sent" });
		// Each result of lastMailTo is the subject, a newline, then the body; the sending admin
		// also receives a copy.
		assertEquals("Hello\nJust you", tester.lastMailTo(user.getEmail()));
		assertEquals("Hello\nJust you", tester.lastMailTo(admin.getEmail()));

		tester.startPage(MailUserPage.class);
		form = tester.newFormTester("mailForm:mailForm");
		form.setValue("subject_b:subject", "News");
		form.setValue("body", "For all");
		form.submit("submit");
		tester.assertInfoMessages(new String[] { "Mail sent" });
		assertEquals("News\nFor all", tester.lastMailTo(user.getEmail()));
		assertEquals("News\nFor all", tester.lastMailTo(admin.getEmail()));
		// Null means no mail ever reached the disabled user, so the mail to all skips disabled
		// accounts.
		assertNull(tester.lastMailTo(gone.getEmail()));
	}

	@Test
	public void statisticsCountProjectsRegionsTasksAndTime() {
		// The unique title lets startsWith pick out only the rows of this project.
		String title = "Stats " + System.nanoTime();
		Project project = new Project();
		project.setTitle(title);
		project = tester.save(project);
		Region region = new Region();
		region.setTitle("Amygdala");
		region.setReqNum(0);
		region = tester.save(region);
		Slice slice = new Slice();
		slice.setSubjectId(title);
		slice = tester.save(slice);
		Task task = new Task();
		task.setProject(project);
		task.setRegion(region);
		task.setSlice(slice);
		task.setExampleTrial(false);
		task = tester.save(task);
		Result result = new Result();
		result.setTask(task);
		result.setUser(admin);
		// 90000 ms is 90 s, shown as 00:01:30 in both rows below.
		result.setTimespent(90000L);
		tester.bean(UserQualificationManager.class).addResult(result);

		List<String> rows = new ArrayList<String>();
		// Per project, getProjectStatistics yields an (All regions) row followed by one row per
		// region. Each row holds datasets, regions, tasks and time, which here are 1, 1, 1 and
		// 00:01:30.
		for (ProjectStatisticsModel model : tester.bean(StatisticsManager.class).getProjectStatistics()) {
			if (model.getProject().startsWith(title)) {
				rows.add(model.getProject() + " " + model.getDatasets() + " " + model.getRegions() + " " + model.getTasks() + " "
						+ model.getTimeSpentString());
			}
		}
		assertEquals("[" + title + " (All regions) 1 1 1 00:01:30, " + title + " (Amygdala) 1 1 1 00:01:30]", rows.toString());

		tester.signIn(admin.getEmail(), "secret");
		tester.startPage(AdminStatisticsPage.class);
		// Compared with the manager's own count, because other tests keep adding users.
		tester.assertLabel("generalStatisticsPanel:users", String.valueOf(tester.bean(StatisticsManager.class).getGeneralStatistics().getUsers()));
		tester.assertComponent("projectStatisticsTable", com.calvevo.webmill.ui.panels.ProjectStatisticsPanel.class);
		// With the credentials set in setUp, the analytics table is visible and lists the metric
		// names.
		tester.assertVisible("googleAnalyticsTable:wmc");
		tester.assertContains("ga:newVisits");
	}

	@Test
	public void analyticsSumTheMetricsOfLastMonthAndLastYear() throws Exception {
		// The six metrics follow the CSV column order, so index 2 is timeOnPage and index 5 is
		// visits. The month sums only today's row, and the year adds the row of 40 days ago. For
		// timeOnPage that gives 60 s as 00:01:00 and 60+600=660 s as 00:11:00; for visits it gives
		// 4 and 4+40=44.
		List<GoogleAnalyticsModel> data = analytics.getData();
		assertEquals(6, data.size());
		assertEquals("ga:newVisits 1 11", line(data.get(0)));
		assertEquals("ga:timeOnPage 00:01:00 00:11:00", line(data.get(2)));
		assertEquals("ga:visits 4 44", line(data.get(5)));
	}

	@Test
	public void wrongAnalyticsCredentialsShowTheErrorInsteadOfTheTable() throws Exception {
		// A wrong password must surface as GoogleAnalyticsManagerException wrapping the underlying
		// error. The assertTrue(false) is reached only if getData returns normally.
		analytics.setPassword("wrong");
		try {
			analytics.getData();
			assertTrue("signed in with a wrong password", false);
		} catch (GoogleAnalyticsManagerException e) {
			assertNotNull(e.getCause());
		}
		tester.signIn(admin.getEmail(), "secret");
		tester.startPage(AdminStatisticsPage.class);
		// The page hides the table and shows the error text instead.
		tester.assertInvisible("googleAnalyticsTable:wmc");
		tester.assertContains("Google Analytics Service returns error response:");
	}

	private static String line(GoogleAnalyticsModel model) {
		return model.getMetric() + " " + model.getMonthValue() + " " + model.getYearValue();
	}

	/** The links of the last rendered page with that label. */
	private List<Component> links(final String label) {
		// Visits every Link on the last rendered page and keeps those whose child "label" renders
		// exactly the given text. Links without such a child are skipped, and the list follows
		// traversal order, so index 0 is the first match.
		final List<Component> links = new ArrayList<Component>();
		tester.getLastRenderedPage().visitChildren(org.apache.wicket.markup.html.link.Link.class, new Component.IVisitor<Component>() {
			public Object component(Component component) {
				Component text = ((MarkupContainer) component).get("label");
				if (text != null && label.equals(text.getDefaultModelObjectAsString())) {
					links.add(component);
				}
				return CONTINUE_TRAVERSAL;
			}
		});
		return links;
	}
}
