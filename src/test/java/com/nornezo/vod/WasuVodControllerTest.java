/*
 * Tests the controller against one VendorServer shared by the class, whose key table maps
 * vod.example to id-a. Each test drops the controller singleton and clears queued stat lines.
 * start() then calls initConfig and polls until a non-empty key is stored. The tests cover: the
 * key is fetched only once, signed addresses have the expected form, each returned address sends a
 * stat line, and an authcode-encoded address plays like the plain one.
 */
package com.nornezo.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.nornezo.HttpClientTestRunner;
import com.nornezo.authcode.AuthCode;
import com.nornezo.authcode.MD5;
import com.nornezo.stubs.VendorServer;
import com.nornezo.utils.ToolUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(HttpClientTestRunner.class)
public class WasuVodControllerTest {
	static final String START = "202612121200";
	static VendorServer server;
	Context context;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new VendorServer(Collections.singletonMap("vod.example", "id-a"));
		// Set before any controller is made; the signing test expects vod.example, listed here, to
		// get a hex time and the served id, and other.example the raw time and its host's MD5.
		System.setProperty("newUrlKeyHosts", "cdn.example,vod.example");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void newApp() {
		// Reached directly from the same package, so each test builds a fresh controller.
		WasuVodController.instance = null;
		// Lines from earlier tests can still arrive after this clear, which the stat test allows
		// for.
		server.stats.clear();
		context = RuntimeEnvironment.getApplication();
	}

	/** Starts the library as an app does, and waits for the safe key to be stored. */
	WasuVodController start() throws InterruptedException {
		WasuVodController controller = WasuVodController.getInstance(context);
		controller.initConfig();
		// At most 200 × 50 ms, ten seconds.
		for (int i = 0; i < 200 && ToolUtil.getKey(context).isEmpty(); i++) {
			Thread.sleep(50);
		}
		return controller;
	}

	@Test
	public void initConfigFetchesTheSafeKeyOnlyWhenNoneIsStoredOrItIsOld() throws Exception {
		int before = server.keyRequests.get();
		start(); // the key server answers over TLS alone, with the tests' one trusted certificate
		// Decoded with YOUR_AUTH_KEY, the stored key is VendorServer's table: MD5 of the host, a
		// comma, then Base64 of id-a.
		assertEquals(MD5.getMD5("vod.example") + ",aWQtYQ==",
				AuthCode.authCode(ToolUtil.getKey(context), "YOUR_AUTH_KEY", "DECODE"));
		assertEquals(before + 1, server.keyRequests.get());
		// With a key already stored this must make no request; the one-second sleep gives any
		// background fetch time to show in the count.
		WasuVodController.getInstance(context).initConfig();
		Thread.sleep(1000);
		assertEquals(before + 1, server.keyRequests.get());
	}

	static String expected(String host, String path, String time, String id) throws Exception {
		// Host, time, then MD5 of id + time + path as signature, then path and fixed query; for
		// other.example, id is MD5("other.example") and time is START as given.
		return "http://" + host + "/" + time + "/" + MD5.getMD5(id + time + path) + path
				+ "?ua=partner2&t=" + time + "&src=lewo&cid=p1&vid=v1&WS00002=10052&em=3";
	}

	@Test
	public void createSignsTheAddressWithTheServedOrTheNativeIdAndTheHostsTimeForm()
			throws Exception {
		WasuVodController controller = start();
		// START in the default time zone, as seconds in lowercase hex; M3U8 turns /a/b.mp4 into
		// /a/b/playlist.m3u8.
		String hex = Long.toHexString(
				new SimpleDateFormat("yyyyMMddHHmm").parse(START).getTime() / 1000);
		assertEquals(expected("vod.example", "/a/b/playlist.m3u8", hex, "id-a"),
				controller.create("http://vod.example/a/b.mp4", "p1", "v1", "3", START,
						WasuVodController.VODFORMAT.M3U8));
		assertEquals(expected("other.example", "/c.mp4", START, MD5.getMD5("other.example")),
				controller.create("http://other.example/c.mp4", "p1", "v1", "3", START));
	}

	@Test
	public void createReportsThePlayStatOfEachAddressItReturns() throws Exception {
		WasuVodController controller = start();
		// An empty source gives an empty address and, as the loop below checks, no stat line.
		assertEquals("", controller.create("", "p1", "v1", "3"));
		String url = controller.create("http://vod.example/a.mp4", "p1", "v 1", "vip");
		// The stat's id is the variant id, its name the fourth argument, and its referrer the
		// returned address, each URL-encoded.
		String expected = "id=v+1&name=vip&type=" + URLEncoder.encode("播放统计", "UTF-8")
				+ "&channel=partner&referrer=" + URLEncoder.encode(url, "UTF-8");
		String line;
		do { // lines of the tests before may come first, none of them for ""
			line = server.stats.poll(10, TimeUnit.SECONDS);
			// poll gives null after ten seconds without a line, so a missing stat fails here
			// instead of hanging.
			assertFalse(line.endsWith("referrer="));
		} while (!line.equals(expected));
	}

	@Test
	public void anEncodedAddressGivesTheSamePlayAddressAsThePlainOne() throws Exception {
		WasuVodController controller = start();
		String plain = "http://vod.example/a.mp4";
		// keyc differs on each encode, but decoding restores the same plain address, so both calls
		// must sign alike.
		assertEquals(controller.create(plain, "p1", "v1", "3", START),
				controller.create(AuthCode.authCode(plain, "YOUR_URL_KEY", "ENCODE"),
						"p1", "v1", "3", START));
	}
}
