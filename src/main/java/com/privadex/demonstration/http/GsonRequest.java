/*
 * Volley request that sends its params as a UTF-8 JSON body and parses the response JSON into an
 * instance of clazz with Gson. parseNetworkResponse runs on a Volley worker thread: it decodes the
 * bytes with the response charset, parses them, and attaches cache headers. deliverResponse then
 * passes the typed result to the listener. Charset and JSON syntax failures become ParseError,
 * which Volley sends to the error listener. toBody and CONTENT_TYPE are package-visible so
 * CustomStringRequest can reuse them.
 */
package com.privadex.demonstration.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 参数以JSON提交，返回的JSON用Gson解析成clazz
 */
public class GsonRequest<T> extends Request<T> {
	static final String CONTENT_TYPE = "application/json; charset=utf-8";
	/**
	 * A single shared Gson instance; Gson is thread-safe, so concurrent worker threads can use it.
	 */
	private static final Gson gson = new Gson();

	private final Class<T> clazz;
	private final Map<String, Object> params;
	private final Response.Listener<T> listener;

	public GsonRequest(int method, String url, Class<T> clazz, Map<String, Object> params,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.clazz = clazz;
		this.params = params;
		this.listener = listener;
	}

	static byte[] toBody(Map<String, Object> params) {
		// Null params give a null body, meaning the request is sent without one.
		if (params == null) {
			return null;
		}
		try {
			// UTF-8 is a charset every Java platform must support, so the catch below should not
			// be reached in practice.
			return gson.toJson(params).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	@Override
	public String getBodyContentType() {
		return CONTENT_TYPE;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		return toBody(params);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// parseCharset reads the charset from Content-Type and falls back to ISO-8859-1 when
			// none is given.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// parseCacheHeaders lets Volley's cache honor the server's caching headers for this
			// response.
			return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		// Volley calls this on its delivery thread, which is the main thread for a default queue.
		listener.onResponse(response);
	}
}
