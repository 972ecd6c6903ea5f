/*
 * Stand-in for the publisher's platform server (the game API that com.solmelin.network.HttpRequest
 * posts to, plus the S3 bucket the share upload PUTs to and the web pages the init sites name).
 * A plain in-memory HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver); point the SDK at it
 * with Settings.setApiUrl(start()). The game's configuration comes from the class-path file
 * /platform_server/init.json, where "{base}" stands for this server's base URL.
 * API calls: PlatformCalls. Accounts: Account.
 */
package com.solmelin.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class PlatformServer
{
	/** One request as received. Header names are lower case; params are the form fields. */
	public static class Request
	{
		public final String method, path;
		public final Map<String, String> params, headers;

		Request(String method, String path, Map<String, String> params, Map<String, String> headers)
		{
			this.method = method;
			this.path = path;
			this.params = Collections.unmodifiableMap(params);
			this.headers = Collections.unmodifiableMap(headers);
		}

		public String toString() { return method + " " + path + " " + params; }
	}

	private final int port;
	private final String dataText;
	private HttpServer server;
	private String base;
	JSONObject data;
	private final PlatformCalls calls = new PlatformCalls(this);
	private final List<Request> received = new ArrayList<Request>();
	private final Map<String, byte[]> s3 = new HashMap<String, byte[]>();

	public PlatformServer() { this(0); }

	/** port 0 takes a free port. */
	public PlatformServer(int port)
	{
		this.port = port;
		dataText = readResource("/platform_server/init.json");
	}

	/** Starts listening on 127.0.0.1 and returns the base URL, e.g. "http://127.0.0.1:41234". */
	public synchronized String start() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			data = new JSONObject(dataText.replace("{base}", base));
		} catch (JSONException e) {
			stop();
			throw new IOException("bad /platform_server/init.json: " + e.getMessage());
		}
		return base;
	}

	public synchronized void stop()
	{
		if (server != null)
			server.stop(0);
		server = null;
	}

	public synchronized String baseUrl() { return base; }

	/** Every request received so far, oldest first. */
	public synchronized List<Request> received() { return new ArrayList<Request>(received); }

	/** The requests received for one path, e.g. "/tracking". */
	public synchronized List<Request> received(String path)
	{
		List<Request> list = new ArrayList<Request>();
		for (Request r : received)
			if (r.path.equals(path))
				list.add(r);
		return list;
	}

	/** Seeds an account (password null: no password check). Change its fields to set it up. */
	public synchronized Account addAccount(String username, String password) { return calls.addAccount(username, password); }

	/** The account with this login name, or null. */
	public synchronized Account account(String username) { return calls.accounts.get(username); }

	/** Orders seen by /purchase/check, with "state" "checked" or "purchased". */
	public synchronized List<JSONObject> orders() { return new ArrayList<JSONObject>(calls.orders); }

	/** An object stored by PUT /s3/<bucket>/<key>, or null. */
	public synchronized byte[] s3Object(String bucketAndKey) { return s3.get(bucketAndKey); }

	private synchronized void serve(HttpExchange ex) throws IOException
	{
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		byte[] body = readAll(ex.getRequestBody());
		Map<String, String> headers = new HashMap<String, String>();
		for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet())
			headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
		String type = headers.containsKey("content-type") ? headers.get("content-type") : "";
		Map<String, String> params = type.startsWith("application/x-www-form-urlencoded")
				? form(new String(body, "UTF-8")) : new LinkedHashMap<String, String>();
		received.add(new Request(method, path, params, headers));

		if (path.startsWith("/s3/")) {
			s3(ex, method, path.substring(4), headers, body);
		} else if (method.equals("GET") && path.startsWith("/web/")) {
			String title = data.optJSONObject("pages") == null ? "" : data.optJSONObject("pages").optString(path.substring(5));
			if (title.isEmpty())
				reply(ex, 404, "text/plain", "no such page");
			else
				reply(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + title
						+ "</title></head><body><h1>" + title + "</h1></body></html>");
		} else if (method.equals("POST")) {
			JSONObject answer;
			try {
				answer = calls.call(path, params, headers);
			} catch (Exception e) {
				answer = PlatformCalls.err(-1, "bad request: " + e);
			}
			if (answer == null)
				reply(ex, 404, "text/plain", "no such call");
			else
				reply(ex, 200, "application/json; charset=utf-8", answer.toString());
		} else {
			reply(ex, 404, "text/plain", "not found");
		}
	}

	/*
	 * S3: PUT stores the object when the bucket is the configured one and the AWS (v2) signature
	 * made with the configured key and secret matches; GET serves it back.
	 */
	private void s3(HttpExchange ex, String method, String object, Map<String, String> headers, byte[] body) throws IOException
	{
		JSONObject aws = data.optJSONObject("init").optJSONObject("aws_s3");
		String bucket = aws.optString("bucket");
		if (!object.startsWith(bucket + "/") || object.length() == bucket.length() + 1) {
			reply(ex, 404, "text/plain", "NoSuchBucket");
		} else if (method.equals("PUT")) {
			String expected = "AWS " + aws.optString("key") + ":" + sign(aws.optString("secret"), "PUT", object, headers);
			if (!expected.equals(headers.get("authorization"))) {
				reply(ex, 403, "text/plain", "SignatureDoesNotMatch");
			} else {
				s3.put(object, body);
				reply(ex, 200, null, "");
			}
		} else if (method.equals("GET") && s3.containsKey(object)) {
			String type = URLConnection.guessContentTypeFromName(object);
			reply(ex, 200, type == null ? "application/octet-stream" : type, s3.get(object));
		} else {
			reply(ex, 404, "text/plain", "NoSuchKey");
		}
	}

	private static String sign(String secret, String method, String object, Map<String, String> headers)
	{
		StringBuilder toSign = new StringBuilder(method + "\n");
		for (String name : new String[] { "content-md5", "content-type", "date" })
			toSign.append(headers.containsKey(name) ? headers.get(name) : "").append('\n');
		for (Map.Entry<String, String> e : new TreeMap<String, String>(headers).entrySet())
			if (e.getKey().startsWith("x-amz-"))
				toSign.append(e.getKey()).append(':').append(e.getValue()).append('\n');
		toSign.append('/').append(object);
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
			return java.util.Base64.getEncoder().encodeToString(mac.doFinal(toSign.toString().getBytes("UTF-8")));
		} catch (Exception e) {
			return "";
		}
	}

	String base() { return base; }

	private static void reply(HttpExchange ex, int code, String type, String body) throws IOException
	{
		reply(ex, code, type, body.getBytes("UTF-8"));
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException
	{
		if (type != null)
			ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
		ex.close();
	}

	private static Map<String, String> form(String text) throws UnsupportedEncodingException
	{
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static String readResource(String name)
	{
		InputStream in = PlatformServer.class.getResourceAsStream(name);
		if (in == null)
			throw new IllegalStateException("missing class-path resource " + name);
		try {
			return new String(readAll(in), "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
