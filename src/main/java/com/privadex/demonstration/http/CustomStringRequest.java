/*
 * Volley string request whose params go either into the URL or into a JSON body. For GET, the
 * constructor turns the params into query parameters; for any other method, the URL is used as
 * given. The body and its content type come from GsonRequest's helpers, so both request classes
 * send the same JSON format.
 */
package com.privadex.demonstration.http;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * 参数以JSON提交(GET时拼在地址上)，返回字符串的请求
 */
public class CustomStringRequest extends StringRequest {
	private Map<String, Object> params;

	public CustomStringRequest(int method, String url, Map<String, Object> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// The decision happens before super is called, because the URL must be final when the
		// superclass is constructed.
		super(method, method == Method.GET ? withQuery(url, params) : url, listener, errorListener);
		this.params = params;
	}

	/**
	 * A null or empty map returns the URL unchanged; otherwise, for example, "/list" with {page=1}
	 * becomes "/list?page=1". appendQueryParameter percent-encodes the keys and values, and
	 * String.valueOf turns a null value into "null".
	 */
	static String withQuery(String url, Map<String, Object> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return builder.build().toString();
	}

	@Override
	public String getBodyContentType() {
		return GsonRequest.CONTENT_TYPE;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// Builds the same UTF-8 JSON body as GsonRequest, or no body when params is null.
		return GsonRequest.toBody(params);
	}
}
