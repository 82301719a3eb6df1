/*
 * Shows the signed-in user's approval list one page at a time, 15 items per request, with this
 * activity as the request's listener. A response for page 1 replaces the list, while later pages
 * are appended, and each response sets whether more can load. The header's second action opens
 * ApplyActivity for a result.
 */
package com.privadex.demonstration.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.privadex.demonstration.R;
import com.privadex.demonstration.adapters.ApproverAdapter;
import com.privadex.demonstration.adapters.ListBaseAdapter;
import com.privadex.demonstration.bean.ApplicationBean;
import com.privadex.demonstration.bean.ApplicationsListBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.widget.EmptyLayout;

import java.util.HashMap;
import java.util.Map;

public class ApproverActivity extends BaseApproverActivity implements Response.Listener<ApplicationBean> {

	private ApproverAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText("审批");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_header_second_action:
			startActivityForResult(new Intent(this, ApplyActivity.class), START_ACTIVITY_RESULT);
			break;
		}
	}

	@Override
	public ListBaseAdapter<ApplicationsListBean> getAdapter() {

		// Created on first use, so every caller shares the same adapter.
		if (mAdapter == null) {
			mAdapter = new ApproverAdapter(this, mUserBean);
		}

		return mAdapter;
	}
	
	@Override
	public void onResponse(ApplicationBean response) {
		mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

		if (response.getApplications() != null) {
			// Page 1 is a fresh load, so the old rows are cleared before the new ones are added.
			if (this.page == 1) {
				getAdapter().clear();
			}

			int adpterState;
			// There are no more pages when the code is 4, the page is empty, or the first page is
			// short. For example, page 1 with 10 items gives STATE_NO_MORE, while page 1 with 15
			// items gives STATE_LOAD_MORE.
			if (response.getCode() == 4 || response.getApplications().size() == 0 || (response.getApplications().size() < 15 && page == 1)) {
				adpterState = ListBaseAdapter.STATE_NO_MORE;
				getAdapter().notifyDataSetChanged();
			} else {
				adpterState = ListBaseAdapter.STATE_LOAD_MORE;
			}

			// The state is set before the rows are added.
			getAdapter().setState(adpterState);
			getAdapter().addData(response.getApplications());

			if (getAdapter().getCount() == 1) {
				mEmptyLayout.setErrorType(EmptyLayout.NODATA);
			}

			if (mSwiperefreshlayout.isRefreshing()) {
				setSwipeRefreshLoadedState();
			}
			mState = STATE_NONE;
		}
	}

	@Override
	public void sendRequestData() {
		String urlPath = "http://cloud.example/app/getApprovesList";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("saleId", mUserBean.getId());
		map.put("page", page);
		// Must match the 15 used in onResponse to judge whether the first page is short.
		map.put("pageSize", 15);
		GsonRequest<ApplicationBean> mRequest = new GsonRequest<ApplicationBean>(Request.Method.POST, urlPath, ApplicationBean.class, map, this, this);
		VolleySingleton.getInstance(ApproverActivity.this).addToRequestQueue(mRequest);

	}

}
