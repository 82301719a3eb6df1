// Part of the stand-in for the company's API server (see StubServer): the salespeople's customers, their visit
// records, and the visitor/deal statistics. Customers, records and visitors start from seed/clients.json.
package com.privadex.demonstration.stub;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ClientApi {
	static final List<Map<String, Object>> custs = new ArrayList<Map<String, Object>>();
	static final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
	static final List<Map<String, Object>> visitors = new ArrayList<Map<String, Object>>();
	private static long nextId;

	static void register() {
		load(custs, "custs");
		load(records, "custRecords");
		load(visitors, "visitors");
		nextId = 1000;

		// A salesperson's own customers (custType 1) or the public ones (custType 2), searched by name or phone,
		// sorted by sortName (sortType 1 = ASC, otherwise DESC; newest entry first by default), one page of them.
		StubServer.on("/app/custList", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				String custType = StubServer.str(params, "custType");
				String saleId = StubServer.str(params, "saleId");
				String search = StubServer.str(params, "search");
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> cust : custs) {
					if (!String.valueOf(cust.get("custType")).equals(custType)
							|| "1".equals(custType) && saleId != null && !saleId.equals(cust.get("saleId"))
							|| search != null && !(String.valueOf(cust.get("name")).contains(search)
									|| String.valueOf(cust.get("mobile")).contains(search))) {
						continue;
					}
					found.add(cust);
				}
				final String sortName = params.containsKey("sortName") ? StubServer.str(params, "sortName") : "createTime";
				final int order = StubServer.num(params, "sortType", 0) == 1 ? 1 : -1;
				Collections.sort(found, new Comparator<Map<String, Object>>() {
					@Override
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						Object x = a.get(sortName), y = b.get(sortName);
						if (x instanceof Number || y instanceof Number) {
							return order * Long.compare(x == null ? 0 : ((Number) x).longValue(), y == null ? 0 : ((Number) y).longValue());
						}
						return order * String.valueOf(x == null ? "" : x).compareTo(String.valueOf(y == null ? "" : y));
					}
				});
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("custs", StubServer.page(found, params, 10));
				return answer;
			}
		});

		StubServer.on("/app/cust", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				Map<String, Object> cust = clean(params);
				long now = System.currentTimeMillis();
				cust.put("id", nextId++);
				cust.put("createTime", now);
				cust.put("modifyTime", now);
				cust.put("lastVisitTime", 0L);
				custs.add(cust);
				return StubServer.answer(0, "提交成功");
			}
		});

		StubServer.on("/app/custUpdate", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				Map<String, Object> cust = find(StubServer.str(params, "id"));
				if (cust == null) {
					return StubServer.answer(1, "客户不存在");
				}
				cust.putAll(clean(params));
				cust.put("modifyTime", System.currentTimeMillis());
				return StubServer.answer(0, "提交成功");
			}
		});

		// Not named by the app's code: serves ClientDetailActivity, one customer ("cust") by its id with its visit
		// records ("records", newest first).
		StubServer.on("/app/custDetail", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				String id = StubServer.str(params, "id");
				Map<String, Object> cust = find(id);
				if (cust == null) {
					return StubServer.answer(1, "客户不存在");
				}
				List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> record : records) {
					if (id.equals(record.get("custId"))) {
						mine.add(0, record);
					}
				}
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("cust", cust);
				answer.put("records", mine);
				return answer;
			}
		});

		// A visit record, kept with its customer, whose last follow-up becomes the visit's time.
		StubServer.on("/app/custRecord", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				String custId = StubServer.str(params, "custId");
				Map<String, Object> cust = find(custId);
				if (cust == null) {
					return StubServer.answer(1, "客户不存在");
				}
				Map<String, Object> record = clean(params);
				long now = System.currentTimeMillis();
				record.put("id", nextId++);
				record.put("custId", custId);
				record.put("createTime", now);
				record.put("modifyTime", now);
				records.add(record);
				cust.put("lastVisitTime", record.get("visitTime"));
				return StubServer.answer(0, "提交成功");
			}
		});

		// The visitors of a month ("yyyy-MM"): the salesperson's own (type 0) or the whole team's (type 1),
		// only the signed ones when status is given.
		StubServer.on("/app/getVisitorList", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				boolean team = "1".equals(StubServer.str(params, "type"));
				String salesman = StubServer.str(params, "salesman");
				String status = StubServer.str(params, "status");
				String time = StubServer.str(params, "time");
				SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> visitor : visitors) {
					if ((team || visitor.get("salesman").equals(salesman))
							&& (status == null || status.equals(visitor.get("status")))
							&& month.format(new Date((Long) visitor.get("createTime"))).equals(time)) {
						found.add(visitor);
					}
				}
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("record_list", found);
				return answer;
			}
		});

		StubServer.on("/app/saveVisitor", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				Map<String, Object> visitor = clean(params);
				visitor.put("createTime", System.currentTimeMillis());
				visitors.add(visitor);
				return StubServer.answer(0, "添加成功");
			}
		});
	}

	private static void load(List<Map<String, Object>> list, String key) {
		list.clear();
		for (JsonElement element : StubServer.seed.getAsJsonArray(key)) {
			Map<String, Object> item = StubServer.GSON.fromJson(element, new TypeToken<Map<String, Object>>() {
			}.getType());
			list.add(clean(item));
		}
	}

	/** The values as they came, whole numbers as longs. */
	private static Map<String, Object> clean(Map<String, Object> params) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
				value = ((Double) value).longValue();
			}
			item.put(entry.getKey(), value);
		}
		return item;
	}

	private static Map<String, Object> find(String id) {
		for (Map<String, Object> cust : custs) {
			if (String.valueOf(cust.get("id")).equals(id)) {
				return cust;
			}
		}
		return null;
	}
}
