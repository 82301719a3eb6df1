/*
 * Sends blocking HTTP requests to paths under BASE_URL and returns the response body as a UTF-8
 * string, so it must run off the main thread. A POST sends the body as JSON made by Gson; any
 * other method is sent as a GET with no body. A non-200 status or an I/O failure becomes a
 * MyException. The connection is disconnected in every case.
 */
package com.privadex.demonstration.http;

import com.google.gson.Gson;
import com.privadex.demonstration.utils.MyException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 同步请求(在后台线程中调用)：请求体以JSON提交，返回响应的字符串
 */
public class MyRequest {
	private static final String BASE_URL = "https://api.example/app/";
	private static MyRequest mInstance;
	private final Gson gson = new Gson();

	public static synchronized MyRequest getInstance() {
		if (mInstance == null) {
			mInstance = new MyRequest();
		}
		return mInstance;
	}

	/** 单张图片上传：参数 base64String、fileName、folder，返回的JSON带图片的url */
	public String getRequestUpload(HttpMethod method, String path, Map<String, Object> params) throws MyException {
		// The upload goes through the same JSON POST path as any other request.
		return getRequest(method, path, params);
	}

	public String getRequest(HttpMethod method, String path, Object body) throws MyException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
			// Allows 15 s to connect and 30 s for each read before an IOException ends the
			// request.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(method == HttpMethod.Post ? "POST" : "GET");
			if (method == HttpMethod.Post) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(gson.toJson(body).getBytes("UTF-8"));
				out.close();
			}
			// Only 200 counts as success. Any other status, 201 and 204 included, throws with the
			// status code in the message.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new MyException("请求失败：" + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream; the loop also stops on a read of 0.
			for (int n; (n = in.read(buffer)) > 0;) {
				result.write(buffer, 0, n);
			}
			in.close();
			return result.toString("UTF-8");
		} catch (IOException e) {
			// Every IOException, timeouts included, is reported with the same message.
			throw new MyException("网络连接失败");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
