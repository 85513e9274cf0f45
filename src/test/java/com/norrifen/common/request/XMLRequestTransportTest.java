/*
 * Checks how XMLRequest sends a request and reads its reply, against a raw socket server that
 * setUp starts on a free loopback port. The server thread keeps each request line, skips the
 * headers, waits 100 ms, sends the same XML reply and closes the connection. PlainRequest logs
 * start and finish events and counts down a latch when it finishes. Each test waits on the latch,
 * then checks the query string on the wire, or that a one-worker TaskManager runs requests
 * strictly one after another.
 */
package com.norrifen.common.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.huawei.tep.component.task.TaskManager;
import com.norrifen.ranan.model.SetToneResp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Requests go out the way the app sends them: XMLRequest.sendHttpRequest on the http TaskManager,
 * an HttpRequestTask with the RequestParams as query string, the reply parsed into the resp class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XMLRequestTransportTest {

	/**
	 * Parsed into SetToneResp; the tests read only setid, which is 7.
	 */
	private static final String REPLY = "<resp><errcode>0</errcode><resultcode>0</resultcode><setid>7</setid></resp>";

	private ServerSocket server;
	/**
	 * Written by the server thread and read by the test thread, so the list is synchronized.
	 */
	private final List<String> requestLines = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Filled from the request callbacks and read by the test thread once the latch opens.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void setUp() throws Exception {
		// The app-wide Context is initialised before the tests set its http task manager.
		com.norrifen.common.global.Context.init(RuntimeEnvironment.getApplication());
		// Answers one connection at a time, slowly, and keeps each request line.
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				// try-with-resources closes each socket after its reply, as the Connection: close
				// header announces.
				try (Socket s = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
					requestLines.add(in.readLine());
					// Skips headers up to the blank line that ends them. A connection closed early
					// makes readLine return null, and the exception from isEmpty is caught below.
					while (!in.readLine().isEmpty()) {
					}
					// The 100 ms delay holds each exchange open, so requests running side by side
					// would interleave their start and finish events.
					Thread.sleep(100);
					byte[] body = REPLY.getBytes(StandardCharsets.UTF_8);
					OutputStream out = s.getOutputStream();
					// Content-Length lets the client read the body without waiting for the close.
					out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
					out.write(body);
					out.flush();
				} catch (Exception e) {
					// closed
				}
			}
		});
		// Daemon, so a thread blocked in accept does not keep the JVM alive. Closing the socket in
		// tearDown makes accept throw, and the isClosed check then ends the loop.
		t.setDaemon(true);
		t.start();
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	private String base() {
		// Every request URL starts with this base on the server's actual port.
		return "http://127.0.0.1:" + server.getLocalPort() + "/rbt/";
	}

	@Test
	public void paramsGoOnTheQueryStringInOrderAsGiven() throws Exception {
		// Each test installs a new one-worker manager, and sendHttpRequest uses it.
		com.norrifen.common.global.Context.getInstance().setHttpTaskManager(new TaskManager(1));
		RequestParams params = new RequestParams();
		params.addRequestParam("type", 2);
		// callers encode free text themselves; lists are joined with '|'
		params.addRequestParam("key", URLEncoder.encode("love song", "UTF-8"));
		// The '|' in ccode goes onto the wire as is, per the expected request line.
		params.put("ccode", "600001|600002");
		// a session request before login carries no sid
		params.put("sid", null);
		CountDownLatch done = new CountDownLatch(1);
		PlainRequest req = new PlainRequest(base() + "search.do", "search", done);
		req.setRequestParams(params);
		req.sendHttpRequest();

		// Ten seconds bounds the wait; false means no request finished in time.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// A GET with the parameters after '?' in the order they were added: key is love+song from
		// URLEncoder, and sid is absent.
		assertEquals("GET /rbt/search.do?type=2&key=love+song&ccode=600001|600002 HTTP/1.1", requestLines.get(0));
		// resp was filled from the reply's setid element before the latch opened.
		assertEquals("7", req.resp.getSetid());
	}

	@Test
	public void singleWorkerManagerSendsRequestsOneAtATime() throws Exception {
		com.norrifen.common.global.Context.getInstance().setHttpTaskManager(new TaskManager(1));
		CountDownLatch done = new CountDownLatch(3);
		// Three requests are queued back to back; with one worker, each must finish before the
		// next starts.
		for (String name : new String[] {"a", "b", "c"}) {
			RequestParams params = new RequestParams();
			params.put("n", name);
			PlainRequest req = new PlainRequest(base() + name + ".do", name, done);
			req.setRequestParams(params);
			req.sendHttpRequest();
		}

		assertTrue(done.await(10, TimeUnit.SECONDS));
		// Any overlap would put a second start before the first finish, and the server's delay
		// makes overlap likely to show.
		assertEquals("[start a, finish a, start b, finish b, start c, finish c]", events.toString());
	}

	/** A request like the app's RBTRequest subclasses, without the app's host and headers. */
	private class PlainRequest extends XMLRequest<SetToneResp> {
		private final String name;
		private final CountDownLatch done;
		SetToneResp resp;

		PlainRequest(String url, String name, CountDownLatch done) {
			super(RuntimeEnvironment.getApplication(), null, url);
			this.name = name;
			this.done = done;
			// Tells XMLRequest which class to parse the reply into.
			setRespClass(SetToneResp.class);
		}

		@Override
		protected void createHeadMsg() {
			// Only an Accept header, without the app's host or session headers.
			addRequestProperty("Accept", "*/*");
		}

		@Override
		protected void sendRespInfoToUI() {
			// respObject holds the parsed reply; it is copied out so the test can assert on it.
			resp = respObject;
		}

		@Override
		public void onStart(IHttpRequest request) {
			events.add("start " + name);
		}

		@Override
		public void onFinish(IHttpRequest request) {
			// super.onFinish runs first, so its handling is done before the event is logged and
			// the latch is released.
			super.onFinish(request);
			events.add("finish " + name);
			done.countDown();
		}
	}
}
