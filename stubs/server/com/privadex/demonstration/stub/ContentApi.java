// Part of the stand-in for the company's API server (see StubServer): news, surroundings, property
// announcements, repairs and complaints, room binding, events and their sign-ups, share statistics, buyers' needs.
// The lists come from the seed; bindings, sign-ups and share statistics are kept from the requests.
package com.privadex.demonstration.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ContentApi {
	private static final Map<String, String> bindings = new LinkedHashMap<String, String>();
	private static final Map<String, String> shareIds = new LinkedHashMap<String, String>();
	private static JsonArray signUps;

	static void register() {
		bindings.clear();
		shareIds.clear();
		signUps = StubServer.seed.getAsJsonArray("baoming");
		final JsonArray buildings = StubServer.seed.getAsJsonArray("houseBuildings");
		final JsonArray events = StubServer.seed.getAsJsonArray("huodong");

		// One page of the news of a type; code 4 when it is the last page.
		StubServer.on("/app/news", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				int page = StubServer.num(params, "page", 1);
				int pageSize = StubServer.num(params, "pageSize", 20);
				List<JsonElement> found = matching(StubServer.seed.getAsJsonArray("news"), "type", StubServer.str(params, "type"));
				Map<String, Object> answer = StubServer.answer(found.size() > page * pageSize ? 0 : 4, "");
				answer.put("newsInfos", StubServer.page(found, page, pageSize));
				return answer;
			}
		});

		StubServer.on("/app/periphery", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("periphery", StubServer.seed.getAsJsonArray("periphery"));
				return answer;
			}
		});

		// The announcements (messageType 1) or messages (0).
		StubServer.on("/app/getAnnouncementList", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("announcement_list", matching(StubServer.seed.getAsJsonArray("announcements"), "messageType",
						StubServer.str(params, "messageType")));
				return answer;
			}
		});

		StubServer.on("/app/getBuildList", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				List<Map<String, Object>> buildList = new ArrayList<Map<String, Object>>();
				for (JsonElement building : buildings) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("id", building.getAsJsonObject().get("id"));
					row.put("remark", building.getAsJsonObject().get("remark"));
					buildList.add(row);
				}
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("buildList", buildList);
				return answer;
			}
		});

		// The units of a building, each with its rooms.
		StubServer.on("/app/getUnitList", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				List<JsonElement> building = matching(buildings, "id", StubServer.str(params, "buildId"));
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("list", building.isEmpty() ? new JsonArray() : building.get(0).getAsJsonObject().get("units"));
				return answer;
			}
		});

		// A room of the seed is bound to one user at most.
		StubServer.on("/app/bindHouseNo", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				String houseNo = StubServer.str(params, "houseNo");
				String userId = StubServer.str(params, "userId");
				if (!roomExists(buildings, houseNo)) {
					return StubServer.answer(12, "没有该房号");
				}
				if (bindings.containsKey(houseNo) && !bindings.get(houseNo).equals(userId)) {
					return StubServer.answer(12, "该房号已被其他业主绑定");
				}
				bindings.put(houseNo, userId);
				return StubServer.answer(0, "绑定成功");
			}
		});

		StubServer.on("/app/huodong", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("list", events);
				return answer;
			}
		});

		// An event (id 0: the latest) with its sign-ups, newest first, under both lists the app reads.
		StubServer.on("/app/huodongDetail", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				String id = StubServer.str(params, "id");
				List<JsonElement> event = "0".equals(id) ? lastOf(events) : matching(events, "id", id);
				if (event.isEmpty()) {
					return StubServer.answer(1, "没有该活动");
				}
				List<JsonElement> baoming = matching(signUps, "huodongId", event.get(0).getAsJsonObject().get("id").getAsString());
				Collections.reverse(baoming);
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("huodong", event.get(0));
				answer.put("baomingList", baoming);
				answer.put("entryList", baoming);
				return answer;
			}
		});

		// A sign-up for an event; one per phone and event.
		StubServer.on("/app/baoming", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				String huodongId = StubServer.str(params, "huodongId");
				String mobile = StubServer.str(params, "mobile");
				if (matching(events, "id", huodongId).isEmpty()) {
					return StubServer.answer(1, "没有该活动");
				}
				for (JsonElement signUp : matching(signUps, "huodongId", huodongId)) {
					if (signUp.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
						return StubServer.answer(1, "该手机号已报名");
					}
				}
				JsonObject signUp = new JsonObject();
				signUp.addProperty("huodongId", Long.parseLong(huodongId));
				signUp.addProperty("name", StubServer.str(params, "name"));
				signUp.addProperty("mobile", mobile);
				signUp.addProperty("num", StubServer.str(params, "num"));
				signUp.addProperty("createTime", System.currentTimeMillis());
				signUps.add(signUp);
				return StubServer.answer(0, "报名成功");
			}
		});

		// One statistics id for each sharer (a user id, or a device's IMEI).
		StubServer.on("/app/shareStatistics", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				String prove = StubServer.str(params, "type") + ":" + StubServer.str(params, "prove");
				if (!shareIds.containsKey(prove)) {
					shareIds.put(prove, String.valueOf(shareIds.size() + 1));
				}
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("shareStatisticsId", shareIds.get(prove));
				return answer;
			}
		});

		// A repair request (type 5-7), complaint (2), suggestion (3) or praise (4); the content is required. Nothing in
		// the app reads them back, so they are only acknowledged.
		StubServer.on("/app/saveRepairComplain", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				String content = StubServer.str(params, "content");
				int type = StubServer.num(params, "type", 0);
				if (content == null || content.trim().isEmpty()) {
					return StubServer.answer(1, "请填写内容");
				}
				if (type < 2 || type > 7) {
					return StubServer.answer(1, "类型不正确");
				}
				Object images = params.get("images");
				String msg = type == 2 ? "投诉已提交" : type == 3 ? "建议已提交" : type == 4 ? "感谢您的表扬" : "报修已提交";
				return StubServer.answer(0, images instanceof List ? msg + "，附图" + ((List<?>) images).size() + "张" : msg);
			}
		});

		// A buyer's needs, for the chosen salesperson: nothing in the app reads them back, so they are only acknowledged.
		StubServer.on("/app/demand", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				return StubServer.answer(0, "需求已提交给" + StubServer.str(params, "saleName"));
			}
		});
	}

	/** The rows whose field, as text, equals the value. */
	private static List<JsonElement> matching(JsonArray rows, String field, String value) {
		List<JsonElement> found = new ArrayList<JsonElement>();
		for (JsonElement row : rows) {
			if (row.getAsJsonObject().get(field).getAsString().equals(value)) {
				found.add(row);
			}
		}
		return found;
	}

	private static List<JsonElement> lastOf(JsonArray rows) {
		List<JsonElement> last = new ArrayList<JsonElement>();
		if (rows.size() > 0) {
			last.add(rows.get(rows.size() - 1));
		}
		return last;
	}

	private static boolean roomExists(JsonArray buildings, String houseNo) {
		for (JsonElement building : buildings) {
			for (JsonElement unit : building.getAsJsonObject().getAsJsonArray("units")) {
				if (!matching(unit.getAsJsonObject().getAsJsonArray("houseList"), "id", houseNo).isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}
}
