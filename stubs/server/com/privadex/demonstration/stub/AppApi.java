// Part of the stand-in for the company's API server (see StubServer): the app's start.
package com.privadex.demonstration.stub;

import java.util.Map;

class AppApi {
	static void register() {
		// The splash screen's advert: the seeded one, or nothing when the seed has none.
		StubServer.on("/app/welcome", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				return StubServer.seed.has("welcome") ? StubServer.seed.get("welcome") : new Object();
			}
		});
	}
}
