/*
 * Lists directives for the logged-in salesperson and lets the user comment on a directive or reply
 * to one of its replies. It plugs into BaseApproverActivity by supplying getAdapter and
 * sendRequestData, and passes itself to the list request as both listeners. A comment tap reported
 * by the adapter stores the directive position, reply index, inner adapter and reply flag in
 * fields and opens the input bar. The send button posts the text, and on success the directive
 * bean updates its comments through the stored inner adapter. The tap handler, send and the
 * success listener all share those fields.
 */
package com.privadex.demonstration.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.adapters.InstructAdapter;
import com.privadex.demonstration.adapters.InstructInnerAdapter;
import com.privadex.demonstration.adapters.ListBaseAdapter;
import com.privadex.demonstration.bean.InstructBean;
import com.privadex.demonstration.bean.InstructListBean;
import com.privadex.demonstration.bean.MsgBean;
import com.privadex.demonstration.bean.RepliesBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.DialogHelper;
import com.privadex.demonstration.utils.IhomeUtils;
import com.privadex.demonstration.utils.StringUtils;
import com.privadex.demonstration.utils.ToastUtil;
import com.privadex.demonstration.widget.EmptyLayout;
import com.privadex.demonstration.widget.WaitDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 指令
 *
 */
public class InstructActivity extends BaseApproverActivity implements Response.Listener<InstructBean> {

