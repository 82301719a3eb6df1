// Part of the stand-in for the company's API server (see StubServer): the salespeople's work. The salespeople to
// pick from (seed "salesmen"); approvals (审批) passed on from approver to approver; directives (指令) and their
// replies; attendance punches, checked against the working hours and the place in the seed ("attendance"); and
// uploaded pictures, kept in memory and served at the address they are answered with.
package com.privadex.demonstration.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class WorkApi {
	private static final List<Map<String, Object>> applications = new ArrayList<Map<String, Object>>();
	private static final List<Map<String, Object>> directives = new ArrayList<Map<String, Object>>();
	/** One a user and day: userId, day (yyyy-MM-dd), start and end (ms), startType (0 on time, 1 late), endType (0, 2 early). */
	private static final List<Map<String, Object>> punches = new ArrayList<Map<String, Object>>();
	private static int lastId;

	static void register() {
		applications.clear();
		directives.clear();
		punches.clear();
		lastId = 0;

		StubServer.on("/app/getSalesmanList", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("record_list", StubServer.seed.getAsJsonArray("salesmen"));
				return answer;
			}
		});

		// Salespeople whose name or phone holds the search text.
		StubServer.on("/app/searchSaleBriefList", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				String search = String.valueOf(StubServer.str(params, "search"));
				List<JsonElement> found = new ArrayList<JsonElement>();
				for (JsonElement salesman : StubServer.seed.getAsJsonArray("salesmen")) {
					JsonObject s = salesman.getAsJsonObject();
					if (s.get("name").getAsString().contains(search) || s.get("mobile").getAsString().contains(search)) {
						found.add(s);
					}
				}
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("record_list", StubServer.page(found, params, 15));
				return answer;
			}
		});

		// The approvals the user sent or is an approver of, newest first.
		StubServer.on("/app/getApprovesList", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				String saleId = StubServer.str(params, "saleId");
				List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> application : applications) {
					boolean approver = false;
					for (Map<String, Object> approve : approves(application)) {
						approver |= approve.get("approversId").equals(saleId);
					}
					if (approver || application.get("senderId").equals(saleId)) {
						mine.add(0, application);
					}
				}
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("applications", StubServer.page(mine, params, 15));
				return answer;
			}
		});

		StubServer.on("/app/application", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				String content = StubServer.str(params, "content");
				String approversId = StubServer.str(params, "approversId");
				if (content == null || content.trim().isEmpty()) {
					return StubServer.answer(1, "审批内容不能为空");
				}
				if (approversId == null || approversId.isEmpty()) {
					return StubServer.answer(1, "请选择审批人");
				}
				Map<String, Object> application = item(params);
				application.put("type", 0);
				List<Map<String, Object>> approves = new ArrayList<Map<String, Object>>();
				approves.add(approve(approversId, StubServer.str(params, "approversName")));
				application.put("approves", approves);
				awaiting(application, approves.get(0));
				applications.add(application);
				return StubServer.answer(0, "提交成功");
			}
		});

		// The approver's answer: 1 agrees (and may pass it on to a next approver), -1 refuses.
		StubServer.on("/app/approve", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				Map<String, Object> application = find(applications, StubServer.str(params, "id"));
				if (application == null) {
					return StubServer.answer(1, "该审批不存在");
				}
				if (((Integer) application.get("type")) != 0) {
					return StubServer.answer(1, "该审批已处理");
				}
				int type = StubServer.num(params, "type", 0);
				List<Map<String, Object>> approves = approves(application);
				Map<String, Object> current = approves.get(approves.size() - 1);
				current.put("type", type);
				current.put("directives", params.get("directives"));
				current.put("updateTime", System.currentTimeMillis());
				String next = StubServer.str(params, "nextApproversId");
				if (type == 1 && next != null && !next.isEmpty()) {
					approves.add(approve(next, StubServer.str(params, "nextApproversName")));
					awaiting(application, approves.get(approves.size() - 1));
				} else {
					application.put("type", type);
					application.put("state", type == 1 ? "审批通过" : "审批未通过");
				}
				return StubServer.answer(0, "审批成功");
			}
		});

		// The directives the user sent or is to carry out, newest first.
		StubServer.on("/app/getDirectiveList", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				String saleId = StubServer.str(params, "saleId");
				List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> directive : directives) {
					if (directive.get("senderId").equals(saleId) || ((List<?>) directive.get("executorId")).contains(saleId)) {
						mine.add(0, directive);
					}
				}
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("directives", StubServer.page(mine, params, 15));
				return answer;
			}
		});

		StubServer.on("/app/directive", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				String content = StubServer.str(params, "content");
				List<?> executors = (List<?>) params.get("executorId");
				if (content == null || content.trim().isEmpty()) {
					return StubServer.answer(1, "指令内容不能为空");
				}
				if (executors == null || executors.isEmpty()) {
					return StubServer.answer(1, "请选择执行人");
				}
				Map<String, Object> directive = item(params);
				StringBuilder details = new StringBuilder("执行人：");
				for (Object executor : executors) {
					JsonObject salesman = salesman(String.valueOf(executor));
					details.append(details.length() > 4 ? "、" : "").append(salesman == null ? executor : salesman.get("name").getAsString());
				}
				directive.put("details", details.toString());
				directive.put("executorId", executors);
				directive.put("replies", new ArrayList<Object>());
				directives.add(directive);
				return StubServer.answer(0, "发送成功");
			}
		});

		// A reply to a directive, or (replyId, replyName) to one of its replies.
		StubServer.on("/app/reply", new StubServer.Handler() {
			@Override
			@SuppressWarnings("unchecked")
			public Object handle(Map<String, Object> params) {
				Map<String, Object> directive = find(directives, StubServer.str(params, "directiveId"));
				if (directive == null) {
					return StubServer.answer(1, "该指令不存在");
				}
				Map<String, Object> reply = new LinkedHashMap<String, Object>();
				reply.put("id", String.valueOf(++lastId));
				reply.put("commentId", StubServer.str(params, "commentId"));
				reply.put("commentName", params.get("commentName"));
				reply.put("commentHeadUrl", headUrl(StubServer.str(params, "commentId")));
				reply.put("createTime", System.currentTimeMillis());
				reply.put("content", params.get("content"));
				reply.put("replyId", params.get("replyId"));
				reply.put("replyName", params.get("replyName"));
				((List<Object>) directive.get("replies")).add(reply);
				return StubServer.answer(0, "回复成功");
			}
		});

		StubServer.on("/app/punchToday", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				Map<String, Object> punch = punch(StubServer.str(params, "userId"), day(System.currentTimeMillis()));
				Map<String, Object> answer = StubServer.answer(0, "");
				if (punch != null) {
					answer.put("stratWorkTime", punch.get("start"));
					answer.put("endWorkTime", punch.get("end"));
				}
				return answer;
			}
		});

		// type 0 punches in, 1 out. Late in (4) or early out (5) is saved only when confirmed (confirm=1).
		StubServer.on("/app/punch", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				JsonObject rules = StubServer.seed.getAsJsonObject("attendance");
				double locX = Double.parseDouble(StubServer.str(params, "locX"));
				double locY = Double.parseDouble(StubServer.str(params, "locY"));
				if (distance(locX, locY, rules.get("locX").getAsDouble(), rules.get("locY").getAsDouble()) > rules.get("range").getAsDouble()) {
					return StubServer.answer(3, "不在考勤范围内，不能打卡");
				}
				String userId = StubServer.str(params, "userId");
				long now = System.currentTimeMillis();
				String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(now);
				boolean confirmed = StubServer.num(params, "confirm", 0) == 1;
				Map<String, Object> punch = punch(userId, day(now));
				String statu;
				if (StubServer.num(params, "type", 0) == 0) {
					if (punch != null && punch.get("start") != null) {
						return StubServer.answer(2, "今天已打过上班卡");
					}
					boolean late = time.compareTo(rules.get("start").getAsString()) > 0;
					if (late && !confirmed) {
						return StubServer.answer(4, "已过上班时间" + rules.get("start").getAsString() + "，确定打卡吗？");
					}
					punch = punch != null ? punch : newPunch(userId, now);
					punch.put("start", now);
					punch.put("startType", late ? 1 : 0);
					statu = late ? "迟到" : "正常打卡";
				} else {
					boolean early = time.compareTo(rules.get("end").getAsString()) < 0;
					if (early && !confirmed) {
						return StubServer.answer(5, "未到下班时间" + rules.get("end").getAsString() + "，确定打卡吗？");
					}
					punch = punch != null ? punch : newPunch(userId, now);
					punch.put("end", now);
					punch.put("endType", early ? 2 : 0);
					statu = early ? "早退" : "正常打卡";
				}
				Map<String, Object> answer = StubServer.answer(0, "打卡成功");
				answer.put("statu", statu);
				answer.put("punchTime", now);
				return answer;
			}
		});

		// The user's punches in a month (1-12, the latest such month up to now), newest first; 3 = not punched.
		// AttendanceFragment asks for them; the code names no path, so this is the plain one it is given.
		StubServer.on("/app/getPunchList", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				Calendar now = Calendar.getInstance();
				int month = StubServer.num(params, "month", now.get(Calendar.MONTH) + 1);
				int year = now.get(Calendar.YEAR) - (month > now.get(Calendar.MONTH) + 1 ? 1 : 0);
				String prefix = String.format(Locale.CHINA, "%d-%02d", year, month);
				SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm", Locale.CHINA);
				List<Map<String, Object>> infos = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> punch : punches) {
					if (punch.get("userId").equals(StubServer.str(params, "userId")) && ((String) punch.get("day")).startsWith(prefix)) {
						Map<String, Object> info = new LinkedHashMap<String, Object>();
						info.put("punchdate", punch.get("day"));
						info.put("startPunchTime", punch.get("start") == null ? null : hhmm.format(punch.get("start")));
						info.put("endPunchTime", punch.get("end") == null ? null : hhmm.format(punch.get("end")));
						info.put("startStatuType", punch.get("start") == null ? 3 : punch.get("startType"));
						info.put("endStatuType", punch.get("end") == null ? 3 : punch.get("endType"));
						infos.add(0, info);
					}
				}
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("punchInfos", infos);
				return answer;
			}
		});

		// MyRequest's upload: each picture is stored, served at its own path from then on, and its address answered.
		StubServer.on("/app/multiUploadImage", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				List<?> images = (List<?>) params.get("image");
				if (images == null || images.isEmpty()) {
					return StubServer.answer(1, "没有图片");
				}
				List<String> urls = new ArrayList<String>();
				for (Object image : images) {
					Map<?, ?> photo = (Map<?, ?>) image;
					String fileName = new java.io.File(String.valueOf(photo.get("fileName"))).getName();
					String url = "http://api.example/upload/" + params.get("folder") + "/" + (++lastId) + "_" + fileName;
					final byte[] bytes = Base64.getDecoder().decode(String.valueOf(photo.get("base64String")));
					StubServer.on(url.substring("http://api.example".length()), new StubServer.Handler() {
						@Override
						public Object handle(Map<String, Object> params) {
							return bytes;
						}
					});
					urls.add(url);
				}
				Map<String, Object> answer = StubServer.answer(0, "上传成功");
				answer.put("urls", urls);
				return answer;
			}
		});
	}

	/** The parts an approval and a directive share. */
	private static Map<String, Object> item(Map<String, Object> params) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("id", String.valueOf(++lastId));
		item.put("senderId", StubServer.str(params, "senderId"));
		item.put("senderName", params.get("senderName"));
		item.put("seaderHeadUrl", headUrl(StubServer.str(params, "senderId")));
		item.put("createTime", System.currentTimeMillis());
		item.put("content", params.get("content"));
		item.put("images", params.get("images") != null ? params.get("images") : new ArrayList<Object>());
		return item;
	}

	private static Map<String, Object> approve(String approversId, String approversName) {
		Map<String, Object> approve = new LinkedHashMap<String, Object>();
		approve.put("approversId", approversId);
		approve.put("approversName", approversName);
		approve.put("type", 0);
		return approve;
	}

	private static void awaiting(Map<String, Object> application, Map<String, Object> approve) {
		application.put("nowApproversId", approve.get("approversId"));
		application.put("state", "待" + approve.get("approversName") + "审批");
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> approves(Map<String, Object> application) {
		return (List<Map<String, Object>>) application.get("approves");
	}

	private static Map<String, Object> find(List<Map<String, Object>> items, String id) {
		for (Map<String, Object> item : items) {
			if (item.get("id").equals(id)) {
				return item;
			}
		}
		return null;
	}

	private static JsonObject salesman(String id) {
		return StubServer.find(StubServer.seed.getAsJsonArray("salesmen"), "id", id);
	}

	private static String headUrl(String id) {
		JsonObject salesman = salesman(id);
		return salesman == null || !salesman.has("headUrl") ? null : salesman.get("headUrl").getAsString();
	}

	private static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time);
	}

	private static Map<String, Object> punch(String userId, String day) {
		for (Map<String, Object> punch : punches) {
			if (punch.get("userId").equals(userId) && punch.get("day").equals(day)) {
				return punch;
			}
		}
		return null;
	}

	private static Map<String, Object> newPunch(String userId, long now) {
		Map<String, Object> punch = new LinkedHashMap<String, Object>();
		punch.put("userId", userId);
		punch.put("day", day(now));
		punches.add(punch);
		return punch;
	}

	/** Metres between two points given as longitude, latitude. */
	private static double distance(double lng1, double lat1, double lng2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(a));
	}
}
