// Part of the stand-in for the company's API server (see StubServer): referrals (推荐), the red-envelope gift
// draw (民俗), the banks' loans and loan applications. The draw, its prizes with their stock, its past winners and
// the banks come from the seed; referrals, wins and applications are kept in memory.
package com.privadex.demonstration.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReferralApi {
	public static final List<Map<String, Object>> recommends = new ArrayList<Map<String, Object>>();
	static final List<Map<String, Object>> wins = new ArrayList<Map<String, Object>>();
	public static final List<Map<String, Object>> loanApplications = new ArrayList<Map<String, Object>>();
	private static final Map<String, Integer> stock = new LinkedHashMap<String, Integer>();

	static void register() {
		recommends.clear();
		wins.clear();
		loanApplications.clear();
		stock.clear();
		for (JsonElement winner : StubServer.seed.getAsJsonArray("redWinners")) {
			Map<String, Object> win = StubServer.GSON.<Map<String, Object>>fromJson(winner, Map.class);
			win.put("createTime", ((Number) win.get("createTime")).longValue());
			wins.add(win);
		}
		for (JsonElement prize : StubServer.seed.getAsJsonArray("redPrizes")) {
			stock.put(prize.getAsJsonObject().get("name").getAsString(), prize.getAsJsonObject().get("count").getAsInt());
		}

		// A referral: type 0 a buyer refers someone (with the chosen salesperson), 1 an agent refers a client
		// (the agency under "relation"); the recommend form sends no type. A referred phone is referred once.
		StubServer.on("/app/saveRecommend", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				String mobile = StubServer.str(params, "mobile");
				String refererMobile = StubServer.str(params, "refererMobile");
				if (!isMobile(mobile) || !isMobile(refererMobile)) {
					return StubServer.answer(2, "手机号格式不正确");
				}
				for (Map<String, Object> recommend : recommends) {
					if (recommend.get("refererMobile").equals(refererMobile)) {
						return StubServer.answer(2, "该客户已被推荐过");
					}
				}
				Map<String, Object> recommend = new LinkedHashMap<String, Object>();
				recommend.put("id", recommends.size() + 1);
				recommend.put("name", StubServer.str(params, "name"));
				recommend.put("mobile", mobile);
				recommend.put("refererName", StubServer.str(params, "refererName"));
				recommend.put("refererMobile", refererMobile);
				recommend.put("relation", StubServer.str(params, "relation"));
				recommend.put("saleId", StubServer.str(params, "saleId"));
				recommend.put("saleName", StubServer.str(params, "saleName"));
				recommend.put("createTime", System.currentTimeMillis());
				if (params.get("type") != null) {
					recommend.put("type", StubServer.num(params, "type", 0));
				}
				recommends.add(recommend);
				return StubServer.answer(0, "推荐成功");
			}
		});

		// The referrals of that type made from that phone, newest first, one page.
		StubServer.on("/app/searchRecommend", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				String mobile = StubServer.str(params, "mobile");
				Integer type = StubServer.num(params, "type", 0);
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (int i = recommends.size() - 1; i >= 0; i--) {
					Map<String, Object> recommend = recommends.get(i);
					if (recommend.get("mobile").equals(mobile) && type.equals(recommend.get("type"))) {
						found.add(recommend);
					}
				}
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("recommend", StubServer.page(found, params, 10));
				return answer;
			}
		});

		// The draw under way and its winners so far.
		StubServer.on("/app/redInfo", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				if (!StubServer.seed.has("red")) {
					return StubServer.answer(1, "暂无民俗活动");
				}
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("red", StubServer.seed.get("red"));
				answer.put("list", wins);
				return answer;
			}
		});

		// A grab: a phone wins once, the first prize still in stock, until none is left.
		StubServer.on("/app/redEntry", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				String mobile = StubServer.str(params, "mobile");
				JsonObject red = StubServer.seed.getAsJsonObject("red");
				if (red == null || !red.get("id").getAsString().equals(StubServer.str(params, "redId"))) {
					return StubServer.answer(1, "活动已结束");
				}
				if (!isMobile(mobile)) {
					return StubServer.answer(1, "手机号格式不正确");
				}
				if (!wonBy(mobile).isEmpty()) {
					return StubServer.answer(1, "您已经抢过了，每个手机号只能抢一次");
				}
				for (Map.Entry<String, Integer> prize : stock.entrySet()) {
					if (prize.getValue() > 0) {
						prize.setValue(prize.getValue() - 1);
						Map<String, Object> win = new LinkedHashMap<String, Object>();
						win.put("mobile", mobile);
						win.put("name", prize.getKey());
						win.put("createTime", System.currentTimeMillis());
						wins.add(win);
						return StubServer.answer(0, "恭喜您抢到" + prize.getKey());
					}
				}
				return StubServer.answer(1, "很遗憾，民俗已被抢完");
			}
		});

		// What that phone won in the draw.
		StubServer.on("/app/findRed", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				JsonObject red = StubServer.seed.getAsJsonObject("red");
				boolean thisDraw = red != null && red.get("id").getAsString().equals(StubServer.str(params, "redId"));
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("list", thisDraw ? wonBy(StubServer.str(params, "mobile")) : new ArrayList<Object>());
				return answer;
			}
		});

		// The banks that lend (LoanActivity's list).
		StubServer.on("/app/bankList", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("banks", StubServer.seed.get("banks"));
				return answer;
			}
		});

		// One bank's loan terms.
		StubServer.on("/app/bank", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				JsonObject bank = StubServer.find(StubServer.seed.getAsJsonArray("banks"), "id", StubServer.str(params, "id"));
				if (bank == null) {
					return StubServer.answer(1, "没有该银行");
				}
				Map<String, Object> answer = StubServer.answer(0, "");
				answer.put("bank", bank);
				return answer;
			}
		});

		// A loan application (LoanApplicationActivity): the applicant and the loan chosen on the bank's page.
		StubServer.on("/app/loanApplication", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				if (!isMobile(StubServer.str(params, "mobile"))) {
					return StubServer.answer(1, "手机号格式不正确");
				}
				loanApplications.add(params);
				return StubServer.answer(0, "申请已提交，银行将尽快与您联系");
			}
		});
	}

	private static List<Map<String, Object>> wonBy(String mobile) {
		List<Map<String, Object>> won = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> win : wins) {
			if (win.get("mobile").equals(mobile)) {
				won.add(win);
			}
		}
		return won;
	}

	private static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}
}
