/*
 * A lazily created singleton that holds no state. sendGetForOtherSite URL-encodes the params into
 * a query string and appends it to the url. It then opens an HttpURLConnection, reads the body
 * from the input stream, or from the error stream for status 400 and above, and returns it decoded
 * as UTF-8.
 */
package co.tormefen.rent.model.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain synchronous GET to sites other than the app's backend (e.g. the geocoder).
 */
public class RemoteConnHelper {

	private static RemoteConnHelper instance;

	public static synchronized RemoteConnHelper getInstance() {
		if (instance == null) {
			instance = new RemoteConnHelper();
		}
		return instance;
	}

	/**
	 * Returns the response body; the params go into the query string.
	 */
	public String sendGetForOtherSite(String url, Map<String, Object> params) throws IOException {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Example: {a=1, b="x y"} gives "a=1&b=x+y". The order follows the map's
				// iteration, and a null value becomes "null" through String.valueOf.
				query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		}
		String fullUrl = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
		HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
		try {
			// Error statuses return their body instead of throwing from getInputStream. A null
			// stream gives an empty string.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				in.close();
			}
			return out.toString("UTF-8");
		} finally {
			// Always disconnects, even when reading throws.
			conn.disconnect();
		}
	}
}
