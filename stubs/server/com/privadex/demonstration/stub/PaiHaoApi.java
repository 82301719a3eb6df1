// Part of the stand-in for the company's API server (see StubServer): queue numbers (排号). The buildings,
// floors and layouts come from the seed; each saved entry joins the queue of its layout.
package com.privadex.demonstration.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PaiHaoApi {
	private static final List<Map<String, Object>> entries = new ArrayList<Map<String, Object>>();

	static void register() {
		entries.clear();
		final JsonArray buildings = StubServer.seed.getAsJsonArray("paiHao");

		// The queue of each layout and what may be chosen.
		StubServer.on("/app/paiHaoEntry", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				List<Map<String, Object>> queues = new ArrayList<Map<String, Object>>();
				for (String huxing : allLayouts(buildings)) {
					Map<String, Object> queue = new LinkedHashMap<String, Object>();
					queue.put("name", huxing);
					queue.put("total", queueLength(huxing));
					queues.add(queue);
				}
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("paiHaoEntry", queues);
				answer.put("paiHao", buildings);
				return answer;
			}
		});

		StubServer.on("/app/savePaiHaoEntry", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				String mobile = StubServer.str(params, "mobile");
				String build = StubServer.str(params, "build");
				String floor = StubServer.str(params, "floor");
				String huxing = StubServer.str(params, "huxing");
				if (mobile == null || !mobile.matches("1\\d{10}")) {
					return StubServer.answer(1, "手机号格式不正确");
				}
				if (!offers(buildings, build, floor, huxing)) {
					return StubServer.answer(1, "没有该房源");
				}
				for (Map<String, Object> entry : entries) {
					if (entry.get("mobile").equals(mobile) && entry.get("huxing").equals(huxing)) {
						return StubServer.answer(1, "该手机号已排过此户型");
					}
				}
				Map<String, Object> entry = new LinkedHashMap<String, Object>();
				entry.put("mobile", mobile);
				entry.put("build", build);
				entry.put("floor", floor);
				entry.put("huxing", huxing);
				entry.put("order", queueLength(huxing) + 1);
				entries.add(entry);
				return StubServer.answer(0, "排号成功，您的排号为" + entry.get("order"));
			}
		});

		// That phone's entries, each with its number and the length of its layout's queue.
		StubServer.on("/app/searchPaiHaoEntry", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				String mobile = StubServer.str(params, "mobile");
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> entry : entries) {
					if (entry.get("mobile").equals(mobile)) {
						Map<String, Object> row = new LinkedHashMap<String, Object>(entry);
						row.put("total", queueLength((String) entry.get("huxing")));
						found.add(row);
					}
				}
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("paiHaoEntrys", found);
				return answer;
			}
		});
	}

	private static int queueLength(String huxing) {
		int n = 0;
		for (Map<String, Object> entry : entries) {
			if (entry.get("huxing").equals(huxing)) {
				n++;
			}
		}
		return n;
	}

	private static List<String> allLayouts(JsonArray buildings) {
		List<String> layouts = new ArrayList<String>();
		for (JsonElement building : buildings) {
			for (JsonElement huxing : building.getAsJsonObject().getAsJsonArray("huxing")) {
				if (!layouts.contains(huxing.getAsString())) {
					layouts.add(huxing.getAsString());
				}
			}
		}
		return layouts;
	}

	private static boolean offers(JsonArray buildings, String build, String floor, String huxing) {
		for (JsonElement element : buildings) {
			JsonObject building = element.getAsJsonObject();
			if (building.get("build").getAsString().equals(build)
					&& contains(building.getAsJsonArray("floor"), floor)
					&& contains(building.getAsJsonArray("huxing"), huxing)) {
				return true;
			}
		}
		return false;
	}

	private static boolean contains(JsonArray array, String value) {
		for (JsonElement element : array) {
			if (element.getAsString().equals(value)) {
				return true;
			}
		}
		return false;
	}
}
