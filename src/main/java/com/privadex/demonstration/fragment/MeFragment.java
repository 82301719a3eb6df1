/*
 * Shows the signed-in user's name and avatar and turns taps on its menu rows into screen launches.
 * The user comes from MyApplication once, in initView, and the fragment keeps it in the user
 * field, which onClick and the share code read. Several report rows open BrowserNewsActivity with
 * a URL that embeds the user id. Sharing is a two-step flow: share() uses a stored
 * share-statistics id if one exists, and otherwise request() fetches one from the server and calls
 * share() again once it is saved.
 */
package com.privadex.demonstration.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privadex.demonstration.R;
import com.privadex.demonstration.activitys.ApproverActivity;
import com.privadex.demonstration.activitys.BoundRoomActivity;
import com.privadex.demonstration.activitys.ClientListActivity;
import com.privadex.demonstration.activitys.ContactActivity;
import com.privadex.demonstration.activitys.InstructActivity;
import com.privadex.demonstration.activitys.Market_Activity;
import com.privadex.demonstration.activitys.MyDetailActivity;
import com.privadex.demonstration.activitys.SettingActivity;
import com.privadex.demonstration.activitys.VisitActivity;
import com.privadex.demonstration.activitys.WorkRecordActivity;
import com.privadex.demonstration.activitys.browser.BrowserNewsActivity;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.ShareStatisticsBean;
import com.privadex.demonstration.bean.UserBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.SettingUtility;
import com.privadex.demonstration.utils.StringUtils;
import com.privadex.demonstration.utils.ToastUtil;
import com.privadex.demonstration.utils.UiHelpe;
import com.privadex.demonstration.widget.CircularImageViewHome;

import java.util.HashMap;
import java.util.Map;

