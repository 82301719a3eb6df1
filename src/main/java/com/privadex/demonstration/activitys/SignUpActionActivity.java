/*
 * Lets the user sign up for an event by entering a name, a phone number and a head count. The
 * event comes from the intent's "title" and "id" extras. When the id is 0, the latest event is
 * first fetched with a POST, and its title and id replace the missing ones. Submitting validates
 * the fields and then POSTs them. Both requests share one success and one error listener, and the
 * factory argument 0 marks the event fetch while 1 marks the submit. A wait dialog is shown only
 * for the submit.
 */
package com.privadex.demonstration.activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.MsgBean;
import com.privadex.demonstration.bean.OldHelpNewOneBean;
import com.privadex.demonstration.http.CustomStringRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.IhomeUtils;
import com.privadex.demonstration.utils.StringUtils;
import com.privadex.demonstration.utils.ToastUtil;
import com.privadex.demonstration.widget.WaitDialog;

import java.util.HashMap;
import java.util.Map;

public class SignUpActionActivity extends BaseActivity {

    private TextView tvHeaderTitle;
    private ImageView back;
    private Button btHeaderAction;
    private TextView tvActionTitle;
    private EditText edtName;
    private EditText edtCount;
    private EditText edtPhone;

    /**
     * Event id sent as huodongId; 0 means no event was chosen yet, and it is overwritten when the
     * event fetch succeeds.
     */
    private String title;
    private long id;
    /**
     * Parsed response of the event fetch; send() checks it before allowing a submit when id is 0.
     */
    private OldHelpNewOneBean message;
    private WaitDialog mWaitDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        initVariables();
        initLayout();