    private InstructAdapter mAdapter;
    /**
     * Both start at -1 before any row is tapped; mPosition selects the directive in the adapter
     * and mIndex selects an entry in that directive's replies list.
     */
    private int mPosition = -1;
    private int mIndex = -1;
    private LinearLayout commentInput;
    private EditText input;
    private ImageView send;
    private String inputStr;
    private WaitDialog waitDialog;
    private RepliesBean mRepliesBean;
    /**
     * When true, the reply at mIndex is treated as the target, and its id and name are added to
     * the post.
     */
    private boolean isTag;
    private InstructInnerAdapter mInnerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
        initView();
    }

    private void initView(){

        commentInput = (LinearLayout)findViewById(R.id.emoji_title);
        input = (EditText) findViewById(R.id.input);
        send = (ImageView) findViewById(R.id.send);
        tvTitle.setText("指令");

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(mPosition);
            }
        });
        getAdapter().setOnItemClickListener(new ListBaseAdapter.OnCommentClickListener() {
             @Override
            public void onItemClick(boolean tag, int index, int position, InstructInnerAdapter  innerAdapter) {
                // Tapping the same directive and reply again while the bar is open closes it and
                // clears the hint; any other tap opens it, shows the keyboard and records the new
                // selection.
                if (commentInput.getVisibility() == View.VISIBLE && mPosition == position && mIndex == index) {
                    commentInput.setVisibility(View.GONE);
                    input.setHint("");
                } else {
                     commentInput.setVisibility(View.VISIBLE);
                     IhomeUtils.showSoftKeyboard(input);
                     mPosition = position;
                     mInnerAdapter = innerAdapter;
                     isTag = tag;
                     mIndex = index;
                     InstructListBean mInstructListBean = (InstructListBean)getAdapter().getItem(position);
                     List<RepliesBean> commentList = mInstructListBean.getReplies();
                     if (isTag){
                        // The hint names the replied-to commenter only when mIndex lies inside the
                        // replies list and that entry is non-null; otherwise the generic comment
                        // hint is shown.
                        if (commentList.size() > mIndex && commentList.get(mIndex) != null){
                            RepliesBean comment = commentList.get(index);
                            input.setHint("回复:" + comment.getCommentName());
                        }else{
                            input.setHint("点击此处评论");
                        }
                     }else{
                        input.setHint("点击此处评论");
                     }
                }
             }
    });
    }

    private void send(int position) {
        // Input is trimmed, so text made only of spaces counts as empty: only a toast is shown and
        // no request is sent.
        inputStr = input.getText().toString().trim();
         InstructListBean mInstructList = (InstructListBean)getAdapter().getItem(position);
         if (StringUtils.isEmpty(inputStr)) {
             ToastUtil.showToast(this, "评论内容不能为空");
         } else {
             // Kept in a field so that both the success and the error listener can dismiss it.
             waitDialog = DialogHelper.getWaitDialog(this, "加载中...");
            waitDialog.show();

            String urlPath = "http://api.sample-estate.example/app/reply";
            Map<String, Object> map = new HashMap<String, Object>();
            // The current user is sent as the commenter, together with the directive id and the
            // text.
            map.put("directiveId", mInstructList.getId());
            map.put("commentId", mUserBean.getId());
            map.put("commentName", mUserBean.getName());
            map.put("content", inputStr);
              if (isTag){
                InstructListBean mInstructListBean = ((InstructListBean)getAdapter().getItem(position));
                List<RepliesBean> repliesBean = mInstructListBean.getReplies();
                 Log.i("TAG", "mIndex=" + mIndex);
                  Log.i("TAG", "mInstructListBean=" + position);
                mRepliesBean = repliesBean.size() > mIndex ? repliesBean.get(mIndex) : null; // 列表刷新后这条回复可能已不在
                // Reply fields are added only when a target reply is found; otherwise the post is
                // a plain comment on the directive.
                if (mRepliesBean != null){
                    map.put("replyId", mRepliesBean.getId());
                    map.put("replyName", mRepliesBean.getCommentName());
                }
            }

            // The listener captures this request's text and reply bean. mPosition, mInnerAdapter
            // and isTag are read from the fields when the response arrives.
            GsonRequest<MsgBean> custom = new GsonRequest<MsgBean>(Request.Method.POST, urlPath, MsgBean.class, map,
                    getSendHandleListener(inputStr, mRepliesBean), sendHandleErrorListener);
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(custom);
        }
    }

    private Response.Listener<MsgBean> getSendHandleListener(final String message, final RepliesBean comment) {

        return new Response.Listener<MsgBean>() {
            @Override
            public void onResponse(MsgBean response) {

                ((InstructListBean)getAdapter().getItem(mPosition)).setCommentUsers(mInnerAdapter, InstructActivity.this, message, isTag && comment != null, comment);
                // After the bean has updated its comments, the input is cleared and the hint
                // reset; then the dialog closes and the server's message is shown.
                input.setText("");
                input.setHint("点此评论");
                waitDialog.dismiss();
                 ToastUtil.showToast(InstructActivity.this, response.getMsg());
            }
        };
    }


    private Response.ErrorListener sendHandleErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            waitDialog.dismiss();
             // Timeouts and lost connections share one message; every other error gets a general
             // failure message.
             if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                 ToastUtil.showToast(InstructActivity.this, "请求超时");
             } else {
                 ToastUtil.showToast(InstructActivity.this, "请求失败");
             }
        }
    };

    @Override
    public void onClick(View view) {
        // super.onClick runs first, so the base class still handles its own views before the
        // header's second action is checked here.
        super.onClick(view);
        int id = view.getId();
        switch (id) {
        case R.id.iv_header_second_action: // 发送指令
                startActivityForResult(new Intent(this, SendInstructActivity.class), START_ACTIVITY_RESULT);
                 break;
        }
    }

    @Override
    public ListBaseAdapter<InstructListBean> getAdapter() {

        // Created on first use and then reused; it is built with mUserBean, so the user must be
        // set before the first call.
        if (mAdapter == null) {
             mAdapter = new InstructAdapter(this, mUserBean);
        }
        return mAdapter;
    }

    @Override
    public void sendRequestData() {
        String urlPath = "http://api.sample-estate.example/app/getDirectiveList";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("saleId", mUserBean.getId());
        map.put("page", page);
        // The page size is fixed at 15, the same figure onResponse uses to decide that the first
        // page is also the last.
        map.put("pageSize", 15);

        GsonRequest<InstructBean> mRequest = new GsonRequest<InstructBean>(Request.Method.POST,
                urlPath, InstructBean.class, map, this, this);
        VolleySingleton.getInstance(this).addToRequestQueue(mRequest);

    }

    @Override
     public void onResponse(InstructBean response) {
         Log.i("TAG", "response=" +  (response.getDirectives() == null ? null : response.getDirectives().size()));
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        // When directives is null, only the empty layout is hidden; the adapter, spinner and
        // mState keep their values.
        if (response.getDirectives() != null) {
            if (page == 1) {
                     getAdapter().clear();
            }
            int adapterState;
            // Server code 4 forces STATE_NO_MORE. Otherwise page 1 with 3 items gives NO_MORE,
            // page 2 with 15 gives LOAD_MORE, and any empty page gives NO_MORE; unlike the news
            // list, no empty-item state is chosen here.
            if (response.getCode() != 4) {
                if (response.getDirectives().size() == 0
                        || response.getDirectives().size() < 15 && page == 1) {
                        adapterState = ListBaseAdapter.STATE_NO_MORE;
                        getAdapter().notifyDataSetChanged();
                    } else {
                        adapterState = ListBaseAdapter.STATE_LOAD_MORE;
                    }
                } else {
                         adapterState = ListBaseAdapter.STATE_NO_MORE;
                         getAdapter().notifyDataSetChanged();
                }
                Log.i("TAG", "response.getApplications()=" +  response.getDirectives().size());
                getAdapter().setState(adapterState);
                getAdapter().addData(response.getDirectives());
                 // After adding, a count of exactly one switches the empty layout to its no-data
                 // view.
                 if (getAdapter().getCount() == 1) {
                         mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                 }
                 if (mSwiperefreshlayout.isRefreshing()) {
                         setSwipeRefreshLoadedState();
                 }
                 // Resetting mState to STATE_NONE lets the base class start the next page load.
                 mState = STATE_NONE;
         }
    }
}
