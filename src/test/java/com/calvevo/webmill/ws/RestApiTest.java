/*
 * Starts the web application in an embedded Jetty server on a free port and drives its REST routes
 * over real HTTP, checking both the responses and what got stored, read back through WebMillTester
 * beans. Upload routes are called with Basic authentication from a new cookie-less client on each
 * request. Task, image, result and export routes use a Client that signs in through the Home page
 * form and then carries its session cookie. The server, the tester and the two users are
 * class-wide and shared by every test, so each test builds its own subject, project and region
 * with names made unique by System.nanoTime. newTasks chains the upload helpers into the fixture
 * most tests start from: two slices, one task on slice 1, and that task's prelabel and truth
 * images.
 */
package com.calvevo.webmill.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvevo.webmill.AnalyticsStandIn;
import com.calvevo.webmill.WebMillTester;
import com.calvevo.webmill.dao.UserQualificationDao;
import com.calvevo.webmill.domain.Project;
import com.calvevo.webmill.domain.Region;
import com.calvevo.webmill.domain.Result;
import com.calvevo.webmill.domain.Settings;
import com.calvevo.webmill.domain.Slice;
import com.calvevo.webmill.domain.Task;
import com.calvevo.webmill.domain.User;
import com.calvevo.webmill.domain.UserQualification;
import com.calvevo.webmill.managers.SliceManager;
import com.calvevo.webmill.managers.TaskManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The REST API through web.xml, served by Jetty, as the applet and the upload tools use it.
 */
public class RestApiTest {

	/**
	 * Two seven-byte bodies that differ only in their last three bytes. assertBytes compares
	 * content, so it can tell which of the two a route served, while the length checks can only
	 * show that a body of that size was stored.
	 */
	private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
	private static final byte[] PNG2 = { (byte) 0x89, 'P', 'N', 'G', 4, 5, 6 };

	/**
	 * Created once for the whole class and stopped in stopServer, so all tests talk to one running
	 * web app.
	 */
	private static Server server;
	/**
	 * Scheme, host and the chosen port, with no trailing slash; Client.request appends paths that
	 * start with "/".
	 */
	private static String base;
	private static WebMillTester tester;
	private static User admin;
	private static User user;

