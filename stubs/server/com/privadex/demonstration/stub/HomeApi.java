// Part of the stand-in for the company's API server (see StubServer): the home page of a project (its banners,
// adverts, phones, share texts and rules from the seed; its salespeople, its sales questions (news of type 4)
// and its core facilities (the surroundings' types) from the other seeds; the first page of its city's news),
// the crawled news paged by city, and the stock-quote server (hq.sinajs.cn) answering from the seeded quotes.
package com.privadex.demonstration.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class HomeApi {
	// The quote server's address carries its query after a slash, so its path is the whole address the app asks.
	private static final String QUOTES = "/ran=0.3800114565528929&list=s_sz001979,s_sh600036,s_sh600999,s_sh601872";

	static void register() {
		StubServer.on("/app/index", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				JsonObject home = StubServer.seed.getAsJsonObject("home").getAsJsonObject(StubServer.str(params, "propertyId"));
				if (home == null) {
					return StubServer.answer(1, "没有该项目");
				}
				JsonObject answer = home.deepCopy();
				answer.addProperty("code", 0);
				answer.add("sales", StubServer.seed.get("salesmen"));
				JsonArray questions = new JsonArray();
				for (JsonElement news : StubServer.seed.getAsJsonArray("news")) {
					if (news.getAsJsonObject().get("type").getAsInt() == 4) {
						questions.add(news);
					}
				}
				answer.add("questions", questions);
				answer.add("coreSupport", StubServer.seed.get("periphery"));
				answer.add("newsInfos", StubServer.GSON.toJsonTree(StubServer.page(news(home.get("cityId").getAsInt()), 1, 15)));
				return answer;
			}
		});

		// A page (from 1) of the city's news; code 4 when none follow it.
		StubServer.on("/app/crawNews", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				int page = StubServer.num(params, "page", 1);
				int pageSize = StubServer.num(params, "pageSize", 15);
				List<JsonElement> news = news(StubServer.num(params, "cityId", 0));
				Map<String, Object> answer = StubServer.answer(news.size() > page * pageSize ? 0 : 4, "");
				answer.put("newsInfos", StubServer.page(news, page, pageSize));
				return answer;
			}
		});

		// Sina's short quote lines: name, price, change, change in percent, volume, amount.
		StubServer.on(QUOTES, new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				StringBuilder text = new StringBuilder();
				for (String symbol : QUOTES.substring(QUOTES.indexOf("list=") + 5).split(",")) {
					String line = "";
					for (JsonElement element : StubServer.seed.getAsJsonArray("quotes")) {
						JsonObject quote = element.getAsJsonObject();
						if (symbol.equals("s_" + quote.get("code").getAsString())) {
							double preClose = quote.get("preClose").getAsDouble();
							double price = quote.get("price").getAsDouble();
							line = String.format(Locale.US, "%s,%.2f,%.2f,%.2f,%d,%.1f", quote.get("name").getAsString(), price,
									price - preClose, (price - preClose) * 100 / preClose, quote.get("volume").getAsLong(),
									quote.get("amount").getAsDouble());
						}
					}
					text.append("var hq_str_").append(symbol).append("=\"").append(line).append("\";\n");
				}
				return text.toString();
			}
		});
	}

	private static List<JsonElement> news(int cityId) {
		List<JsonElement> found = new ArrayList<JsonElement>();
		for (JsonElement news : StubServer.seed.getAsJsonArray("crawNews")) {
			if (news.getAsJsonObject().get("cityId").getAsInt() == cityId) {
				found.add(news);
			}
		}
		return found;
	}
}
