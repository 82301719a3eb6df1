/*
 * A dialog of share buttons. A tap maps the button to a social platform, posts the set URL through
 * the Umeng social service, closes the dialog, and later shows a toast with the result.
 * setShareUrl should be called before any button is tapped.
 */
package com.privadex.demonstration.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.privadex.demonstration.R;
import com.privadex.demonstration.utils.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 分享对话框：选择平台，用友盟分享链接
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
	private String shareUrl;
	private String shareStatisticsId;

	public ShareDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_share);
		findViewById(R.id.share_weixin).setOnClickListener(this);
		findViewById(R.id.share_weixin_circle).setOnClickListener(this);
		findViewById(R.id.share_qq).setOnClickListener(this);
		findViewById(R.id.share_qzone).setOnClickListener(this);
		findViewById(R.id.share_sina).setOnClickListener(this);
		findViewById(R.id.share_sms).setOnClickListener(this);
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setShareStatisticsId(String shareStatisticsId) {
		this.shareStatisticsId = shareStatisticsId;
	}

	@Override
	public void onClick(View v) {
		SHARE_MEDIA platform;
		switch (v.getId()) {
		case R.id.share_weixin:
			platform = SHARE_MEDIA.WEIXIN;
			break;
		case R.id.share_weixin_circle:
			platform = SHARE_MEDIA.WEIXIN_CIRCLE;
			break;
		case R.id.share_qq:
			platform = SHARE_MEDIA.QQ;
			break;
		case R.id.share_qzone:
			platform = SHARE_MEDIA.QZONE;
			break;
		case R.id.share_sina:
			platform = SHARE_MEDIA.SINA;
			break;
		// The SMS button, and any other id, falls through to SMS.
		default:
			platform = SHARE_MEDIA.SMS;
			break;
		}
		// The service is fetched by this descriptor on every tap.
		UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
		// The URL alone is shared, as the content text.
		controller.setShareContent(shareUrl);
		controller.postShare(getContext(), platform, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
				// Only status 200 counts as success; any other code shows failure.
				ToastUtil.showToast(getContext(), status == 200 ? "分享成功" : "分享失败");
			}
		});
		// Dismissed right after posting, without waiting for the result.
		dismiss();
	}
}
