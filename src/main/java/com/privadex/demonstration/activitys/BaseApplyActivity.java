/*
 * Base screen for composing an approval. It inflates the form, fetches the signed-in user, reads
 * the approveID extra and wires up the back button, the send button and the image grid. Subclasses
 * supply the image picker and the request, and they reuse getListener and getErrorListener so
 * every send ends the same way. A tap on the grid cell just after the last image opens the picker.
 * Results for the album and camera codes are handled here unless a subclass overrides
 * onActivityResult.
 */
package com.privadex.demonstration.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.adapters.UpdateImageAdapter;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.MsgBean;
import com.privadex.demonstration.bean.SalesmanBean;
import com.privadex.demonstration.bean.UserBean;
import com.privadex.demonstration.utils.Res;
import com.privadex.demonstration.utils.StringUtils;
import com.privadex.demonstration.utils.ToastUtil;
import com.privadex.demonstration.utils.Util;
import com.privadex.demonstration.widget.RoundLinearLayout;

import java.io.IOException;
import java.util.ArrayList;

/**
 * ApplyActivity基类
 */

public abstract class BaseApplyActivity extends FragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    public TextView tvApproverPeoper;
    public EditText etInput;
    public GridView mGridView;
    public UpdateImageAdapter adapter;
    public UserBean user;
    /**
     * Local paths of the chosen images; its size marks which grid position opens the picker.
     */
    public ArrayList<String> imageList = new ArrayList<>();
    public SalesmanBean mSalemanBean;
    /**
     * Request codes shared with subclasses; each code a subclass adds must differ from these.
     */
    public static final int TAKE_PICTURE = 1;
    public static final int CHOOSE_ALBUM = 2;
    public static final int APPROVER_PEOPER = 3;
    public static final int INSTRUCT = 4;
    /**
     * Null when the intent has no approveID extra.
     */
    public String approveID;
    public TextView tvTitle;
    public RoundLinearLayout roundlinearApplyPeoper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        Res.init(this);
        approveID = getIntent().getStringExtra("approveID");
        user = MyApplication.getInstance().getUserBean();
        // Falls back to an empty UserBean so that later calls such as getId are not made on a null
        // user.
        if (user == null) {
            user = new UserBean();
        }
        init();

    }

    private void init() {
        etInput = (EditText) findViewById(R.id.et_apply);
        mGridView = (GridView) findViewById(R.id.gv_apply_noScrollgridview);
        findViewById(R.id.back).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_header_title);
        Button btnSend = (Button) findViewById(R.id.bt_header_action);
        tvApproverPeoper = (TextView) findViewById(R.id.tv_approver_peoper);
        roundlinearApplyPeoper = (RoundLinearLayout) findViewById(R.id.roundlinear_apply_peoper);
        btnSend.setVisibility(View.VISIBLE);
        tvTitle.setText("发审批");
        btnSend.setText("发送");
        // Clicks go to onClick. Subclasses override it for bt_header_action and call super to keep
        // the back handling.
        btnSend.setOnClickListener(this);
        adapter = new UpdateImageAdapter(this);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
        adapter.setShape(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With 3 images, positions 0 to 2 are images and position 3 opens the picker; a tap on an
        // image does nothing.
        if (imageList.size() == position) {
            intentMultiImageSelector();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == CHOOSE_ALBUM) {
            gridviewinit();
        } else if (requestCode == TAKE_PICTURE) {
            // The thumbnail is built on a worker thread, so file decoding stays off the UI thread.
            // Nothing happens when theLarge is empty.
            new Thread() {
                public void run() {
                    Bitmap bitmap = null;
                    if (bitmap == null && !StringUtils.isEmpty(theLarge)) {
                        try {
                            bitmap = Util.createImageThumbnail(BaseApplyActivity.this, theLarge, 800);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            Message msg = new Message();
                            msg.what = TAKE_PICTURE;
                            msg.obj = bitmap;
                        }
                    }
                };
            }.start();
        }

    }

    /**
     * Only refreshes the grid from the adapter's current data.
     */
    public void gridviewinit() {

        adapter.notifyDataSetChanged();

    }

    private String theLarge;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
             finish();
            break;
        }
    }

    public abstract void intentMultiImageSelector();

    public abstract void sendRequest();

    /**
     * Each call returns a new listener. On success it shows the server message, clears the text
     * and images, sets RESULT_OK for whoever started this screen for a result, and closes the
     * screen.
     */
    public Response.Listener<MsgBean> getListener() {
        return new Response.Listener<MsgBean>() {

            @Override
            public void onResponse(MsgBean response) {
                ToastUtil.showToast(BaseApplyActivity.this, response.getMsg());
                etInput.setText("");
                adapter.clear();
                gridviewinit();
                setResult(RESULT_OK);
                finish();
            }
        };
    }

    /**
     * Failures are logged and shown as a toast, and the screen stays open with its input
     * unchanged.
     */
    public Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("TAG", "error=" + error);
                ToastUtil.showToast(BaseApplyActivity.this, "请求失败");
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
