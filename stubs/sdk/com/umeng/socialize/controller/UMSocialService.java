// Stand-in for the Umeng social SDK (not on any registry here): a sign-in service is not rebuilt, so
// removing a platform's authorisation completes at once with status 200. Sharing posts nothing anywhere: each
// share is kept in {@link #shared} (platform, then content) and reported done.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
	public final List<String> shared = new ArrayList<String>();
	private String shareContent;

	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeClientListener listener) {
		listener.onStart();
		listener.onComplete(200, new SocializeEntity());
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		listener.onStart();
		shared.add(platform + " " + shareContent);
		listener.onComplete(platform, 200, new SocializeEntity());
	}
}
