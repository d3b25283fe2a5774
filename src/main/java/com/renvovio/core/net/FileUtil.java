/*
 * Blocking HTTP helpers built on HttpURLConnection, all with 15-second connect and read timeouts.
 * connect opens a connection and rejects any status but 200; body drains the response through copy
 * and decodes it as UTF-8. fetch and download reuse connect. postForm opens its own connection
 * because it must write the form before reading the status, and it reports success or failure
 * through its Callback instead of throwing. copy is the one buffered loop for both memory and file
 * targets.
 */
package com.renvovio.core.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The network and file helpers of the engine and the plug-ins: blocking HTTP requests, meant to run
 * on worker threads.
 */
public final class FileUtil {

	/**
	 * Milliseconds, applied to both connecting and reading.
	 */
	private static final int TIMEOUT = 15000;

	private FileUtil() {
	}

	/**
	 * Reports a result code and a text: postForm gives code 1 and the body on success, 0 and the
	 * error otherwise.
	 */
	public interface Callback {
		void call(int code, String value);
	}

	/**
	 * Reports a download's progress in bytes, and messages about it.
	 */
	public interface ProgressCallback {
		void onProgress(int done, int total);

		void onMessage(String message);
	}

	private static HttpURLConnection connect(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		// Asking for the status sends the request; a non-200 answer disconnects first, so callers
		// only ever read a successful body.
		int code = connection.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new IOException("HTTP " + code + " " + url);
		}
		return connection;
	}

	private static String body(HttpURLConnection connection) throws IOException {
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out, -1, null);
		in.close();
		// The body is decoded as UTF-8 whatever charset the server declares.
		return out.toString("UTF-8");
	}

	/**
	 * The body of a GET request, as UTF-8 text.
	 */
	public static Object fetch(String url) throws IOException {
		// connect sits outside the try because on failure it has already disconnected.
		HttpURLConnection connection = connect(url);
		try {
			return body(connection);
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Writes the body of a GET request to dest, reporting progress as it goes. A failed download
	 * is reported through onMessage and thrown; dest then holds nothing.
	 */
	public static void download(String url, File dest, ProgressCallback callback) throws IOException {
		try {
			HttpURLConnection connection = connect(url);
			try {
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(dest);
				try {
					// getContentLength is -1 when the server sends no length, and that -1 reaches
					// onProgress as total.
					copy(in, out, connection.getContentLength(), callback);
				} finally {
					out.close();
					in.close();
				}
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			// Failures from connect, the file open and the copy all end here; the partial file is
			// removed even if it was never created.
			dest.delete();
			if (callback != null) {
				callback.onMessage(e.toString());
			}
			throw e;
		}
	}

	/**
	 * The current time: the device clock.
	 */
	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * The setting "promo.server" (a system property such as http://127.0.0.1:8080) sends postForm's
	 * requests to that server instead of the host in the code's address.
	 */
	static String resolve(String url) {
		String server = System.getProperty("promo.server");
		int host = url.indexOf("://");
		if (server == null || server.length() == 0 || host < 0) {
			return url;
		}
		// The first slash after the host starts the kept part. An address whose host is followed
		// by /api?x=1 becomes the server value plus /api?x=1, and one with nothing after the host
		// becomes the server value alone.
		int path = url.indexOf('/', host + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}

	/**
	 * Posts params as a form and reports the answer to listener; blocking.
	 */
	public static void postForm(String url, Map<String, String> params, Callback listener) {
		try {
			StringBuilder form = new StringBuilder();
			// Pairs are joined with & in the map's iteration order, with keys and values
			// URL-encoded as UTF-8; an empty map posts an empty body.
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			// Only postForm goes through resolve; fetch and download use the address as given.
			HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
			try {
				connection.setConnectTimeout(TIMEOUT);
				connection.setReadTimeout(TIMEOUT);
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					// The message carries the address as given, not the resolved one.
					throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
				}
				listener.call(1, body(connection));
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			// Only IOException is turned into a code-0 call; other exceptions reach the caller.
			listener.call(0, e.toString());
		}
	}

	/**
	 * The local file name of a remote file: the last part of its path.
	 */
	public static String getFileName(String url) {
		String path = url;
		// The query is cut before the last slash is found: a path ending in /pack/a.zip?v=3 gives
		// a.zip, text without a slash is returned whole, and a trailing slash gives empty text.
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	private static void copy(InputStream in, OutputStream out, int total, ProgressCallback callback)
			throws IOException {
		byte[] buffer = new byte[8192];
		int done = 0;
		int n;
		// Reads 8 KB at a time until the stream ends; done is the running total, reported after
		// every chunk.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
			done += n;
			if (callback != null) {
				callback.onProgress(done, total);
			}
		}
	}
}
