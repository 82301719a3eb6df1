/*
 * Lists one month of punch records for a user, with the user and month read from the fragment
 * arguments "mUserId" and "month". The request is posted as soon as the view is created. The
 * fragment itself is the Volley success and error listener. An EmptyLayout switches between
 * loading, no data, error and hidden. Tapping it shows loading and sends the same request again.
 */
package com.privadex.demonstration.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.adapters.AttendanceAdapter;
import com.privadex.demonstration.bean.AttendanceListBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.widget.EmptyLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个月的考勤记录(参数mUserId、month)
 */
public class AttendanceFragment extends Fragment implements Response.Listener<AttendanceListBean>, Response.ErrorListener {
    private AttendanceAdapter mAdapter;
    private EmptyLayout mEmptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance, container, false);
        ListView listView = (ListView) view.findViewById(R.id.lv_attendance);
        mEmptyLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
        mAdapter = new AttendanceAdapter();
        listView.setAdapter(mAdapter);
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                sendRequestData();
            }
        });
        sendRequestData();
        return view;
    }

    private void sendRequestData() {
        String urlPath = "https://api.attendance.example/app/getPunchList";
        Map<String, Object> map = new HashMap<String, Object>();
        // Arguments must be set before the view is created; getArguments() is read without a null
        // check.
        map.put("userId", getArguments().getString("mUserId"));
        map.put("month", getArguments().getInt("month"));
        GsonRequest<AttendanceListBean> mRequest = new GsonRequest<AttendanceListBean>(Request.Method.POST, urlPath,
                AttendanceListBean.class, map, this, this);
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(mRequest);
    }

    @Override
    public void onResponse(AttendanceListBean response) {
        mAdapter.addData(response.getPunchInfos());
        // The state is chosen after adding, from the adapter's count: a reply with no records
        // shows no-data, anything else hides the layout.
        mEmptyLayout.setErrorType(mAdapter.getCount() == 0 ? EmptyLayout.NODATA : EmptyLayout.HIDE_LAYOUT);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only the EmptyLayout state changes; the adapter keeps whatever rows it already had.
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
    }
}
