// Part of the stand-in for the company's API server (see StubServer): the feedback screen. The app's code names
// no path for it; FeedbackActivity posts its text to /app/feedback, which keeps it.
package com.privadex.demonstration.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class FeedbackApi {
	static final List<Map<String, Object>> feedbacks = new ArrayList<Map<String, Object>>();

	static void register() {
		feedbacks.clear();
		StubServer.on("/app/feedback", new StubServer.Handler() {
			@Override
			public Object handle(Map<String, Object> params) {
				feedbacks.add(params);
				return StubServer.answer(0, "提交成功");
			}
		});
	}
}