public class MeFragment extends Fragment implements View.OnClickListener {
    private TextView tv_title;
    private View view;
    private CircularImageViewHome iv_portrait;
    /**
     * Set in initView and never null afterwards, so the click handlers can call its getters
     * without a null check.
     */
    private UserBean user;
    /**
     * Request code for the bound-room screen, so a result from BoundRoomActivity comes back tagged
     * with the value 1.
     */
    public final int BOUNDHOUSE = 0x01;
    /**
     * Attaches an empty arguments Bundle so callers get a fragment built the same way each time.
     */
    public static MeFragment newInstance() {
        MeFragment fragment = new MeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_me, container, false);
        initView(view);
        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Reads the current user, fills the header and routes every clickable row and the portrait to
     * onClick on this fragment.
     */
    private void initView(View view) {
        user = MyApplication.getInstance().getUserBean();
        // With no user held by the application, an empty UserBean is used, so the later getName,
        // getHeadUrl and getId calls still have an object to run on.
        if(user==null){
            user = new UserBean();
        }
        TextView tvJob = (TextView) view.findViewById(R.id.tv_job);
        iv_portrait = (CircularImageViewHome) view.findViewById(R.id.iv_me_portrait);
        tv_title = (TextView) view.findViewById(R.id.tv_me_title);
        tv_title.setText(user.getName());
        // Loads the avatar as a bitmap into the circular view, shows the default head drawable
        // until it arrives, and keeps both the source and the resized image in Glide's disk cache.
        Glide.with(MyApplication.getInstance())
                .load(user.getHeadUrl())
                .asBitmap()
                .placeholder(getResources().getDrawable(R.drawable.touxiang))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv_portrait);
        // Each id registered here needs a matching case in onClick, or its tap does nothing.
        view.findViewById(R.id.ll_me_function1).setOnClickListener(this);
        view.findViewById(R.id.ll_me_function2).setOnClickListener(this);
        view.findViewById(R.id.ll_me_function3).setOnClickListener(this);
        view.findViewById(R.id.ll_me_function4).setOnClickListener(this);
        view.findViewById(R.id.img_share).setOnClickListener(this);
        view.findViewById(R.id.iv_me_setting).setOnClickListener(this);
        view.findViewById(R.id.relative_approve).setOnClickListener(this);
        view.findViewById(R.id.relative_attendance).setOnClickListener(this);
        view.findViewById(R.id.relative_zhilin).setOnClickListener(this);
        view.findViewById(R.id.ll_me_contact).setOnClickListener(this);
        view.findViewById(R.id.ll_me_bound).setOnClickListener(this);
        view.findViewById(R.id.relative_clients).setOnClickListener(this);
        view.findViewById(R.id.ll_me_function5).setOnClickListener(this);
        view.findViewById(R.id.ll_me_function6).setOnClickListener(this);
        view.findViewById(R.id.ll_me_function7).setOnClickListener(this);
        view.findViewById(R.id.ll_me_function8).setOnClickListener(this);
        iv_portrait.setOnClickListener(this);

    }

    /**
     * Chooses what to open from the id of the tapped view; most rows start a plain activity, and
     * ids with no case are ignored.
     */
    @Override
    public void onClick(View view) {
         Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_me_setting:
                intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.img_share:
                share();
                break;
            case R.id.iv_me_portrait:
                intent =  new Intent(getActivity(), MyDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.relative_approve:
                startActivity(new Intent(getActivity(), ApproverActivity.class));
                break;
            case R.id.relative_zhilin:
                startActivity(new Intent(getActivity(), InstructActivity.class));
                break;
            case R.id.relative_attendance:
                startActivity(new Intent(getActivity(), WorkRecordActivity.class));
                break;
            case R.id.relative_clients:
                startActivity(new Intent(getActivity(), ClientListActivity.class));
                break;
            case R.id.ll_me_contact:
                startActivity(new Intent(getActivity(), ContactActivity.class));
                break;
            case R.id.ll_me_bound:
                // Started for a result so that BoundRoomActivity's answer returns with the
                // BOUNDHOUSE request code.
                startActivityForResult(new Intent(getActivity(), BoundRoomActivity.class), BOUNDHOUSE);
                break;
            case R.id.ll_me_function1:
                intent = new Intent(getActivity(), Market_Activity.class);
                startActivity(intent);
                break;
            case R.id.ll_me_function2:
                // The same VisitActivity serves two rows, told apart by the "flag" extra: 1 here
                // and 2 for function6.
                startActivity(new Intent(getActivity(), VisitActivity.class).putExtra("flag", 1));
                break;
            case R.id.ll_me_function3:
                Intent intentFunction3 = new Intent(getActivity(), BrowserNewsActivity.class);
                // The report path carries the user id as one segment, so each user sees their own
                // report, and the title extra sets the caption shown by the browser screen.
                intentFunction3.putExtra("browser_url", "http://cloud.demo-property.example/report/report/9/c_cust_area/"+user.getId()+"/custArea/1");
                intentFunction3.putExtra("title","客户区域");
                startActivity(intentFunction3);
                break;
            case R.id.ll_me_function4:
                Intent intentFunction4 = new Intent(getActivity(), BrowserNewsActivity.class);
                intentFunction4.putExtra("browser_url", "http://cloud.demo-property.example/report/report/9/c_cust_source/"+user.getId()+"/custSource/1");
                intentFunction4.putExtra("title","客户来源");
                startActivity(intentFunction4);
                break;

            case R.id.ll_me_function5:
                Intent intentFunction5 = new Intent(getActivity(), BrowserNewsActivity.class);
                intentFunction5.putExtra("browser_url", "http://cloud.demo-property.example/report/report/9/c_cust_purpose/"+user.getId()+"/custPurpose/1");
                intentFunction5.putExtra("title","客户需求");
                startActivity(intentFunction5);
                break;
            case R.id.ll_me_function6:
                // Same screen as function2 but with flag 2.
                startActivity(new Intent(getActivity(), VisitActivity.class).putExtra("flag", 2));
                break;
            case R.id.ll_me_function7:
                Intent intentFunction7 = new Intent(getActivity(), BrowserNewsActivity.class);
                intentFunction7.putExtra("browser_url", "http://cloud.demo-property.example/report/report/9/c_cust_status/"+user.getId()+"/custStatus/1");
                intentFunction7.putExtra("title","客户状态");
                startActivity(intentFunction7);
                break;
            case R.id.ll_me_function8:
                Intent intentFunction8 = new Intent(getActivity(), BrowserNewsActivity.class);
                intentFunction8.putExtra("browser_url", "http://cloud.demo-property.example/report/report/9/c_deal_report/"+user.getId()+"/dealReport/1");
                intentFunction8.putExtra("title","客户成交");
                startActivity(intentFunction8);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A non-empty stored id lets sharing happen at once; an invite link is built from the user id
     * and that id and passed to UiHelpe.handleShare.
     */
    private void share(){
        if (!StringUtils.isEmpty(SettingUtility.getShareStatistic())) {
            String shareLink = "http://cloud.demo-property.example/mobile/invite/"+user.getId()+"/1/"+SettingUtility.getShareStatistic();
            UiHelpe.handleShare(getActivity(), shareLink, SettingUtility.getShareStatistic());
        } else {
            // Without a stored id it asks the server for one, with type 0; share() is called again
            // only from the success callback.
            request(user.getId(),0);
        }
    }

    /**
     * Posts the user id as "prove", together with the type and the property id, and Gson parses
     * the reply into a ShareStatisticsBean.
     */
    private void request(String id,int type){
        String urlPath = "http://cloud.demo-property.example/app/shareStatistics";
        Map<String,Object> map = new HashMap<>();
        map.put("prove",id);
        map.put("type",type);
        map.put("propertyId", MyApplication.PROPERTY_ID);
        GsonRequest<ShareStatisticsBean> request = new GsonRequest<ShareStatisticsBean>(
                Request.Method.POST, urlPath, ShareStatisticsBean.class,
                map, new Response.Listener<ShareStatisticsBean>() {
            @Override
            public void onResponse(ShareStatisticsBean response) {
                // The id is saved before it is checked, so an empty reply stores an empty value
                // and the next tap requests again rather than sharing.
                SettingUtility.setShareStatistic(response.getShareStatisticsId());
                if (StringUtils.isEmpty(response.getShareStatisticsId())) {
                    ToastUtil.showToast(getActivity(), "分享失败");
                } else {
                    // Runs share() once more; the id is now stored and non-empty, so this call
                    // takes the sharing branch and does not loop back here.
                    share();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(getActivity(),"网络错误");
            }
        });
        // The request runs asynchronously on the shared Volley queue, and the callbacks fire later
        // on the main thread.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }




}
