/*
 * Starts the web application from src/main/webapp in embedded Jetty once for all tests, then
 * drives it over HTTP. The servlet modes, the collection service and its 404 cases are each
 * checked through call, which folds status and body into one string. ReadFilteredContent.main is
 * also run directly with its printed output captured. Every test shares one server and its stored
 * entries, and JUnit fixes no test order, so no assertion should depend on another test having
 * run.
 */
package com.ibm.ajax.feeds.samples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ajax.feeds.app.samples.FeedAbderaClient;

/**
 * Runs the web application from its web.xml in Jetty on a free port and calls each job.
 */
public class FeedSampleTest {

	private static Server server;
	private static String base;
	private static final String SAMPLE = FeedSampleTest.class.getResource("/atom_sample.xml").toString();

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port; the real one is read from the connector only
		// after start.
		server = new Server(0);
		// The resource base is relative to the working directory, so the tests must run from the
		// project root.
		server.setHandler(new WebAppContext("src/main/webapp", "/"));
		server.start();
		base = "http://localhost:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort() + "/";
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	/**
	 * Calls the given path on the test server
	 * @return the status, a space, then the body of the response
	 */
	private static String call(String method, String path) throws Exception {
		HttpURLConnection con = (HttpURLConnection)new URL(base + path).openConnection();
		con.setRequestMethod(method);
		int status = con.getResponseCode();
		// HttpURLConnection throws on getInputStream for statuses of 400 and above, so their body
		// is read from the error stream; the \A delimiter makes the whole body one token.
		Scanner body = new Scanner(status < 400 ? con.getInputStream() : con.getErrorStream(), "UTF-8").useDelimiter("\\A");
		// An empty body gives just the status and a space, for example "404 ".
		return status + " " + (body.hasNext() ? body.next() : "");
	}

	@Test
	public void servletModes() throws Exception {
		assertTrue(call("GET", "FeedSample").startsWith("200 Try  the following options:"));
		assertTrue(call("GET", "FeedSample?create").contains("<entry><id>urn:feedsamples:default:1</id>"));
		assertTrue(call("GET", "FeedSample?xpath").startsWith("200 Feed Title : Atom Sample Feed\n"
				+ "Number of feed Elements: 1.0\nThe feed is urn:feedsamples:atom_sample\nEntire Feed: \n<feed"));
		// the server reads no feed of its own host or network, nor a file of its own
		assertEquals("200 NO CONTENT", call("GET", "FeedSample?read=" + base + "feedcolln/feed"));
		assertEquals("200 NO CONTENT", call("GET", "FeedSample?filter=" + SAMPLE));
	}

	@Test
	public void readFilteredContentMain() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The autoflush stream makes each println reach the buffer before it is read.
		System.setOut(new PrintStream(printed, true));
		try {
			ReadFilteredContent.main(new String[] {SAMPLE});
		} finally {
			// Restoring in finally keeps later tests printing to the real console even when main
			// throws.
			System.setOut(out);
		}
		assertTrue(printed.toString().startsWith("--Summary-------------------------\n# Web 2.0 Starter Toolkit for DB2\n"));
	}

	/**
	 * The test fails if it runs longer than thirty seconds.
	 */
	@Test(timeout = 30000)
	public void feedService() throws Exception {
		assertTrue(call("GET", "feedcolln").contains("<collection href=\"/feedcolln/feed\">"));
		FeedAbderaClient client = new FeedAbderaClient(base, "feedcolln", "feed");
		// The assertions look at the collection only after the client's calls have run twice
		// against the shared stored state.
		client.performAllCalls();
		client.performAllCalls();
		String feed = call("GET", "feedcolln/feed");
		assertTrue(feed.contains("[Updated] Web 2.0 Starter Toolkit for DB2"));
		assertTrue(feed.contains("<id>eclifox</id>"));
		assertFalse(feed.contains("<id>rail</id>"));
	}

	@Test
	public void unknownEntries() throws Exception {
		assertTrue(call("GET", "feedcolln/feed/unknown").startsWith("404 "));
		assertTrue(call("DELETE", "feedcolln/feed/unknown").startsWith("404 "));
	}
}
