/*
 * Stand-in for the vendor's two servers, which can't be had: the key server
 * (GET /Phone/safeKey, over TLS on 127.0.0.1:443) and the stats server
 * (POST /tcountService, on 127.0.0.1:80). stubs/hosts points the code's host names here.
 * The key server's certificate is the one that the build makes into the tests' trust store.
 */
package com.nornezo.stubs;

import android.util.Base64;

import com.nornezo.authcode.AuthCode;
import com.nornezo.authcode.MD5;
import com.nornezo.utils.HttpUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.conscrypt.Conscrypt;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class VendorServer {
	public final AtomicInteger keyRequests = new AtomicInteger();
	public final BlockingQueue<String> stats = new LinkedBlockingQueue<>();
	private final HttpServer server;
	private final HttpsServer keyServer;

	/** @param keys the key table, host to id */
	public VendorServer(Map<String, String> keys) throws Exception {
		StringBuilder table = new StringBuilder();
		for (Map.Entry<String, String> entry : keys.entrySet()) {
			table.append(table.length() > 0 ? "," : "").append(MD5.getMD5(entry.getKey()))
					.append(',').append(Base64.encodeToString(
							entry.getValue().getBytes("UTF-8"), Base64.NO_WRAP));
		}
		final String safeKey = AuthCode.authCode(table.toString(), "YOUR_AUTH_KEY", "ENCODE");
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			store.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
		keyManagers.init(store, password);
		SSLContext tls = SSLContext.getInstance("TLS", Conscrypt.newProvider()); // the client's; the JDK's fails beside it
		tls.init(keyManagers.getKeyManagers(), null, null);
		keyServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		keyServer.setHttpsConfigurator(new HttpsConfigurator(tls));
		keyServer.createContext("/Phone/safeKey", exchange -> {
			keyRequests.incrementAndGet();
			reply(exchange, safeKey);
		});
		keyServer.start();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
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
		keyServer.stop(0);
	}
}
