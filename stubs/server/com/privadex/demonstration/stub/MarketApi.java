// Part of the stand-in for the company's API server (see StubServer): the sales board (buildings and their
// rooms, the sales table) and the nearby merchants with their categories, all from the seed.
package com.privadex.demonstration.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MarketApi {
	static void register() {
		final JsonArray buildings = StubServer.seed.getAsJsonArray("buildings");
		final JsonArray sellers = StubServer.seed.getAsJsonArray("sellers");

		// The buildings of the property (their rooms left out).
		StubServer.on("/app/buildList", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (JsonElement element : buildings) {
					JsonObject building = element.getAsJsonObject();
					if (building.get("propertyId").getAsString().equals(StubServer.str(params, "propertyId"))) {
						Map<String, Object> row = new LinkedHashMap<String, Object>();
						row.put("id", building.get("id").getAsLong());
						row.put("buildingName", building.get("buildingName").getAsString());
						found.add(row);
					}
				}
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("buildings", found);
				return answer;
			}
		});

		// The rooms of one building, with how many are sold (status 2) and how many there are.
		StubServer.on("/app/roomList", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				List<JsonObject> rooms = new ArrayList<JsonObject>();
				for (JsonElement element : buildings) {
					if (element.getAsJsonObject().get("id").getAsString().equals(StubServer.str(params, "buildingId"))) {
						rooms.addAll(rooms(element.getAsJsonObject()));
					}
				}
				int sold = 0;
				for (JsonObject room : rooms) {
					if (room.get("status").getAsString().equals("2")) {
						sold++;
					}
				}
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("record_list", rooms);
				answer.put("saledNum", sold);
				answer.put("totalSal", rooms.size());
				return answer;
			}
		});

		// The property's rooms, filtered by building ("N栋"), unit ("N单元") or status name (在售/小订/已售/大订).
		StubServer.on("/app/getLoupanList", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				JsonObject statuses = StubServer.seed.getAsJsonObject("roomStatus");
				String status = StubServer.str(params, "status");
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonElement element : buildings) {
					if (!element.getAsJsonObject().get("propertyId").getAsString().equals(StubServer.str(params, "propertyId"))) {
						continue;
					}
					for (JsonObject room : rooms(element.getAsJsonObject())) {
						if (matches(room, "build", StubServer.str(params, "build")) && matches(room, "unit", StubServer.str(params, "unit"))
								&& (status == null || statuses.has(status) && matches(room, "status", statuses.get(status).getAsString()))) {
							found.add(room);
						}
					}
				}
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("record_list", found);
				return answer;
			}
		});

		StubServer.on("/app/getSellerTypeList", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (JsonElement type : StubServer.seed.getAsJsonArray("sellerTypes")) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("firstList", type);
					list.add(item);
				}
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("list", list);
				return answer;
			}
		});

		// One page of the merchants of a type in the property; code 4 when there are none.
		StubServer.on("/app/getSellerList", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				List<JsonElement> found = new ArrayList<JsonElement>();
				for (JsonElement seller : sellers) {
					if (matches(seller.getAsJsonObject(), "propertyId", StubServer.str(params, "propertyId"))
							&& matches(seller.getAsJsonObject(), "type", StubServer.str(params, "type"))) {
						found.add(seller);
					}
				}
				List<JsonElement> page = StubServer.page(found, params, 10);
				if (page.isEmpty()) {
					return StubServer.answer(4, "暂无商家数据");
				}
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("record_list", page);
				return answer;
			}
		});

		StubServer.on("/app/getSellerDetail", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				for (JsonElement seller : sellers) {
					if (matches(seller.getAsJsonObject(), "id", StubServer.str(params, "id"))) {
						Map<String, Object> answer = StubServer.answer(0, "");
						answer.put("seller", seller);
						return answer;
					}
				}
				return StubServer.answer(1, "没有该商家");
			}
		});
	}

	/** The building's rooms, each carrying the building's name as "build". */
	private static List<JsonObject> rooms(JsonObject building) {
		List<JsonObject> rooms = new ArrayList<JsonObject>();
		for (JsonElement element : building.getAsJsonArray("rooms")) {
			JsonObject room = element.getAsJsonObject().deepCopy();
			room.add("build", building.get("buildingName"));
			rooms.add(room);
		}
		return rooms;
	}

	/** Whether the field has the value, or the value is not asked for. */
	private static boolean matches(JsonObject object, String field, String value) {
		return value == null || object.get(field).getAsString().equals(value);
	}
}