        getRequestData();
    }

    private void initVariables() {
        title = getIntent().getStringExtra("title");
        // With no "id" extra the value is 0, which makes getRequestData fetch the latest event.
        id = getIntent().getLongExtra("id", 0);

    }

    private void initLayout() {
        tvHeaderTitle = (TextView) findViewById(R.id.tv_header_title);
        back = (ImageView) findViewById(R.id.back);
        btHeaderAction = (Button) findViewById(R.id.bt_header_action);
        tvActionTitle = (TextView) findViewById(R.id.tv_action_title);
        edtName = (EditText) findViewById(R.id.edt_name);
        edtCount = (EditText) findViewById(R.id.edt_count);
        edtPhone = (EditText) findViewById(R.id.edt_phone);

        // A missing title leaves the layout's default text until the event fetch fills it in.
        if (!StringUtils.isEmpty(title)) {
            tvActionTitle.setText(title);
        }

        tvHeaderTitle.setText("报名活动");
        btHeaderAction.setVisibility(View.VISIBLE);
        btHeaderAction.setText("提交");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btHeaderAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        // Filters the name field: beforeTextChanged records where the edit starts, and
        // onTextChanged uses that position to cut the text back to the part before the edit when
        // the new input is rejected.
        edtName.addTextChangedListener(new TextWatcher() {

            private int cursorPos;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // String concatenation joins the two numbers, so before 0 and count 2 logs
                // "count=02".
                Log.i("TAG", "count=" + before + count);
                String str = edtName.getText().toString();
                Log.i("TAG", "str=" + str);

                // Any special character anywhere in the name resets the field to the text before
                // the edit position, which also drops text after it.
                if (IhomeUtils.checkSpecialChar(str)) {

                    ToastUtil.showToast(SignUpActionActivity.this, "姓名中不能含有特殊字符");
                    edtName.setText(str.subSequence(0, cursorPos));
                } else if (count >= 2) {
                    Log.i("TAG", "cursorPos=" + cursorPos + "count=" + count);
                    if (str.length() >= cursorPos) {
                        CharSequence input = s.subSequence(cursorPos, cursorPos + count);
                        if (IhomeUtils.containsEmoji(input.toString())) {
                            ToastUtil.showToast(SignUpActionActivity.this, "姓名中不能含有表情符号");
                            edtName.setText(str.subSequence(0, cursorPos));
                        }
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("TAG", "beforeTextChanged");
                cursorPos = start;
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("TAG", "afterTextChanged");
            }

        });

    }

    /**
     * 获取活动信息
     */
    private void getRequestData() {
        String urlPath = "https://api.demo-estate.example/app/huodongDetail";
        // A request is sent only when no event id came with the intent; otherwise nothing is
        // fetched and the intent's title stays.
        if (id == 0 ) {
            // 获取最新的活动信息
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("propertyId", MyApplication.PROPERTY_ID);
            map.put("id", 0);
            CustomStringRequest custom = new CustomStringRequest(Request.Method.POST, urlPath, map, getHandleListener(0), getHandleErrorListener(0));
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(custom);
        }

    }

    /**
     * 判断报名条件是否符合
     */
    private void send() {
        // Blocks a submit when no event id was given and the fetch found no event or has not
        // answered yet.
        if (id == 0 && (message == null || message.getHuodong() == null)) {
            ToastUtil.showToast(this, "暂无活动");
            return;
        }
        // Fields are checked in the order phone present, phone format, name present, count
        // present, and the first failure shows its message and stops.
        if (StringUtils.isEmpty(edtPhone.getText().toString().trim())) {
            ToastUtil.showToast(this, "请输入您的手机号");
            return;
        }

        if (!StringUtils.isMobile(edtPhone.getText().toString().trim())) {
            ToastUtil.showToast(this, "请输入正确的手机格式");
            return;
        }

        if (StringUtils.isEmpty(edtName.getText().toString().trim())) {
            ToastUtil.showToast(this, "请输入您的名字");
            return;
        }

        if (IhomeUtils.checkSpecialChar(edtName.getText().toString())) {
            ToastUtil.showToast(this, "姓名中不能含有特殊字符");
        }

        if (StringUtils.isEmpty(edtCount.getText().toString().trim())) {
            ToastUtil.showToast(this, "请输入参加人数 ");
            return;
        }
        sendRequestData();
    }

    /**
     * 发送请求
     */

    private void sendRequestData() {
        // A new dialog is created for each submit; the response listeners and onDestroy dismiss
        // it.
        mWaitDialog = new WaitDialog(this);
        mWaitDialog.setMessage("提交中. . .");
        mWaitDialog.show();
        String urlPath = "https://api.demo-estate.example/app/baoming";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", edtName.getText().toString().trim());
        map.put("mobile", edtPhone.getText().toString().trim());
        // Either the id from the intent or the one copied from the event fetch response.
        map.put("huodongId", id);
        map.put("num", edtCount.getText().toString().trim());
        CustomStringRequest customStringRequest = new CustomStringRequest(Request.Method.POST, urlPath, map, getHandleListener(1), getHandleErrorListener(1));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(customStringRequest);
    }

    /**
     * The flag i picks the parsing: 0 parses the event detail, and 1 shows the server's message
     * and closes the screen, whatever that message says.
     */
    private Response.Listener<String> getHandleListener(final int i) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }

                Log.i("TAG", "response=" + response);

                if (i == 0) {
                    message = JSONObject.parseObject(response, OldHelpNewOneBean.class);
                    // An event counts as found only when code is 0 and the huodong object is
                    // present; its id then replaces 0 so the submit can name it.
                    if (message.getCode() == 0 && message.getHuodong() != null) {
                        tvActionTitle.setText(message.getHuodong().getTitle());
                        id = message.getHuodong().getId();
                    } else {
                        ToastUtil.showToast(SignUpActionActivity.this, "暂无活动");
                    }
                } else if (i == 1) {
                    MsgBean mb = JSONObject.parseObject(response, MsgBean.class);
                    ToastUtil.showToast(SignUpActionActivity.this, mb.getMsg());
                    SignUpActionActivity.this.finish();
                }
            }
        };
    }

    /**
     * Timeouts and missing connections get one message and every other failure another, for both
     * requests alike.
     */
    private Response.ErrorListener getHandleErrorListener(int i) {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("TAG", "error=" + error.getMessage());
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                if (error instanceof TimeoutError || error instanceof NoConnectionError)
                    ToastUtil.showToast(SignUpActionActivity.this, "请求超时");
                else {
                    ToastUtil.showToast(SignUpActionActivity.this, "提交失败");
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing stops it from outliving the destroyed
        // activity's window.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }
}