	@BeforeClass
	public static void startServer() throws Exception {
		AnalyticsStandIn.start();
		// Port 0 lets the operating system pick a free port, which is why the real port has to be
		// read back from the first connector below.
		server = new Server(0);
		WebAppContext webApp = new WebAppContext(WebMillTester.WEBAPP, "/");
		// The web app's class loader then looks in the test's class path first, so the app
		// resolves the same classes the tester uses.
		webApp.setParentLoaderPriority(true);
		server.setHandler(webApp);
		server.start();
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		tester = WebMillTester.get();
		// The admin flag is set on the returned user and then saved again, which is what lets it
		// pass the 403 check that the upload and export routes apply to other users.
		admin = tester.newUser("admin", "secret");
		admin.setAdmin(true);
		admin = tester.save(admin);
		user = tester.newUser("user", "secret");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void uploadsSlicesImagesAndTasks() throws Exception {
		String subject = "s" + System.nanoTime();
		uploadSlice(subject, 1);
		// Sends the location image a second time with the same body as uploadSlice, so the 200
		// shows that overwriting an existing slice's image is accepted.
		assertEquals(200, upload(admin, "secret", "PUT", subject + "/v/1/putLocationImage", "image/png", PNG2).status);
		String title = "p" + System.nanoTime();
		tester.save(project(title));
		// The region gets the same title as the project, matching the two title arguments given to
		// uploadTask.
		tester.save(region(title, 0));
		Response created = upload(admin, "secret", "PUT", subject + "/v/1/uploadTask", "application/xml", uploadTask(title, title, true));
		assertEquals(201, created.status);
		// The new task's guid is the last path segment of the 201 Location header.
		String guid = created.location.substring(created.location.lastIndexOf('/') + 1);
		assertTrue(created.location.endsWith("/rest/upload/" + subject + "/v/1/uploadTask/" + guid));
		assertEquals(200, upload(admin, "secret", "PUT", subject + "/v/1/uploadTask/" + guid + "/prelabel", "image/png", PNG).status);
		assertEquals(200, upload(admin, "secret", "PUT", subject + "/v/1/uploadTask/" + guid + "/truth", "image/png", PNG2).status);

		Slice slice = tester.bean(SliceManager.class).getSlice(subject, "v", 1);
		assertEquals("axial", slice.getOrientation());
		assertEquals(PNG.length, slice.getImageData().length);
		assertEquals(PNG2.length, slice.getLocalizerImage().length);
		Task task = tester.bean(TaskManager.class).getTask(guid);
		assertEquals(title, task.getProject().getTitle());
		assertEquals(slice.getId(), task.getSlice().getId());
		// probabilityMax was sent as 1 in the uploadTask XML, so it is read back as 1f.
		assertEquals(1f, task.getProbabilityMax(), 0f);
		assertTrue(task.getExampleTrial());
		assertEquals(PNG.length, task.getInitialMask().length);
		assertEquals(PNG2.length, task.getTruthResult().length);
	}

	@Test
	public void uploadErrorsStoreNothing() throws Exception {
		String subject = "s" + System.nanoTime();
		// A wrong password gives 404 here, not 401, and a valid non-admin user gives 403; the null
		// check below shows that neither stored a slice.
		assertEquals(404, upload(admin, "wrong", "PUT", subject + "/v/1/uploadSlice", "text/plain", "axial".getBytes()).status);
		assertEquals(403, upload(user, "secret", "PUT", subject + "/v/1/uploadSlice", "text/plain", "axial".getBytes()).status);
		assertNull(tester.bean(SliceManager.class).getSlice(subject, "v", 1));

		// Each following 500 comes from a missing prerequisite, in order: an image for a slice
		// that does not exist, a task with no slice, a task with a slice but no project, and a
		// task whose project exists but whose region does not.
		assertEquals(500, upload(admin, "secret", "PUT", subject + "/v/1/putImage", "image/png", PNG).status);
		String title = "p" + System.nanoTime();
		assertEquals(500, upload(admin, "secret", "PUT", subject + "/v/1/uploadTask", "application/xml", uploadTask(title, title, true)).status);
		uploadSlice(subject, 1);
		assertEquals(500, upload(admin, "secret", "PUT", subject + "/v/1/uploadTask", "application/xml", uploadTask(title, title, true)).status);
		tester.save(project(title));
		assertEquals(500, upload(admin, "secret", "PUT", subject + "/v/1/uploadTask", "application/xml", uploadTask(title, title, true)).status);
		assertEquals(500, upload(admin, "secret", "PUT", subject + "/v/1/uploadTask/nope/truth", "image/png", PNG).status);
		// The region is saved only after the failed uploads, so a task count of 0 for it shows
		// that none of them left a task behind.
		assertEquals(0L, (long) tester.bean(TaskManager.class).count(null, tester.save(region(title, 0)).getId(), null));
	}

	@Test
	public void assignsARandomTaskWithItsSlicesToTheSignedInUser() throws Exception {
		// reqNum 1 and exampleTrial false; ids holds the project id, the region id and the subject
		// name.
		String[] ids = newTasks(1, false);
		Client client = new Client();
		client.signIn(user, "secret");
		Response response = client.request("GET", "/rest/tasks/" + ids[0] + "/" + ids[1] + "/false", null, null);
		assertEquals(200, response.status);
		String xml = response.text();
		Task task = tester.bean(TaskManager.class).getTask(tag(xml, "taskId"));
		assertEquals(tag(xml, "slice"), task.getSlice().getGuid());
		// The task sits on slice 1, so slice 2 of the same subject is the next slice, and no
		// previous slice tag is returned.
		assertEquals(tester.bean(SliceManager.class).getSlice(ids[2], "v", 2).getGuid(), tag(xml, "nextSlice"));
		assertNull(tag(xml, "previousSlice"));
		assertEquals("R" + ids[2], tag(xml, "regionName"));
		// "true" because newTasks uploaded a prelabel image for the task.
		assertEquals("true", tag(xml, "initialMask"));
		assertEquals(user.getId().toString(), tag(xml, "userId"));
	}

	@Test
	public void taskAssignmentNeedsASignedInSessionAndAnOpenStudy() throws Exception {
		String[] ids = newTasks(1, false);
		String path = "/rest/tasks/" + ids[0] + "/" + ids[1] + "/false";
		Response noSession = new Client().request("GET", path, null, null);
		// With no session cookie at all the route answers 404 with this text rather than 401.
		assertEquals(404, noSession.status);
		assertEquals("Session expired", noSession.text());

		Client client = new Client();
		// a stateful page binds the session of a visitor
		client.request("GET", "/Register", null, null);
		assertEquals(401, client.request("GET", path, null, null).status);

		client.signIn(user, "secret");
		Settings disabled = new Settings();
		disabled.setName("task-assignment-disabled");
		disabled.setValue("true");
		disabled = tester.save(disabled);
		// The finally block removes the setting even when an assertion fails, because every later
		// test shares the same database and would otherwise be refused task assignment.
		try {
			assertEquals(404, client.request("GET", path, null, null).status);
			// the export assigns no task
			Client adminClient = new Client();
			adminClient.signIn(admin, "secret");
			assertEquals(200, adminClient.request("GET", "/rest/export", null, null).status);
		} finally {
			tester.remove(Settings.class, disabled.getId());
		}
		// Once the setting is gone, the same session gets a task again.
		assertEquals(200, client.request("GET", path, null, null).status);
	}

	@Test
	public void servesTheImagesOfSlicesAndTasks() throws Exception {
		// exampleTrial true, so the truth image route below is allowed to serve the truth image.
		String[] ids = newTasks(0, true);
		Client client = new Client();
		client.signIn(user, "secret");
		String xml = client.request("GET", "/rest/tasks/" + ids[0] + "/" + ids[1] + "/true", null, null).text();
		String slice = tag(xml, "slice");
		String task = tag(xml, "taskId");
		assertBytes(PNG, client.request("GET", "/rest/slice/" + slice + "/image", null, null));
		assertBytes(PNG2, client.request("GET", "/rest/slice/" + slice + "/location", null, null));
		assertBytes(PNG, client.request("GET", "/rest/task/" + task + "/initial", null, null));
		assertBytes(PNG2, client.request("GET", "/rest/task/" + task + "/truth", null, null));
		assertEquals(404, client.request("GET", "/rest/slice/nope/image", null, null).status);
		assertEquals(404, client.request("GET", "/rest/task/nope/initial", null, null).status);
		assertEquals(404, client.request("GET", "/rest/task/nope/truth", null, null).status);
	}

	@Test
	public void truthIsForExampleTasksOnly() throws Exception {
		String[] ids = newTasks(0, false);
		Client client = new Client();
		client.signIn(user, "secret");
		// The task is not an example trial, so its truth image is refused with a 404 that carries
		// this text.
		String task = tag(client.request("GET", "/rest/tasks/" + ids[0] + "/" + ids[1] + "/false", null, null).text(), "taskId");
		Response truth = client.request("GET", "/rest/task/" + task + "/truth", null, null);
		assertEquals(404, truth.status);
		assertEquals("Task is not example", truth.text());
	}

	@Test
	public void storesResultsAndCountsThemForTheUser() throws Exception {
		String[] ids = newTasks(0, true);
		Client client = new Client();
		client.signIn(user, "secret");
		String task = tag(client.request("GET", "/rest/tasks/" + ids[0] + "/" + ids[1] + "/true", null, null).text(), "taskId");
		// One timespent of 4000 and two metrics values, in the XML form the result route accepts.
		byte[] result = "<xmlTaskResult><timespent>4000</timespent><metrics>0.5</metrics><metrics>0.25</metrics></xmlTaskResult>".getBytes();
		String resultPath = "/rest/task/" + task + "/result/" + user.getId();
		Response created = client.request("PUT", resultPath, "application/xml", result);
		assertEquals(201, created.status);
		String resultId = created.location.substring(created.location.lastIndexOf('/') + 1);
		assertTrue(created.location.endsWith(resultPath + "/" + resultId));
		assertEquals(200, client.request("PUT", resultPath + "/" + resultId, "image/png", PNG).status);
		// A second image for the same result is refused with 409, so a result's image can be set
		// only once.
		assertEquals(409, client.request("PUT", resultPath + "/" + resultId, "image/png", PNG2).status);

		UserQualification qualification = tester.bean(UserQualificationDao.class).find(user.getId(), Long.valueOf(ids[0]), Long.valueOf(ids[1]));
		assertEquals(1L, (long) qualification.getNumberOfTasksCompleted());
		// The tutorial counter rises because the task is an example trial.
		assertEquals(1L, (long) qualification.getTutorialTasksCompleted());
		assertEquals(4000L, (long) qualification.getTimeSpent());
	}

	@Test
	public void refusesResultsOfAnotherUserAndOfUnknownTasksOrResults() throws Exception {
		String[] ids = newTasks(0, false);
		Client client = new Client();
		client.signIn(user, "secret");
		String task = tag(client.request("GET", "/rest/tasks/" + ids[0] + "/" + ids[1] + "/false", null, null).text(), "taskId");
		byte[] result = "<xmlTaskResult><timespent>1</timespent></xmlTaskResult>".getBytes();
		// The user id in the path belongs to another user than the signed-in one, which gives 401;
		// the unknown task and the unknown result id 0 give 404.
		assertEquals(401, client.request("PUT", "/rest/task/" + task + "/result/" + admin.getId(), "application/xml", result).status);
		assertEquals(404, client.request("PUT", "/rest/task/nope/result/" + user.getId(), "application/xml", result).status);
		assertEquals(404, client.request("PUT", "/rest/task/" + task + "/result/" + user.getId() + "/0", "image/png", PNG).status);
		// A result saved directly for the admin on the same task; sending an image to it under the
		// signed-in user's path must also give 404.
		Result foreign = new Result();
		foreign.setTask(tester.bean(TaskManager.class).getTask(task));
		foreign.setUser(admin);
		foreign.setTimespent(1L);
		foreign = tester.save(foreign);
		assertEquals(404, client.request("PUT", "/rest/task/" + task + "/result/" + user.getId() + "/" + foreign.getId(), "image/png", PNG).status);
	}

	@Test
	public void adminsExportTheDataAsASpreadsheet() throws Exception {
		Client client = new Client();
		client.signIn(admin, "secret");
		Response export = client.request("GET", "/rest/export", null, null);
		assertEquals(200, export.status);
		assertEquals("attachment; filename=export.xls", export.connection.getHeaderField("Content-Disposition"));
		HSSFWorkbook workbook = new HSSFWorkbook(new java.io.ByteArrayInputStream(export.body));
		// The sheet order, the header cells and the Content-Disposition file name are all
		// asserted, so changing any of them in the export breaks this test.
		assertEquals(4, workbook.getNumberOfSheets());
		assertEquals("user", workbook.getSheetName(0));
		assertEquals("userQualification", workbook.getSheetName(1));
		assertEquals("result", workbook.getSheetName(2));
		assertEquals("status", workbook.getSheetName(3));
		Sheet users = workbook.getSheet("user");
		assertEquals("email", users.getRow(0).getCell(1).getStringCellValue());
		Sheet results = workbook.getSheet("result");
		assertEquals("metrics", results.getRow(0).getCell(6).getStringCellValue());

		Client other = new Client();
		other.signIn(user, "secret");
		assertEquals(403, other.request("GET", "/rest/export", null, null).status);
	}

	@Test
	public void theTestResourceCountsTheAnalyticsMetrics() throws Exception {
		Response test = new Client().request("GET", "/rest/test", null, null);
		assertEquals(200, test.status);
		// No analytics setup happens in this test; the expected count depends only on what the
		// server already holds when the route is called.
		assertEquals("Size:6", test.text());
	}

	/** Slices 1 and 2 of a new subject, a task on slice 1 of a new project and region; returns their ids. */
	private static String[] newTasks(int reqNum, boolean exampleTrial) throws Exception {
		// Slice 1 gets the task, so slice 2 exists only to be reported as its next slice.
		String subject = "s" + System.nanoTime();
		uploadSlice(subject, 1);
		uploadSlice(subject, 2);
		Project project = tester.save(project("P" + subject));
		Region region = tester.save(region("R" + subject, reqNum));
		Response created = upload(admin, "secret", "PUT", subject + "/v/1/uploadTask", "application/xml",
				uploadTask(project.getTitle(), region.getTitle(), exampleTrial));
		String guid = created.location.substring(created.location.lastIndexOf('/') + 1);
		upload(admin, "secret", "PUT", subject + "/v/1/uploadTask/" + guid + "/prelabel", "image/png", PNG);
		upload(admin, "secret", "PUT", subject + "/v/1/uploadTask/" + guid + "/truth", "image/png", PNG2);
		// Order is fixed: project id, region id, subject, and the tests index into it by position.
		return new String[] { project.getId().toString(), region.getId().toString(), subject };
	}

	private static void uploadSlice(String subject, int slice) throws IOException {
		// The three calls must run in this order: the slice is created with its orientation first,
		// and the images are then attached to it.
		assertEquals(200, upload(admin, "secret", "PUT", subject + "/v/" + slice + "/uploadSlice", "text/plain", "axial".getBytes()).status);
		assertEquals(200, upload(admin, "secret", "PUT", subject + "/v/" + slice + "/putImage", "image/png", PNG).status);
		assertEquals(200, upload(admin, "secret", "PUT", subject + "/v/" + slice + "/putLocationImage", "image/png", PNG2).status);
	}

	private static Project project(String title) {
		Project project = new Project();
		project.setTitle(title);
		return project;
	}

	private static Region region(String title, int reqNum) {
		Region region = new Region();
		region.setTitle(title);
		region.setReqNum(reqNum);
		// The order value is fixed at 1 because each region here is the only one in its test.
		region.setOrder(1);
		return region;
	}

	private static byte[] uploadTask(String project, String region, boolean exampleTrial) {
		// Project and region are put into the XML as they are; the titles used here are letters
		// followed by digits.
		return ("<xmlUploadTask><project>" + project + "</project><region>" + region + "</region><notes>Outline it</notes>"
				+ "<importance>1</importance><probabilityMin>0</probabilityMin><probabilityMax>1</probabilityMax><exampleTrial>" + exampleTrial + "</exampleTrial><catchTrial>false</catchTrial></xmlUploadTask>").getBytes();
	}

	private static Response upload(User as, String password, String method, String path, String type, byte[] body) throws IOException {
		Client client = new Client();
		// Basic credentials are the user's e-mail and the password, joined by a colon and
		// Base64-encoded. The fresh Client has no cookies, so each upload is authenticated only by
		// this header.
		client.authorization = "Basic " + Base64.getEncoder().encodeToString((as.getEmail() + ":" + password).getBytes());
		return client.request(method, "/rest/upload/" + path, type, body);
	}

	private static String tag(String xml, String name) {
		// Takes the first, shortest match, and "." does not match line breaks; for example, for
		// "<a>x</a><a>y</a>" and name "a" it returns "x". It returns null when the tag is missing
		// or its content spans more than one line.
		Matcher matcher = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
		return matcher.find() ? matcher.group(1) : null;
	}

	private static void assertBytes(byte[] expected, Response response) {
		assertEquals(200, response.status);
		// The bytes are compared as strings decoded with the same default charset on both sides,
		// so equal strings mean equal bodies here.
		assertEquals(new String(expected), new String(response.body));
	}

	private static class Response {
		/**
		 * Kept so tests can read response headers beyond Location, such as Content-Disposition in
		 * the export test.
		 */
		HttpURLConnection connection;
		int status;
		String location;
		/**
		 * Either the normal body or the error body; it is an empty array when the connection gives
		 * no stream.
		 */
		byte[] body;

		String text() {
			return new String(body);
		}
	}

	/** An HTTP client with its own cookies, as a browser with the applet. */
	private static class Client {
		/**
		 * Each Client keeps its own cookie store, so different Client objects never share a
		 * session.
		 */
		final CookieManager cookies = new CookieManager();
		String authorization;

		Response request(String method, String path, String type, byte[] body) throws IOException {
			// Full URLs are used as they are; anything else is taken as a path under base.
			URL url = new URL(path.startsWith("http") ? path : base + path);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// Redirects are not followed, so the 201 Location headers and the sign-in redirect can
			// be read by the caller.
			connection.setInstanceFollowRedirects(false);
			connection.setRequestMethod(method);
			URI uri = URI.create(url.toString());
			// CookieManager.get returns the stored cookies as request headers; each header's
			// values are joined with "; " into one header line.
			for (Map.Entry<String, List<String>> header : cookies.get(uri, new HashMap<String, List<String>>()).entrySet()) {
				if (!header.getValue().isEmpty()) {
					connection.setRequestProperty(header.getKey(), String.join("; ", header.getValue()));
				}
			}
			if (authorization != null) {
				connection.setRequestProperty("Authorization", authorization);
			}
			// Only requests that carry a body set a Content-Type, and the type argument is ignored
			// when the body is null.
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", type);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body);
				}
			}
			Response response = new Response();
			response.connection = connection;
			response.status = connection.getResponseCode();
			response.location = connection.getHeaderField("Location");
			// HttpURLConnection throws from getInputStream for error statuses, so those responses
			// are read from getErrorStream, which may be null.
			InputStream in = response.status < 400 ? connection.getInputStream() : connection.getErrorStream();
			response.body = in != null ? IOUtils.toByteArray(in) : new byte[0];
			// Set-Cookie headers are stored only after the body has been read, and later requests
			// from this Client send them back.
			cookies.put(uri, connection.getHeaderFields());
			return response;
		}

