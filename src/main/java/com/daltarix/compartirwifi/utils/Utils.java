/*
 * Sends one form-encoded POST and returns the whole reply as a JSON tokener, leaving the caller to
 * read an object or an array from it. Encoding, sending and reading share one try block. Any
 * IOException, including a bad URL or an error status raised by getInputStream, ends as a printed
 * stack trace and null.
 */
package com.daltarix.compartirwifi.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONTokener;

public class Utils {

	/**
	 * Posts the pairs form-encoded in UTF-8 to url (a null value goes as empty) and returns a
	 * tokener over the reply, or null when the request fails.
	 */
	public JSONTokener postData(String url, List<NameValuePair> nameValuePairs) {
		// Pairs are joined as name=value with & only between them, so (a, 1) and (b, "x y") become
		// a=1&b=x+y.
		StringBuilder form = new StringBuilder();
		try {
			for (NameValuePair pair : nameValuePairs) {
				if (form.length() > 0) {
					form.append('&');
				}
				String value = pair.getValue() == null ? "" : pair.getValue();
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads in 4 KB chunks until the end of the stream, so the whole reply is held in
			// memory before it is parsed.
			for (int n; (n = in.read(buffer)) != -1;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			conn.disconnect();
			return new JSONTokener(reply.toString("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
