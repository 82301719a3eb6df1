/*
 * Screen for writing an approval message: either a new application (type 0) sent with text, an
 * approver and optional images, or a reply (type 1 or -1) on the approval whose id comes from the
 * intent. onCreate lets the base class build the views, then reads the type and adjusts the form
 * to match. The image picker and the approver picker return through onActivityResult, which fills
 * imageList, the adapter and mSalemanBean. The send button then validates and posts using the base
 * class's listeners, which close the screen on success.
 */
package com.privadex.demonstration.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Request;
import com.privadex.demonstration.R;
import com.privadex.demonstration.activitys.album.MultiImageSelectorActivity;
import com.privadex.demonstration.adapters.UpdateImageAdapter;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.MsgBean;
import com.privadex.demonstration.bean.SalesmanBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.StringUtils;
import com.privadex.demonstration.utils.ToastUtil;
import com.privadex.demonstration.utils.UiHelpe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ApplyActivity extends BaseApplyActivity {
    /**
     * Request code for the image picker, kept apart from the base class codes 1 to 4 so
     * onActivityResult can tell the results apart.
     */
    public static final int REQUEST_IMAGE = 5;
    public static final int MAX_NUM = 9;
    /**
     * 0 for a new application, 1 for agreeing and -1 for disagreeing; read from the "index" extra
     * and 0 when that extra is absent.
     */
    public int type = 0;
    /**
     * Paths last returned by the picker; passed back as its default selection the next time it
     * opens.
     */
    private ArrayList<String> mSelectPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariables();
        fillUi();
    }

    private void initVariables() {
        type = getIntent().getIntExtra("index", 0);
    }

    private void fillUi() {
        // Reply modes prefill the input with a fixed answer, hide the image grid and put the
        // cursor at the end of that text.
        if (type != 0) {
            String isAgreeStr = null;
            if (type == 1) {
                isAgreeStr = "同意";
                tvApproverPeoper.setText("下一批审批人");
            } else if (type == -1) {
                isAgreeStr = "不同意";
                // A disagreement needs no next approver, so the approver row is hidden.
                roundlinearApplyPeoper.setVisibility(View.GONE);
            }
            mGridView.setVisibility(View.GONE);
            etInput.setText(isAgreeStr);
            etInput.setSelection(isAgreeStr.length());
        }

        roundlinearApplyPeoper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ApplyActivity.this, AgreePeoperActivity.class), APPROVER_PEOPER);

            }
        });
        adapter.setOnDelectClickListener(new UpdateImageAdapter.OnDelectClickListener() {

            @Override
            public void onDelectClick(int position) {
                // The adapter is told about the path before it leaves imageList; swapping these
                // two lines would make the index point at a different image. Removing by value
                // drops the first equal path.
                adapter.select(imageList.get(position));
                imageList.remove(imageList.get(position));
            }
        });

    }

    @Override
    public void sendRequest() {
        String urlPath = "http://cloud.example/app/application";
        Map<String, Object> map = new HashMap<String, Object>();
        String str = etInput.getText().toString().trim();
        map.put("content", str);
        map.put("senderId", user.getId());
        map.put("senderName", user.getName());
        map.put("approversId", mSalemanBean.getId());
        map.put("approversName", mSalemanBean.getName());
        map.put("propertyId", MyApplication.PROPERTY_ID);
        // Images are added only when at least one URL exists, so a text-only application sends no
        // images key.
        if (adapter.getImageUrls().size() > 0) {
            map.put("images", adapter.getImageUrls());
        }
        GsonRequest<MsgBean> custom = new GsonRequest<MsgBean>(Request.Method.POST, urlPath, MsgBean.class, map, getListener(), getErrorListener());
        VolleySingleton.getInstance(this).addToRequestQueue(custom);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 发送
            case R.id.bt_header_action:
                // New applications must pass the local checks first. Replies are sent even without
                // a chosen approver, with a null id and name in that case.
                if (type == 0) {
                    if (isSend()) {
                        sendRequest();
                    }
                } else {
                    if (mSalemanBean == null) {
                        UiHelpe.sendRequestData(approveID, type, etInput.getText().toString().trim(), null, null, this, getListener(), getErrorListener());
                    } else {
                        UiHelpe.sendRequestData(approveID, type, etInput.getText().toString().trim(), mSalemanBean.getId(), mSalemanBean.getName(), this, getListener(), getErrorListener());
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // There is no call to super here, so the base class's album and camera branches never run
        // for this screen.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // 获取返回的图片列表
                mSelectPath = data.getStringArrayListExtra("select_result");
                StringBuilder sb = new StringBuilder();
                // New picks are appended to any paths already in imageList, and then the whole
                // list is handed to the adapter.
                imageList.addAll(mSelectPath);
                adapter.addData(imageList);

            }

        } else if (requestCode == APPROVER_PEOPER) {
            // data is null when the approver screen closes without a result, so the earlier choice
            // is kept.
            if (data != null) {
                mSalemanBean = (SalesmanBean) data.getSerializableExtra("salesmanBean");
                tvApproverPeoper.setText(mSalemanBean.getName());
            }
        }
    }

    /**
     * Checks the approver first, then the trimmed text. Only the first failing check is shown as a
     * toast, and the method returns true only when both checks pass.
     */
    private boolean isSend() {
        boolean isSend = false;
        if (mSalemanBean == null) {
            ToastUtil.showToast(this, "请选择审批人");
        } else if (StringUtils.isEmpty(etInput.getText().toString().trim())) {
            ToastUtil.showToast(this, "请填写审批内容");
        } else {
            isSend = true;
        }
        return isSend;
    }

    @Override
    public void intentMultiImageSelector() {
        int selectedMode = 1;
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", true);
        // 最大可选择数
        intent.putExtra("select_count_mode", MAX_NUM);
        // 选择模式
        intent.putExtra("select_count_mode", selectedMode);
        // 默认选择
        if (mSelectPath != null && mSelectPath.size() > 0) {
            // Earlier picks are preselected only when there are some.
            intent.putExtra("default_list", mSelectPath);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }
}
