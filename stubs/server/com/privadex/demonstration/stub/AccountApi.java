// Part of the stand-in for the company's API server (see StubServer): the salespeople's accounts. They come from
// the seed; logging in checks the AES-encrypted password, the album list saved replaces the account's, and push
// devices are registered here.
package com.privadex.demonstration.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AccountApi {
	/** The key LoginActivity encrypts the password with. */
	private static final String AES_KEY = "AES_KEY_16_BYTES";
	/** The devices /app/saveDevice registered, in order. */
	public static final List<Map<String, Object>> devices = new ArrayList<Map<String, Object>>();
	private static int lastUpload;

	static void register() {
		devices.clear();
		final List<JsonObject> salespeople = new ArrayList<JsonObject>();
		for (JsonElement element : StubServer.seed.getAsJsonArray("salespeople")) {
			salespeople.add(element.getAsJsonObject().deepCopy());
		}

		StubServer.on("/app/saleLogin", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) throws Exception {
				JsonObject sale = StubServer.find(salespeople, "mobile", StubServer.str(params, "mobile"));
				if (sale == null) {
					return StubServer.answer(1, "该手机号未注册");
				}
				String password;
				try {
					password = decrypt(StubServer.str(params, "password"));
				} catch (Exception e) {
					password = null;
				}
				if (!sale.get("password").getAsString().equals(password)) {
					return StubServer.answer(1, "密码错误");
				}
				JsonObject userInfo = sale.deepCopy();
				userInfo.remove("password");
				Map<String, Object> answer = StubServer.answer(0, "登录成功");
				answer.put("userInfo", userInfo);
				return answer;
			}
		});

		// The album: the list sent becomes the salesperson's (AlbumManageActivity adds, AlbumManageAdapter deletes).
		StubServer.on("/app/deleteSaleImage", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				JsonObject sale = StubServer.find(salespeople, "id", StubServer.str(params, "saleId"));
				if (sale == null) {
					return StubServer.answer(1, "没有该销售顾问");
				}
				sale.add("images", StubServer.GSON.toJsonTree(params.get("images")));
				return StubServer.answer(0, "保存成功");
			}
		});

		// MyRequest.getRequestUpload with the empty path AlbumManageActivity gives: one picture, stored, served at its
		// own path from then on, and its address answered.
		StubServer.on("/app/", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				String image = StubServer.str(params, "base64String");
				final byte[] bytes = image == null ? new byte[0] : Base64.getDecoder().decode(image);
				if (bytes.length == 0) {
					return StubServer.answer(1, "没有图片");
				}
				String path = "/upload/" + params.get("folder") + "/a" + (++lastUpload) + "_" + params.get("fileName");
				StubServer.on(path, new StubServer.Handler() {
					@Override
					public Object handle(Map<String, Object> params) {
						return bytes;
					}
				});
				Map<String, Object> answer = StubServer.answer(0, "上传成功");
				answer.put("url", "http://api.example" + path);
				return answer;
			}
		});

		// A push channel: the latest registration of a channel wins.
		StubServer.on("/app/saveDevice", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				String channelId = StubServer.str(params, "channelId");
				if (channelId == null || StubServer.str(params, "userId") == null) {
					return StubServer.answer(1, "参数错误");
				}
				for (int i = devices.size() - 1; i >= 0; i--) {
					if (channelId.equals(devices.get(i).get("channelId"))) {
						devices.remove(i);
					}
				}
				Map<String, Object> device = new LinkedHashMap<String, Object>();
				device.put("channelId", channelId);
				device.put("userId", StubServer.str(params, "userId"));
				device.put("deviceType", StubServer.num(params, "deviceType", 0));
				devices.add(device);
				return StubServer.answer(0, "");
			}
		});
	}

	private static String decrypt(String encrypted) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
	}
}
