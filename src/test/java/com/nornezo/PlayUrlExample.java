/*
 * Runs the library end to end against a local VendorServer: it builds the key table from system
 * properties, starts the controller, waits for a stored key, asks for a play address and prints it
 * with the stat line the server decrypted.
 */
package com.nornezo;

import android.content.Context;

import com.nornezo.stubs.VendorServer;
import com.nornezo.utils.ToolUtil;
import com.nornezo.vod.WasuVodController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The library called as an app does, on the stand-ins in stubs/:
 * mvn -B -q test -Dtest=PlayUrlExample -Durl=... (README.md lists the inputs).
 */
@RunWith(HttpClientTestRunner.class)
public class PlayUrlExample {
	@Test
	public void run() throws Exception {
		Map<String, String> keys = new HashMap<>();
		// keys is a comma-separated list of host:id pairs; a pair without a colon is skipped, and
		// the id keeps later colons, so a:b:c maps a to b:c.
		for (String pair : System.getProperty("keys", "").split(",")) {
			if (pair.contains(":")) {
				keys.put(pair.substring(0, pair.indexOf(':')), pair.substring(pair.indexOf(':') + 1));
			}
		}
		VendorServer server = new VendorServer(keys);
		try {
			Context app = RuntimeEnvironment.getApplication();
			WasuVodController controller = WasuVodController.getInstance(app);
			controller.initConfig();
			// Waits at most 100 × 50 ms, five seconds, for a key; create runs afterwards even if
			// none came.
			for (int i = 0; i < 100 && ToolUtil.getKey(app).isEmpty(); i++) {
				Thread.sleep(50);
			}
			String playUrl = controller.create(System.getProperty("url", ""),
					System.getProperty("programSerial"), System.getProperty("variantId"),
					System.getProperty("userAuthLevel"), System.getProperty("start"),
					WasuVodController.VODFORMAT.valueOf(System.getProperty("format", "MP4")));
			System.out.println("play address: \"" + playUrl + "\"");
			// An empty address sends no stat, so polling would just wait ten seconds and print
			// null.
			if (!playUrl.isEmpty()) {
				System.out.println("stat line: " + server.stats.poll(10, TimeUnit.SECONDS));
			}
		} finally {
			server.stop();
		}
	}
}
