/*
 * Backs a list of salespeople, showing each person's avatar, name and position with call and chat
 * buttons and an optional selection checkbox. addData, addItem, removeItem and clear change
 * mDatas. Check states live in the static isSelected map, keyed by row position; addData rebuilds
 * it and addItem and removeItem shift it so each key keeps matching its row. getView reads that
 * map, so every shown position needs an entry before the list draws. The context field is taken
 * from the parent in getView, and the call and chat listeners start their activities with it.
 */
package com.privadex.demonstration.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privadex.demonstration.R;
import com.privadex.demonstration.activitys.ChatActivity;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.SalesmanBean;
import com.privadex.demonstration.utils.IhomeUtils;
import com.privadex.demonstration.utils.StringUtils;
import com.privadex.demonstration.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MarketAdapter extends BaseAdapter {
    /**
     * When true, getView shows the checkbox on every row. Setting it does not notify the list, so
     * the change appears only on the next redraw.
     */
    private boolean isShowChbChoose;
    /**
     * These load states are stored by setState and read by getState, but getCount here returns
     * only the data size, so no state adds an extra row.
     */
    public final static int STATE_EMPTY_ITEM = 0;//空内容
    public final static int STATE_LOAD_MORE = 1;//加载更多
    public final static int STATE_NO_MORE = 2;//没有更多
    public final static int STATE_NO_DATA = 3;//无数据
    public final static int STATE_LESS_ONE_PAGE = 4;//不足一页
    public final static int STATE_NETWORK_ERROR = 5;//网络错误
    public final static int STATE_OTHER = 6;//其他
    protected int state = STATE_LESS_ONE_PAGE;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Maps row position to checked state. It is static, so all instances and every caller of
     * getIsSelected and setIsSelected share one map; each constructor call replaces it with a new
     * empty map.
     */
    private static HashMap<Integer,Boolean> isSelected;
    private LinearLayout mFooterView;
    protected ArrayList<SalesmanBean> mDatas = new ArrayList<SalesmanBean>();

    public View getFooterView() {
        return mFooterView;
    }

    /**
     * Fetches the inflater from the first context passed in and reuses it on every later call.
     */
    protected LayoutInflater getLayoutInflater(Context context) {
        if (mInflater == null) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return mInflater;
    }
    public MarketAdapter(){
        this.context=context;
        isSelected=new HashMap<>();
    }
    /**
     * Appends only non-empty data, then initDate resets every row, old and new, to unchecked
     * before the list redraws.
     */
    public void addData(List<SalesmanBean> data) {
        if (mDatas != null && data != null && !data.isEmpty()) {
            mDatas.addAll(data);
        }
        initDate();
        notifyDataSetChanged();
    }
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        MarketAdapter.isSelected = isSelected;
    }

    /**
     * Rebuilds the selection map with one false entry for each position from 0 to size-1, dropping
     * any keys left over from before.
     */
    private void initDate(){
        Log.i("TAG","initDate");
        getIsSelected().clear();
        for(int i=0;i<mDatas.size();i++) {
            getIsSelected().put(i,false);
        }
    }
    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void removeItem(Object object) {
        // The index is taken before the removal because afterwards the object is gone. When the
        // object is not in the list, remove returns false and the map stays unchanged.
        int index = mDatas.indexOf(object);
        if (mDatas.remove(object)) {
            // 后面各行的勾选跟着前移一位
            for (int i = index; i < mDatas.size(); i++) {
                getIsSelected().put(i, getIsSelected().get(i + 1));
            }
            // Drops the last key, which duplicates its neighbour after the shift. For example,
            // with four rows and row 1 removed, keys 1 and 2 take the old values of 2 and 3, and
            // key 3 is removed.
            getIsSelected().remove(mDatas.size());
        }
        notifyDataSetChanged();
    }

    public int getDataSize() {
        return mDatas.size();
    }

    public boolean isShowChbChoose() {
        return isShowChbChoose;
    }

    public void setShowChbChoose(boolean isShowChbChoose) {
        this.isShowChbChoose = isShowChbChoose;
    }

    @Override
    public int getCount() {
        return getDataSize();
    }

    /**
     * pos must lie between 0 and the current size, or ArrayList.add throws.
     */
    public void addItem(int pos, SalesmanBean obj) {
        if (mDatas != null)
            mDatas.add(pos,obj);
        // 后面各行的勾选跟着后移一位，新行不勾选
        for (int i = mDatas.size() - 1; i > pos; i--) {
            getIsSelected().put(i, getIsSelected().get(i - 1));
        }
        // For example, inserting at 1 into three rows gives size 4. i runs 3 then 2, copying key 2
        // to 3 and key 1 to 2, and then key 1 is set to false for the new row.
        getIsSelected().put(pos, false);
        notifyDataSetChanged();
    }

    @Override
    public SalesmanBean getItem(int position) {
        // Returns null rather than throwing for positions past the end.
        return mDatas.size() > position ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Stores the parent's context so the click listeners built below can start activities with
        // it.
        context = parent.getContext();
        final ViewHolder vh;
        // Inflates a new row and caches its views in a ViewHolder tag only when there is no tagged
        // view to recycle.
        if (convertView == null || convertView.getTag() == null) {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.market_list_layout, null);
            vh = new ViewHolder();
            vh.imgSms=(ImageView) convertView.findViewById(R.id.img_sms);
            vh.userName = (TextView) convertView.findViewById(R.id.username);
            vh.position = (TextView) convertView.findViewById(R.id.position);
            vh.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            vh.relativeLayout_sms=(RelativeLayout)convertView.findViewById(R.id.relativeLayout_sms);
            vh.relativeLayoutImgPhone=(RelativeLayout)convertView.findViewById(R.id.img_phone);
            vh.chbChoose=(CheckBox)convertView.findViewById(R.id.chb_choose);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        if(isShowChbChoose){
            vh.chbChoose.setVisibility(View.VISIBLE);
        }else{
            vh.chbChoose.setVisibility(View.GONE);
        }
        Log.i("TAG","selected="+getIsSelected().get(position)+"postion="+position);
        final SalesmanBean salesmanBean=mDatas.get(position);
        //加载头像
        if (!StringUtils.isEmpty(salesmanBean.getHeadUrl())) {
            Glide.with(MyApplication.getInstance()).load(salesmanBean.getHeadUrl()).into(vh.avatar);
        } else {
            Glide.with(MyApplication.getInstance())
                    .load(R.drawable.touxiang)
                    .override(IhomeUtils.dip2px(context,60),IhomeUtils.dip2px(context,60))
                    .centerCrop()
                    .into(vh.avatar);
        }
        //销售员是否在线
        if (salesmanBean.getImei()==null){
            // A null IMEI gives the grey SMS icon, and the SMS listener treats the same case as
            // offline.
            vh.imgSms.setBackgroundResource(R.drawable.jpxs_duanxin_gray);
        }else{
            vh.imgSms.setBackgroundResource(R.drawable.jpxs_duanxin);
        }
        vh.userName.setText(salesmanBean.getName());
        vh.position.setText(salesmanBean.getPosition());
        vh.relativeLayoutImgPhone.setOnClickListener(setPhoneListener(salesmanBean.getMobile()));
        vh.relativeLayout_sms.setOnClickListener(setSmsListener(salesmanBean));
        // The listener is set before setChecked so that, on a recycled row, the write goes to this
        // position's entry rather than to the one the row showed before. setChecked then passes
        // the current value back through it.
        vh.chbChoose.setOnCheckedChangeListener(getCheckedChangeListener(position));
        // Unboxes the map value, so the map must hold an entry for this position.
        vh.chbChoose.setChecked(getIsSelected().get(position));
        return convertView;
    }

    /**
     * 拨打电话的点击监听
     * @param mobile
     * @return
     */
    private View.OnClickListener setPhoneListener(final String mobile) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Builds an ACTION_CALL intent with a tel: URI from the mobile number, which places
              // the call directly instead of opening the dialer.
              Intent phoneIntent =  new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + mobile));
                context.startActivity(phoneIntent);
            }
        };
        return listener;
    }
    /**
     * Each row gets its own listener, bound to its position, that records the new checked state in
     * the shared map.
     */
    private CheckBox.OnCheckedChangeListener getCheckedChangeListener(final int postion){
        CheckBox.OnCheckedChangeListener onCheckedChangeListenr=new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
                Log.i("TAG","isCheck="+postion+isCheck);
                getIsSelected().put(postion,isCheck);
                Log.i("TAG","ssss="+isSelected.get(postion));
            }
        };
        return onCheckedChangeListenr;
    }

    private View.OnClickListener setSmsListener(final SalesmanBean salesmanBean) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no IMEI the salesperson counts as offline, and a toast suggests calling
                // instead.
                if (salesmanBean.getImei()==null){
                    ToastUtil.showToast(context,"该销售员不在线,请电话咨询");
                }else {
                    // When a user is logged in and the salesperson's id equals that user's id, a
                    // toast refuses a chat with oneself. With no user bean the check is skipped.
                    if (MyApplication.getInstance().getUserBean()!=null&&
                            salesmanBean.getId().equals(MyApplication.getInstance().getUserBean().getId())){
                        ToastUtil.showToast(context,"不能和自己聊天");
                    }else {
                        Log.i("TAG", "MarketAdapter sale" + salesmanBean.getId());
                        Intent mIntent = new Intent(context, ChatActivity.class);
                        // userId and groupId both carry the salesperson id with the same prefix;
                        // the name and head URL go along for the chat screen.
                        mIntent.putExtra("userId", "ihome" + salesmanBean.getId())
                                .putExtra("groupId", "ihome" + salesmanBean.getId())
                                .putExtra("userNickname", salesmanBean.getName())
                                .putExtra("salesman_headUrl", salesmanBean.getHeadUrl());
                        context.startActivity(mIntent);
                    }
                }
            }
        };
        return listener;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    static class ViewHolder {
        private ImageView imgSms;
        private TextView userName;
        private TextView position;
        private RelativeLayout relativeLayout_sms;
        private RelativeLayout relativeLayoutImgPhone;
        private ImageView avatar;
        private CheckBox chbChoose;
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }
}
