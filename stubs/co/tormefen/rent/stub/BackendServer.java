/*
 * Stand-in for the app's backend server (RentApi.getBaseUrl()), which can't be had here; the class comment says how it answers.
 */
package co.tormefen.rent.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Stands in for the app's backend server (RentApi.getBaseUrl(), "https://api.service.example/"),
 * which can't be had here. A plain HTTP server on 127.0.0.1 (ephemeral port) that answers from a
 * data folder; point the app at it with -Drent.api.base=<getBaseUrl()>.
 *
 * Answers, for a request METHOD /some/path (the query is not part of the lookup):
 * - <data>/METHOD/some/path.json, else <data>/METHOD/some/path: status 200 and that file's body (an
 *   empty file gives an empty body; a file not ending in .json goes out as bytes, e.g. a .gif);
 * - else <data>/METHOD/some/path.NNN.json: status NNN and that file's body (e.g. banners.422.json);
 * - none of these, but a multipart/form-data request (an upload): 200 "{}";
 * - none of these: 404 {"message": "...", "code": 404}.
 * In .json bodies "${base}" is replaced by getBaseUrl(), so an upload licence can point back here.
 * Every request (method, path, query, headers, body) is recorded for the tests to read.
 */
public class BackendServer {

	private final File dataDir;
	private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	private HttpServer server;

	public BackendServer(File dataDir) {
		this.dataDir = dataDir;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * "http://127.0.0.1:<port>/", the form RentApi.getBaseUrl() has.
	 */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public List<Request> getRequests() {
		synchronized (requests) {
			return new ArrayList<Request>(requests);
		}
	}

	private void answer(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
		Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
			headers.put(entry.getKey(), entry.getValue().get(0));
		}
		byte[] body = readAll(exchange.getRequestBody());
		requests.add(new Request(method, path, exchange.getRequestURI().getRawQuery(), headers,
				new String(body, StandardCharsets.UTF_8)));

		int status = 200;
		byte[] response;
		String contentType = "application/json; charset=utf-8";
		File dir = new File(dataDir, method);
		File file = new File(dir, path + ".json");
		if (!file.isFile()) {
			file = new File(dir, path);
		}
		if (!file.isFile()) {
			file = findStatusFile(dir, path);
			if (file != null) {
				String name = file.getName();
				status = Integer.parseInt(name.substring(name.length() - 8, name.length() - 5));
			}
		}
		if (file != null && file.getName().endsWith(".json")) {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			response = text.replace("${base}", getBaseUrl()).getBytes(StandardCharsets.UTF_8);
		} else if (file != null) {
			response = Files.readAllBytes(file.toPath());
			contentType = "application/octet-stream";
		} else if (String.valueOf(headers.get("Content-Type")).startsWith("multipart/form-data")) {
			response = "{}".getBytes(StandardCharsets.UTF_8);
		} else {
			status = 404;
			response = ("{\"message\":\"no response for " + method + " /" + path + "\",\"code\":404}")
					.getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, response.length == 0 ? -1 : response.length);
		OutputStream out = exchange.getResponseBody();
		out.write(response);
		out.close();
	}

	private File findStatusFile(File dir, String path) {
		File base = new File(dir, path);
		File[] candidates = base.getParentFile() == null ? null : base.getParentFile().listFiles();
		if (candidates == null) {
			return null;
		}
		for (File candidate : candidates) {
			if (candidate.getName().matches(Pattern.quote(base.getName()) + "\\.\\d{3}\\.json")) {
				return candidate;
			}
		}
		return null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * One request as the server received it; header names are case-insensitive.
	 */
	public static class Request {
		public final String method;
		public final String path;
		public final String query;
		public final Map<String, String> headers;
		public final String body;

		Request(String method, String path, String query, Map<String, String> headers, String body) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.headers = headers;
			this.body = body;
		}
	}
}
