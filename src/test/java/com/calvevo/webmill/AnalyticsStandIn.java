/*
 * Starts one child Java process for the whole test run and feeds it a CSV of daily metrics. The
 * static domain field is both the result and the started flag, and start is synchronized so
 * concurrent callers launch only one process.
 */
package com.calvevo.webmill;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.commons.io.FileUtils;

/**
 * Starts the Google Analytics stand-in of stubs/ga once, with daily figures of today, 40 days and 400 days ago,
 * and points the ga.* settings (system properties) at it.
 */
public class AnalyticsStandIn {

	public static final String ACCOUNT = "ga@webmill.test";
	public static final String PASSWORD = "ga-secret";

	private static String domain;

	public static synchronized String start() throws Exception {
		if (domain == null) {
			// The rows fall in different windows: AdminPagesTest expects the month sums to hold
			// only today's row and the year sums today plus 40 days ago, for example 1 and 1+10=11
			// new visits, so the 400-day row must count in neither.
			File data = File.createTempFile("daily", ".csv");
			data.deleteOnExit();
			FileUtils.writeStringToFile(data, "date,ga:newVisits,ga:pageviews,ga:timeOnPage:time,ga:timeOnSite:time,ga:visitors,ga:visits\n"
					+ daysAgo(0) + ",1,2,60,120,3,4\n" + daysAgo(40) + ",10,20,600,1200,30,40\n" + daysAgo(400) + ",100,200,6000,12000,300,400\n",
					StandardCharsets.UTF_8);
			int port;
			// Port 0 makes the OS pick a free port, and the socket is closed at once so the child
			// process can bind that port.
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			final Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ga/GoogleAnalyticsStub.java",
					String.valueOf(port), ACCOUNT, PASSWORD, data.getPath()).inheritIO().start();
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
			// Polls every 100 ms and gives up after 300 tries, about 30 seconds, or as soon as the
			// process has exited.
			for (int i = 0; !accepts(port); i++) {
				if (i == 300 || !process.isAlive()) {
					throw new IllegalStateException("The Google Analytics stand-in did not start");
				}
				Thread.sleep(100);
			}
			// Set only after the port accepts, so a failed start leaves domain null and the next
			// call tries again.
			domain = "localhost:" + port;
			System.setProperty("ga.domain", domain);
			System.setProperty("ga.username", ACCOUNT);
			System.setProperty("ga.password", PASSWORD);
		}
		return domain;
	}

	private static String daysAgo(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	private static boolean accepts(int port) {
		try (Socket socket = new Socket("localhost", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
