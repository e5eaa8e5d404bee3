/*
 * Two blocking HTTP helpers that return null on failure instead of throwing. postData sends a text
 * body with HttpURLConnection and reads the reply through getStreamAsString. fetchContent does a
 * GET with the Apache client and keeps the body only for status 200. Neither keeps state between
 * calls, so each call opens and discards its own connection.
 */
package com.nornezo.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	public HttpUtil() {

	}

	public String postData(String url, String data) {
		HttpURLConnection conn = null;
		String rsp = null;
		// Turns keep-alive off for the whole process, and only on API levels below Froyo.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
		try {
			URL uri = null;
			// A malformed URL leaves uri null, so no request is made and null is returned.
			try {
				uri = new URL(url);
			} catch (MalformedURLException e) {

			}
			if (uri != null) {
				conn = (HttpURLConnection) uri.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setInstanceFollowRedirects(true);
				conn.addRequestProperty("Content-Type", "text/plain");
				conn.addRequestProperty("z-m", "30001");
				conn.addRequestProperty("z-d", "1");
				conn.addRequestProperty("z-c", "1");
				DataOutputStream dos = new DataOutputStream(
						conn.getOutputStream());

				// The body is encoded with the platform default charset, while the reply is
				// decoded as UTF-8.
				dos.write(data.getBytes());
				dos.flush();
				dos.close();
				// Any exception on this path is swallowed and yields null, including an error
				// status raised by getInputStream.
				rsp = getStreamAsString(conn.getInputStream(), "UTF-8");
			}
		} catch (Exception e) {

		}
		return rsp;
	}

	public static String getStreamAsString(InputStream stream, String charset)
			throws IOException {
		if (stream == null) {
			return null;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					stream, charset));
			StringWriter writer = new StringWriter();

			char[] chars = new char[256];
			int count = 0;
			// Copies in 256-char chunks until read reports end of stream (-1).
			while ((count = reader.read(chars)) > 0) {
				writer.write(chars, 0, count);
			}

			return writer.toString();
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
	}

	public String fetchContent(String urlStr) {
		String content = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet httpGet = new HttpGet(urlStr);
			HttpResponse httpResponse = null;
			try {
				httpResponse = httpClient.execute(httpGet);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (httpResponse != null) {
				if (httpResponse.getStatusLine() != null) {
					int code = httpResponse.getStatusLine().getStatusCode();
					// Any other status, such as 404 or 500, leaves content null even when a body
					// came back.
					if (code == 200) { // 请求成功
						content = EntityUtils.toString(httpResponse.getEntity());
					}
				}
			}
		} catch (IOException e) {
		} catch (Exception e) {

		} finally {
			// Shutting down releases this call's client, so a new client is built for every
			// request.
			httpClient.getConnectionManager().shutdown();
		}
		return content;
	}

}
