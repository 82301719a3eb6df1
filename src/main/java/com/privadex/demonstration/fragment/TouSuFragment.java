/*
 * A complaint form that collects a category, text and attached images and posts them to the
 * server. A radio group sets the numeric type; tapping the grid cell that follows the last image
 * opens MultiImageSelectorActivity, and the chosen paths come back through onActivityResult into
 * imageList and the grid adapter. Commit sends the trimmed text, the type, the property id and the
 * adapter's image URLs, and a success code of 0 resets the text, images and adapter.
 */
package com.privadex.demonstration.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.privadex.demonstration.R;
import com.privadex.demonstration.activitys.album.MultiImageSelectorActivity;
import com.privadex.demonstration.adapters.UpdateImageAdapter;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.MsgBean;
import com.privadex.demonstration.http.CustomStringRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.IhomeUtils;
import com.privadex.demonstration.utils.Res;
import com.privadex.demonstration.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TouSuFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener{

    public static final int TAKE_PICTURE = 1;
    public static final int CHOOSE_ALBUM = 2;
    public static final int MAX_NUM = 9;
    /**
     * Request code passed to startActivityForResult and checked in onActivityResult to recognise
     * the image picker's reply.
     */
    public static final int REQUEST_IMAGE = 5;
    private View view;
    private EditText etInput;
    private GridView mGridView;
    private RadioGroup rogType;
    private UpdateImageAdapter adapter;
    /**
     * Holds the paths from the last picker result and is sent back to the picker as its default
     * selection.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    /**
     * Mirrors the images shown in the grid, position by position, which lets onItemClick treat
     * index size() as the add cell.
     */
    public ArrayList<String> imageList = new ArrayList<>();
    /**
     * Starts at 5, the value that matches ckb_house, so a submit with no radio change sends the
     * house category.
     */
    private int type = 5;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_sousu,null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Res.init runs before initLayout builds the adapter and grid.
        Res.init(getActivity());
        initLayout();
    }

    /**
     * Reads controls from the view stored by onCreateView, so it must run after that method.
     */
    private void initLayout() {

        etInput = (EditText)view.findViewById(R.id.et_feedback);
        mGridView = (GridView)view.findViewById(R.id.feedback_noScrollgridview);
        rogType = (RadioGroup)view.findViewById(R.id.rog_type);
        // The transparent selector removes the default highlight drawn on a tapped grid cell.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        view.findViewById(R.id.bt_commit).setOnClickListener(this);

        adapter = new UpdateImageAdapter(getActivity());
        adapter.setShape(true);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);

        rogType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio id to a complaint type: house 5, common 6, other 7; any other id
                // leaves type as it was.
                if (R.id.ckb_house == checkedId) {
                    type = 5;
                } else if (R.id.ckb_common == checkedId) {
                    type = 6;
                } else if (R.id.ckb_other == checkedId) {
                    type = 7;
                }
            }
        });

        adapter.setOnDelectClickListener(new UpdateImageAdapter.OnDelectClickListener() {
            @Override
            public void onDelectClick(int position) {
                // The path at this position is passed to the adapter first and then removed from
                // imageList, so both drop the same entry.
                adapter.select(imageList.get(position));
                imageList.remove(imageList.get(position));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing is skipped when the adapter has not been built yet.
        if (adapter != null) {
            gridviewinit();
        }
    }

    public void gridviewinit() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == getActivity().RESULT_OK) {
                // The picker's result replaces mSelectPath and its paths are appended to
                // imageList, which is then handed to the adapter whole.
                mSelectPath = data.getStringArrayListExtra("select_result");
                imageList.addAll(mSelectPath);
                adapter.addData(imageList);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IhomeUtils.hideSoftKeyboard(etInput);
        // With 3 images in the list, only a tap at position 3 opens the picker; taps on existing
        // images only hide the keyboard.
        if (imageList.size() == position) {
            intentMultiImageSelector();
        }
    }
    private void update() {
        String urlPath = "https://cloud.demo-property.example/app/saveRepairComplain";
        Map<String,Object> map = new HashMap<>();
        String str = etInput.getText().toString().trim();
        map.put("content",str);
        map.put("type", type);
        map.put("propertyId", MyApplication.PROPERTY_ID);
        // The images key is added only when the adapter holds at least one URL, so a text-only
        // complaint sends no images entry.
        if (adapter.getImageUrls().size() > 0) {
            map.put("images", adapter.getImageUrls());
        }
        CustomStringRequest custom = new CustomStringRequest(com.android.volley.Request.Method.POST, urlPath, map, getListener(), getErrorListener());
        VolleySingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(custom);
    }
    public Response.Listener<String> getListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                MsgBean message = gson.fromJson(response , MsgBean.class);
                // The server message is shown whether the code signals success or not.
                ToastUtil.showToast(getActivity(),message.getMsg());
                if (message.getCode() != 0) {
                    return;
                }
                // On code 0 the text, adapter, image list and selected paths are all cleared, so
                // the next picker opens with no defaults.
                etInput.setText("");
                adapter.clear();
                imageList.clear();
                mSelectPath.clear();
                gridviewinit();
            }
        };
    }
    public Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(getActivity(),"请求失败");
            }
        };
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
      if (v.getId() == R.id.bt_commit) {
          update();
      }
    }

    /**
     * Opens the image picker with the camera option on and selection mode 1.
     */
    public void intentMultiImageSelector() {
        int selectedMode = 1;
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", true);
        // 最大可选择图片数量
        intent.putExtra("select_count_mode", MAX_NUM);
        // 选择模式
        intent.putExtra("select_count_mode", selectedMode);
        // 默认选择
        if (mSelectPath != null && mSelectPath.size() > 0) {
            // Previously selected paths are passed only when there are some, so the picker can
            // show them as already chosen.
            intent.putExtra("default_list", mSelectPath);
        }
        // The reply arrives in onActivityResult with REQUEST_IMAGE as its request code.
        startActivityForResult(intent, REQUEST_IMAGE);
    }
}
