/*
 * Shows one system announcement passed as the serializable "announce" extra. The record is
 * reloaded from AnnounceDao by its create time and its state is updated through
 * updateAnnounceState. When the lookup finds a record, its title and description are shown and the
 * empty-content image is hidden.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.bean.AnnouncementBean;
import com.privadex.demonstration.db.AnnounceDao;

/**
 * 系统公告界面
 *
 */
public class AnnouncementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcement);
		//接收intent传值
		AnnouncementBean ab = (AnnouncementBean) getIntent().getSerializableExtra("announce");
		AnnounceDao dao = new AnnounceDao(this);
		//根据创建时间获取数据并更新状态
		ab = dao.getDataByCreateTime(ab.getCreateTime());
		dao.updateAnnounceState(ab);
		TextView tv_title = (TextView) findViewById(R.id.title);
		TextView tv_content = (TextView) findViewById(R.id.content);
		ImageView iv_no_content = (ImageView)findViewById(R.id.iv_no_content);
		// With no record found, the empty-content image stays visible and both text views keep
		// their layout text.
		if (ab != null) {
			iv_no_content.setVisibility(View.GONE);
			String title = ab.getTitle();
			String content = ab.getDescription();
			tv_title.setText(title);
			tv_content.setText(content);
		}
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_header_title)).setText("云朵消息");
	}
}
