// Part of the stand-in for the company's API server (see StubServer): the platform's users behind the chat
// (seed "platformUsers"; a user's chat id is "ihome" and their id) and the server's side of friends and groups.
// Looked up by id, the salespeople who log in (seed "salespeople", their name as nickname) are users too.
// The chat itself (contacts, groups, members) lives in the Easemob stand-in in stubs/sdk; the server keeps no
// group pictures (no path stores one), so a group comes back with its id alone.
package com.privadex.demonstration.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ChatApi {
	private static final String HX_PREFIX = "ihome";

	static void register() {
		// Nickname and picture of the users whose chat ids are asked for, in the order the server keeps its users.
		StubServer.on("/app/getUserHeadUrlListByHxIds", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				List<?> ids = (List<?>) params.get("ids");
				List<Object> list = new ArrayList<Object>();
				for (JsonObject user : users()) {
					if (ids.contains(HX_PREFIX + user.get("id").getAsString())) {
						list.add(brief(user));
					}
				}
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("list", list);
				return answer;
			}
		});

		StubServer.on("/app/deleteUser", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				if (user(StubServer.str(params, "id")) == null || user(StubServer.str(params, "userId")) == null) {
					return StubServer.answer(1, "用户不存在");
				}
				return StubServer.answer(0, "删除成功");
			}
		});

		// All users, a page at a time.
		StubServer.on("/app/getUserList", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				int page = StubServer.num(params, "page", 1);
				int pageSize = StubServer.num(params, "pageSize", 10);
				List<Object> userList = new ArrayList<Object>();
				List<JsonElement> users = new ArrayList<JsonElement>();
				for (JsonElement user : StubServer.seed.getAsJsonArray("platformUsers")) {
					users.add(user);
				}
				for (int i = (page - 1) * pageSize; i >= 0 && i < users.size() && i < page * pageSize; i++) {
					Map<String, Object> row = brief(users.get(i).getAsJsonObject());
					row.put("sex", users.get(i).getAsJsonObject().get("sex").getAsInt());
					userList.add(row);
				}
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("userList", userList);
				return answer;
			}
		});

		// The user with exactly that nickname.
		StubServer.on("/app/findUser", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				JsonObject user = StubServer.find(StubServer.seed.getAsJsonArray("platformUsers"), "nickName", StubServer.str(params, "nickName"));
				if (user == null) {
					return StubServer.answer(1, "没有找到该用户");
				}
				Map<String, Object> userInfo = brief(user);
				userInfo.put("sex", user.get("sex").getAsInt());
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("userInfo", userInfo);
				return answer;
			}
		});

		StubServer.on("/app/getUserInfo", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				JsonObject user = user(StubServer.str(params, "id"));
				if (user == null) {
					return StubServer.answer(1, "用户不存在");
				}
				Map<String, Object> userInfo = new LinkedHashMap<String, Object>();
				userInfo.put("id", user.get("id").getAsString());
				userInfo.put("name", user.get("nickName").getAsString());
				for (String key : new String[] { "headUrl", "sign", "totalScore", "level" }) {
					userInfo.put(key, user.get(key));
				}
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("userInfo", userInfo);
				return answer;
			}
		});

		StubServer.on("/app/getGroupHeadUrlListByIds", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				List<Object> list = new ArrayList<Object>();
				for (Object groupId : (List<?>) params.get("ids")) {
					Map<String, Object> group = new LinkedHashMap<String, Object>();
					group.put("groupid", groupId);
					list.add(group);
				}
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("list", list);
				return answer;
			}
		});

		StubServer.on("/app/delGroupUser", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				if (StubServer.str(params, "groupid") == null) {
					return StubServer.answer(1, "群组不存在");
				}
				if (user(StubServer.str(params, "userId")) == null) {
					return StubServer.answer(1, "用户不存在");
				}
				return StubServer.answer(0, "删除成功");
			}
		});
	}

	private static JsonObject user(String id) {
		return StubServer.find(users(), "id", id);
	}

	/** The platform's users, then the salespeople. */
	private static List<JsonObject> users() {
		List<JsonObject> users = new ArrayList<JsonObject>();
		for (JsonElement user : StubServer.seed.getAsJsonArray("platformUsers")) {
			users.add(user.getAsJsonObject());
		}
		for (JsonElement sale : StubServer.seed.getAsJsonArray("salespeople")) {
			JsonObject user = sale.getAsJsonObject().deepCopy();
			user.add("nickName", user.get("name"));
			users.add(user);
		}
		return users;
	}

	private static Map<String, Object> brief(JsonObject user) {
		Map<String, Object> brief = new LinkedHashMap<String, Object>();
		brief.put("id", user.get("id").getAsLong());
		brief.put("nickName", user.get("nickName").getAsString());
		brief.put("headUrl", user.has("headUrl") ? user.get("headUrl").getAsString() : null);
		return brief;
	}
}
