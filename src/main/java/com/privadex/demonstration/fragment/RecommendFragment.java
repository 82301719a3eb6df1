/*
 * A referral form with five text fields: the user's name and phone, the referred person's name and
 * phone, and the relationship. Tapping commit copies the fields into instance strings, checks that
 * none is empty and that both phone numbers pass StringUtils.isMobile, and only then posts them.
 * The server's JSON reply is parsed into MsgBean, and a code of 0 counts as success and clears the
 * form. The name field is capped at five characters by a TextWatcher.
 */
package com.privadex.demonstration.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.MsgBean;
import com.privadex.demonstration.http.CustomStringRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.StringUtils;
import com.privadex.demonstration.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class RecommendFragment extends Fragment implements View.OnClickListener {

    private EditText et_name,et_tel,et_r_name,et_r_mobile,et_relationship;
    private Button bt_commit;
    /**
     * Filled by onClick just before sendData reads them, so sendData must not run without a click
     * having populated them first.
     */
    private String name,tel,rName,r_mobile,relationship;
    private InputMethodManager inputMethodManager;
    /**
     * Reset to true on every commit, then cleared if any field is empty.
     */
    private boolean flag = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Fetched here because hideSoftKeyboard uses it and runs only after the view exists.
        inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        View view = inflater.inflate(R.layout.fragment_recommend,container,false);
        et_name = (EditText) view.findViewById(R.id.et_user_name);
        et_tel = (EditText) view.findViewById(R.id.et_user_tel);
        et_r_name = (EditText) view.findViewById(R.id.et_recommended_name);
        et_r_mobile = (EditText) view.findViewById(R.id.et_recommended_mobile);
        et_relationship = (EditText) view.findViewById(R.id.et_relationship);
        bt_commit = (Button) view.findViewById(R.id.bt_commit);
        bt_commit.setOnClickListener(this);

        // Limits the name to five characters by cutting the overflow just before the cursor.
        et_name.addTextChangedListener(new TextWatcher(){
            private final int charMaxNum = 5;
            private CharSequence temp;
            private int editStart ;
            private int editEnd ;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The selection positions are read after the edit, so editStart is where the
                // cursor landed.
                editStart = et_name.getSelectionStart();
                editEnd = et_name.getSelectionEnd();
                // If temp holds 7 characters and the cursor sits at 7, the range from 7 - (7 - 5)
                // = 5 to 7 is deleted, leaving 5 characters.
                if (temp.length() > charMaxNum) {
                    s.delete(editStart - (temp.length() - charMaxNum), editEnd);
                    // Setting the text triggers this watcher again, but the text is now at the
                    // limit, so the check fails and it stops.
                    et_name.setText(s);
                    et_name.setSelection(s.length());
                }
            }
        });
        return view;
    }

    /**
     * Hides the keyboard only when the window is not already in the hidden soft-input state and
     * some view holds focus to supply the window token.
     */
    void hideSoftKeyboard() {
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity()
                        .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_commit:
                Log.i("TAG","click");
                name = et_name.getText().toString();
                tel = et_tel.getText().toString();
                rName = et_r_name.getText().toString();
                r_mobile = et_r_mobile.getText().toString();
                relationship =et_relationship.getText().toString();
                // Each failed check breaks out of the switch before sendData, and only the first
                // failure is reported, in this order: an empty field, the user's phone, then the
                // referred phone.
                String[] strings = {name,tel,rName,r_mobile,relationship};
                flag = true;
                for (int i = 0; i < strings.length; i++) {
                    if (TextUtils.isEmpty(strings[i])) {
                        flag = false;
                    }
                }
                if (!flag) {
                    ToastUtil.showToast(getActivity(),"亲，信息未补充完整");
                    break;
                }
                if (!StringUtils.isMobile(tel) ) {
                    ToastUtil.showToast(getActivity(), "亲，你的电话输入有误");
                    break ;
                }
                if (!StringUtils.isMobile(r_mobile) ) {
                    ToastUtil.showToast(getActivity(), "亲，被推荐人电话输入有误");
                    break ;
                }
                sendData();
                break;
        }
    }

    /**
     * Posts over HTTPS with keys name, mobile, refererName, refererMobile and relation, plus the
     * property id, taken from the strings onClick filled.
     */
    private void sendData() {
        String url = "https://cloud.demo-property.example/app/saveRecommend";

        Map<String, Object> map = new HashMap<>();

        map.put("propertyId", MyApplication.PROPERTY_ID);
        map.put("name", name);
        map.put("mobile", tel);
        map.put("refererName", rName);
        map.put("refererMobile", r_mobile);
        map.put("relation", relationship);
        CustomStringRequest cRequest = new CustomStringRequest(com.android.volley.Request.Method.POST, url, map, getListener(), getErrorListener());
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(cRequest);
    }
    /**
     * A network or HTTP failure shows a generic toast and keeps the input, so the user can submit
     * again.
     */
    private Response.ErrorListener getErrorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("TAG","onErrorResponse error");
                ToastUtil.showToast(getActivity(), "提交失败，请稍后再试");
            }
        };
    }
    private Response.Listener<String> getListener(){
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("TAG","onResponse success"+response);
                MsgBean message = new Gson().fromJson(response, MsgBean.class);
                // A non-zero code shows the server's message and returns early, so the fields stay
                // filled for correction.
                if (message.getCode() != 0) {
                    ToastUtil.showToast(getActivity(), message.getMsg());
                    return;
                }
                ToastUtil.showToast(getActivity(),"提交成功");
                // Only on code 0 are all five fields cleared.
                et_name.setText("");
                et_tel.setText("");
                et_r_name.setText("");
                et_r_mobile.setText("");
                et_relationship.setText("");
            }
        };
    }
}
