/*
 * Stand-in for the vendor's two servers, which can't be had: the key server
 * (GET /Phone/safeKey) and the stats server (POST /tcountService), on 127.0.0.1:80.
 * stubs/hosts points the code's host names here.
 */
package com.nornezo.stubs;

import android.util.Base64;

import com.nornezo.authcode.AuthCode;
import com.nornezo.authcode.MD5;
import com.nornezo.utils.HttpUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class VendorServer {
	public final AtomicInteger keyRequests = new AtomicInteger();
	public final BlockingQueue<String> stats = new LinkedBlockingQueue<>();
	private final HttpServer server;

	/** @param keys the key table, host to id */
	public VendorServer(Map<String, String> keys) throws Exception {
		StringBuilder table = new StringBuilder();
		for (Map.Entry<String, String> entry : keys.entrySet()) {
			table.append(table.length() > 0 ? "," : "").append(MD5.getMD5(entry.getKey()))
					.append(',').append(Base64.encodeToString(
							entry.getValue().getBytes("UTF-8"), Base64.NO_WRAP));
		}
		final String safeKey = AuthCode.authCode(table.toString(), "YOUR_AUTH_KEY", "ENCODE");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/Phone/safeKey", exchange -> {
			keyRequests.incrementAndGet();
			reply(exchange, safeKey);
		});
		server.createContext("/tcountService", exchange -> {
			String body = HttpUtil.getStreamAsString(exchange.getRequestBody(), "UTF-8");
			try {
				byte[] k = Arrays.copyOf("YOUR_DES_KEY".getBytes("UTF-8"), 8);
				Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DES"),
						new IvParameterSpec(k));
				stats.add(new String(cipher.doFinal(Base64.decode(body, Base64.DEFAULT)), "UTF-8"));
			} catch (Exception e) {
				throw new IOException(e);
			}
			reply(exchange, "ok");
		});
		server.start();
	}

	private static void reply(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	public void stop() {
		server.stop(0);
	}
}