		/** Signs in through the sign in form of the Home page. */
		void signIn(User as, String password) throws IOException {
			String home = request("GET", "/Home", null, null).text();
			// The form action is found by the "signInForm" text in it; the test fails at once if
			// the Home page has no such form.
			Matcher action = Pattern.compile("<form[^>]*action=\"([^\"]*signInForm[^\"]*)\"").matcher(home);
			assertTrue(action.find());
			// "%3A" is a URL-encoded colon, so the field names are sent as "e-mail_b:e-mail" and
			// "password_b:password"; the e-mail and password values are encoded as UTF-8.
			String form = "e-mail_b%3Ae-mail=" + URLEncoder.encode(as.getEmail(), "UTF-8") + "&password_b%3Apassword="
					+ URLEncoder.encode(password, "UTF-8") + "&login=x";
			// The action is read from HTML, so "&amp;" is turned back into "&", and a "/" is put
			// in front so request resolves it against base.
			Response signedIn = request("POST", "/" + action.group(1).replace("&amp;", "&"), "application/x-www-form-urlencoded", form.getBytes());
			assertNotNull(signedIn.location);
			// Sign-in counts as successful only when the answer redirects to a URL containing
			// "PersonalLanding"; the session cookie set with it is kept for this Client's later
			// calls.
			assertTrue(signedIn.location, signedIn.location.contains("PersonalLanding"));
		}
	}
}
