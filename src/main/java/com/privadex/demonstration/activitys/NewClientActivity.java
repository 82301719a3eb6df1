/*
 * Builds a form screen that either creates a customer record or edits an existing one, depending
 * on whether the launching intent carries a serialized "client" extra. onCreate fixes the mode,
 * then runs initTitle, initView and initData in that order. initData prefills the form when
 * editing and loads six dictionary lists into parallel Dict lists and name arrays. Clicks, radio
 * groups and bottom popup lists then store chosen codes in fields, and saveClient posts them all
 * through the Volley queue, finishing with RESULT_OK on success.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.adapters.PopupWindowAdapter;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.Client;
import com.privadex.demonstration.bean.Dict;
import com.privadex.demonstration.bean.UserBean;
import com.privadex.demonstration.db.DictManager;
import com.privadex.demonstration.db.DictManager.Type;
import com.privadex.demonstration.http.CustomStringRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 新增/编辑客户
 * 
 */
public class NewClientActivity extends FragmentActivity implements
		OnCheckedChangeListener, OnClickListener {

	private RadioGroup mRgUsage; // 购房目的
	private RadioGroup mRgClientClass; // 客户等级
	private RadioGroup mRgIntention; // 意向阶段
	private TextView mTvMore; // 更多选填
	private EditText mEtName;
	private EditText mEtTel;
	private RelativeLayout mRlSource;
	private RelativeLayout mRlArea;
	private RelativeLayout mRlPrice;
	private RelativeLayout mRlUsage;
	private RelativeLayout mRlHuxing;
	private TextView mSource;
	private TextView mArea;
	private TextView mPrice;
	private TextView mUsage;
	private TextView mHuxing;
	private EditText mMemo;
	private TextView mTvMale;
	private TextView mTvFemale;
	/**
	 * Set once in onCreate from whether the client extra is null; it picks the title, whether
	 * fillView runs, and which endpoint saveClient uses and whether it sends an id.
	 */
	private boolean isAddingNew = true;// 是否是新增客户,false则是修改客户
	private LinearLayout clientDetail; // 更多客户信息
	private TextView mTvBirthDay; // 生日
	private RelativeLayout mRlJob; // 职业
	private TextView mJob; //职业
	private TextView tvYes; // 已婚
	private TextView tvNo; // 未婚
	private EditText mEtArea; // 关注小区
	private EditText mEtImpression; // 客户印象

	/**
	 * Kept so anonymous listeners can pass the activity as a Context, where this would mean the
	 * listener itself.
	 */
	private NewClientActivity activity = this;
	/**
	 * Replaced on every popup call, so the item listeners always dismiss the most recently shown
	 * window.
	 */
	private PopupWindow mPopupWindow;
	private ListView lv_instalment;
	private PopupWindowAdapter myAdapter;
	private Client client;

	private ProgressBar progress;
	
	/**
	 * Starts at "0" to match tvNo being preselected in initView; fillView keeps it when the
	 * client's value is null.
	 */
	private String isMarried="0"; //是否已婚 0未婚 1已婚
	/**
	 * Starts at "1" to match the male chip preselected in initView.
	 */
	private String gender = "1"; //性别 1男 2女
	/**
	 * Birthday in epoch milliseconds; for a new client it stays 0 unless a date is picked, and it
	 * is sent as is.
	 */
	private long birthday;
	private String area;
	private String impression;
	private String memo;
	
	private String source;
	/**
	 * Each list is paired with the array below it: index i of sourceStrs holds the display name of
	 * sourceList.get(i), so a popup position indexes both.
	 */
	private List<Dict> sourceList;
	private String[] sourceStrs;
	
	private List<Dict> areaList;
	private String[] areaStrs;
	private List<Dict> priceList;
	private String[] priceStrs;
	private List<Dict> usageList;
	private String[] usageStrs;
	private List<Dict> huxingList;
	private String[] huxingStrs;
	private List<Dict> jobList;
	private String[] jobStrs;

	/**
	 * These hold dictionary codes from getDcValue, not the display names shown in the matching
	 * TextViews.
	 */
	private String iArea;
	private String iPrice;
	private String iUsage;
	private String iHuxing;
	
	/**
	 * Stay null until a radio button is checked, either by the user or by fillView, and are sent
	 * as null in that case.
	 */
	private String clientClass;
	private String custStage;
	private String usage;
	private String job;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_client);
		// A null extra means a new client; otherwise the Serializable Client supplies the values
		// to edit and, on save, the id.
		client = (Client) getIntent().getSerializableExtra("client");
		if (client == null) {
			isAddingNew = true;
		} else {
			isAddingNew = false;
		}
		// Order matters: initTitle reads isAddingNew, and initView must bind the views and radio
		// listeners before initData's fillView writes into them.
		initTitle();
		initView();
		initData();
	}

	private void initData() {
		// An optional "tel" extra prefills the phone; when editing, fillView runs next and
		// overwrites it with the client's mobile.
		String tel = getIntent().getStringExtra("tel");
		if (tel != null) {
			mEtTel.setText(tel);
		}
		if (!isAddingNew) {
			// Runs before the dictionary arrays below are loaded; fillView resolves display names
			// through DictManager.getName instead of these arrays.
			fillView(client);
		}
		Dict dict;
		DictManager dm = DictManager.getInstance(this);
		//获取客户来源
		sourceList = dm.getNames(Type.CUSTSOURCE);
		// Each array is sized to its list and filled with getDcName in list order; the same
		// pattern repeats for every dictionary type below.
		sourceStrs = new String[sourceList.size()];
		for(int i = 0;i<sourceList.size();i++){
			dict = sourceList.get(i);
			sourceStrs[i] = dict.getDcName();
		}
		//获取客户意向区域
		areaList = dm.getNames(Type.INTENTAREA);
		areaStrs = new String[areaList.size()];
		for(int i=0;i<areaList.size();i++){
			dict = areaList.get(i);
			areaStrs[i] = dict.getDcName();
		}
		//获取客户价格
		priceList = dm.getNames(Type.INTENTPRICE);
		priceStrs = new String[priceList.size()];
		for(int i=0;i<priceList.size();i++){
			dict = priceList.get(i);
			priceStrs[i] = dict.getDcName();
		}
		//获取客户用途
		usageList = dm.getNames(Type.INTENTUSE);
		usageStrs = new String[usageList.size()];
		for(int i=0;i<usageList.size();i++){
			dict = usageList.get(i);
			usageStrs[i] = dict.getDcName();
		}
		//获取客户户型要求
		huxingList = dm.getNames(Type.INTENTLAYOUT);
		huxingStrs = new String[huxingList.size()];
		for(int i=0;i<huxingList.size();i++){
			dict = huxingList.get(i);
			huxingStrs[i] = dict.getDcName();
		}
		//获取客户职业
		jobList = dm.getNames(Type.CUSTJOB);
		jobStrs = new String[jobList.size()];
		for(int i=0;i<jobList.size();i++){
			dict = jobList.get(i);
			jobStrs[i] = dict.getDcName();
		}
	}	

	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.title);
		if (isAddingNew) {
			title.setText("新增客户");
		} else {
			title.setText("编辑客户");
		}
		// The back arrow returns RESULT_OK without saving, just as onBackPressed does.
		findViewById(R.id.back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						setResult(Activity.RESULT_OK);
						finish();
					}
				});
	}

	private void initView() {
		mRgUsage = (RadioGroup) findViewById(R.id.usage);
		mRgClientClass = (RadioGroup) findViewById(R.id.clientClass);
		mRgUsage.setOnCheckedChangeListener(this);
		mRgClientClass.setOnCheckedChangeListener(this);

		mRgIntention = (RadioGroup) findViewById(R.id.intention);
		mRgIntention.setOnCheckedChangeListener(this);

		mTvMore = (TextView) findViewById(R.id.moreDetail);
		mTvMore.setOnClickListener(this);
		
		mEtName = (EditText) findViewById(R.id.name);
		mEtTel = (EditText) findViewById(R.id.tel);

		mRlSource = (RelativeLayout) findViewById(R.id.source);
		mRlSource.setOnClickListener(this);

		mRlArea = (RelativeLayout) findViewById(R.id.intentArea);
		mRlArea.setOnClickListener(this);

		mRlPrice = (RelativeLayout) findViewById(R.id.intentPrice);
		mRlPrice.setOnClickListener(this);

		mRlUsage = (RelativeLayout) findViewById(R.id.intentUsage);
		mRlUsage.setOnClickListener(this);

		mRlHuxing = (RelativeLayout) findViewById(R.id.intentHuxing);
		mRlHuxing.setOnClickListener(this);

		mSource = (TextView) findViewById(R.id.tvSource);
		mArea = (TextView) findViewById(R.id.tvIntentArea);
		mPrice = (TextView) findViewById(R.id.tvIntentPrice);
		mUsage = (TextView) findViewById(R.id.tvIntentUsage);
		mHuxing = (TextView) findViewById(R.id.tvIntentHuxing);
		
		mMemo = (EditText) findViewById(R.id.memo);
		
		mTvMale = (TextView) findViewById(R.id.male);
		mTvMale.setOnClickListener(this);
		
		mTvFemale = (TextView) findViewById(R.id.female);
		mTvFemale.setOnClickListener(this);
		// Male is preselected with white text and female greyed, matching the default gender "1";
		// selected chips use white, unselected ones newGrey.
		mTvMale.setSelected(true);
		mTvFemale.setSelected(false);
		mTvMale.setTextColor(getResources().getColor(R.color.white));
		mTvFemale.setTextColor(getResources().getColor(R.color.newGrey));
		// This row toggles the clientDetail section in onClick.
		findViewById(R.id.rlMoreDetail).setOnClickListener(this); //更多客户信息
		clientDetail = (LinearLayout) findViewById(R.id.clientDetail);
		mTvBirthDay = (TextView) findViewById(R.id.birthday);
		mTvBirthDay.setOnClickListener(this);
		mRlJob = (RelativeLayout) findViewById(R.id.job);
		mRlJob.setOnClickListener(this);
		mJob = (TextView) findViewById(R.id.tvJob);
		tvYes = (TextView) findViewById(R.id.yes);
		tvYes.setOnClickListener(this);
		// Unmarried is preselected, matching the default isMarried "0".
		tvYes.setSelected(false);
		tvNo = (TextView) findViewById(R.id.no);
		tvNo.setSelected(true);
		tvNo.setOnClickListener(this);
		tvNo.setTextColor(getResources().getColor(R.color.white));
		tvYes.setTextColor(getResources().getColor(R.color.newGrey));
		mEtArea = (EditText) findViewById(R.id.area);
		mEtImpression = (EditText) findViewById(R.id.impression);
		progress = (ProgressBar) findViewById(R.id.progress);
	}

	/** 填写之前录入的数据 **/
	private void fillView(Client client) {
		DictManager dm = DictManager.getInstance(this);
		
		//新增 客户详情
		gender = client.getSex();
		job = client.getJob();
		area = client.getCustArea();
		if(client.getIsMarried() != null){
			isMarried = client.getIsMarried();
		}
		birthday = client.getBirthday();
		impression = client.getCustImpression();
		memo = client.getRemark();
		// This pattern zero-pads, so 3 May 1990 shows as 1990年05月03日, whereas the date picker path
		// writes 1990年5月3日.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		mTvBirthDay.setText(format.format(new Date(birthday)));
		mEtArea.setText(area);
		// getName maps the stored job code to its dictionary display name.
		mJob.setText(dm.getName(client.getJob(), Type.CUSTJOB));
		if(gender!=null){
			// Only "1" selects male; any other non-null value shows female but keeps the client's
			// value in gender.
			if(gender.equals("1")){
				mTvMale.setSelected(true);
				mTvFemale.setSelected(false);
				mTvMale.setTextColor(getResources().getColor(R.color.white));
				mTvFemale.setTextColor(getResources().getColor(R.color.newGrey));
			}else{
				mTvMale.setSelected(false);
				mTvFemale.setSelected(true);
				mTvMale.setTextColor(getResources().getColor(R.color.newGrey));
				mTvFemale.setTextColor(getResources().getColor(R.color.white));
			}
		}else{
			// A null gender falls back to "1", matching the male chip that initView already
			// selected.
			gender = "1";
		}
		if(isMarried!=null){
			// Only "1" shows married; any other value shows unmarried.
			if(isMarried.equals("1")){
				tvYes.setSelected(true);
				tvNo.setSelected(false);
				tvYes.setTextColor(getResources().getColor(R.color.white));
				tvNo.setTextColor(getResources().getColor(R.color.newGrey));
			}else{
				tvYes.setSelected(false);
				tvNo.setSelected(true);
				tvYes.setTextColor(getResources().getColor(R.color.newGrey));
				tvNo.setTextColor(getResources().getColor(R.color.white));	
			}
		}
		mEtImpression.setText(impression);
		
		
		
		// check() fires onCheckedChanged, which is what sets usage, clientClass and custStage in
		// edit mode; fillView never assigns those fields directly. "1" checks invest, and any
		// other non-null value checks live.
		if(client.getCustPurpose()!=null){
			if(client.getCustPurpose().equals("1")){
				mRgUsage.check(R.id.invest);
			}else{
				mRgUsage.check(R.id.live);
			}
		}
		// "1" maps to A and "2" to B; any other non-null grade checks C.
		if(client.getCustGrade()!=null){
			if(client.getCustGrade().equals("1")){
				mRgClientClass.check(R.id.classA);
			}else if(client.getCustGrade().equals("2")){
				mRgClientClass.check(R.id.classB);
			}else{
				mRgClientClass.check(R.id.classC);
			}
		}
		// Only "1", "2" and "3" are mapped; any other value leaves the group unchecked and
		// custStage null.
		if(client.getCustStage()!=null){
			if(client.getCustStage().equals("1")){
				mRgIntention.check(R.id.intend); //意向
			}else if(client.getCustStage().equals("2")){
				mRgIntention.check(R.id.notIntend); //无意向
			}else if(client.getCustStage().equals("3")){
				mRgIntention.check(R.id.hold); //暂缓
			}
		}
		
		mEtName.setText(client.getName());
		mEtTel.setText(client.getMobile());
		
		// The raw code is kept for saving, and its dictionary name is shown.
		source = client.getCustSource();
		mSource.setText(dm.getName(source,Type.CUSTSOURCE));
		
		iArea = client.getIntentArea();
		mArea.setText(dm.getName(iArea, Type.INTENTAREA));
		
		iPrice = client.getIntentPrice();
		mPrice.setText(dm.getName(iPrice, Type.INTENTPRICE));
		
		iUsage = client.getIntentUse();
		mUsage.setText(dm.getName(iUsage, Type.INTENTUSE));
		
		
		iHuxing = client.getIntentLayout();
		mHuxing.setText(dm.getName(iHuxing, Type.INTENTLAYOUT));
		
		// A null remark is shown as an empty field.
		mMemo.setText(client.getRemark() == null ? "" : client.getRemark());
	}

	//客户等级、购买用途、意向阶段选择
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getId()) {
		case R.id.clientClass: //客户等级
			// The grade code comes from the button's label: "A 级" gives "1", "B 级" gives "2", and
			// any other label gives "3", so changing a label changes the code that is sent.
			RadioButton rb1 = (RadioButton) findViewById(checkedId);
			if(rb1.getText().toString().equals("A 级")){
				clientClass = "1";
			}else if(rb1.getText().toString().equals("B 级")){
				clientClass = "2";
			}else{
				clientClass = "3";
			}
			break;
		case R.id.usage: //购买用途
			// The label "投资" gives "1", and any other label gives "2".
			RadioButton rb2 = (RadioButton) findViewById(checkedId);
			if(rb2.getText().toString().equals("投资")){
				usage = "1";
			}else{
				usage = "2";
			}		
			break;
		case R.id.intention: //意向阶段
			RadioButton rb = (RadioButton) findViewById(checkedId);
			// Intention is mapped by view id rather than label; an unknown id leaves custStage
			// unchanged.
			switch (checkedId) {
			case R.id.intend:
				custStage = "1";
				break;
			case R.id.notIntend:
				custStage = "2";
				break;
			case R.id.hold:
				custStage = "3";
				break;
			default:
				break;
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		String[] options;
		OnItemClickListener listener;
		switch (v.getId()) {
		case R.id.birthday: //客户生日
			// The picker opens on today's date, not on any stored birthday.
			Calendar calender = Calendar.getInstance();
			// onDateSet is left empty; the result is read from the picker in the positive button
			// handler instead.
			final DatePickerDialog dpd = new DatePickerDialog(activity, new
					DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						
					}
				}, calender.get(calender.YEAR), calender.get(calender.MONTH), calender.get(calender.DAY_OF_MONTH));
				dpd.setButton(DatePickerDialog.BUTTON_POSITIVE, "确定" , new DatePickerDialog.OnClickListener(){
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DatePicker dp = dpd.getDatePicker();
						dialog.dismiss();
						// getMonth is zero-based, so picking 3 May 1990 gives month 4, and this
						// line shows 1990年5月3日.
						mTvBirthDay.setText(dp.getYear() + "年" + (dp.getMonth()+1) + "月" + dp.getDayOfMonth() +"日");
						// Builds local midnight of the picked date; the 3 May 1990 example becomes
						// the millisecond value for 1990-05-03 00:00 in the device time zone.
						birthday = new GregorianCalendar(dp.getYear(), dp.getMonth(), dp.getDayOfMonth()).getTimeInMillis(); // 日历模式的选择器没有CalendarView
						Log.i("TAG","//// "+birthday);
						
					}});
				dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消" , new DatePickerDialog.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}});
				
				dpd.show();
			break;
		case R.id.job: //客户职业
			// The popup shows jobStrs, and the chosen position indexes jobList for the code,
			// relying on both sharing one order.
			options = jobStrs;
			OnItemClickListener listener3 = new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mJob.setText(jobStrs[position]);
					// The view shows the name while job keeps the dictionary code that is sent.
					job = jobList.get(position).getDcValue();
					mPopupWindow.dismiss();
				}
			};
			popup(mRlJob, options, listener3);
			break;
		case R.id.source:
			options = sourceStrs;
			OnItemClickListener listener2 = new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mSource.setText(sourceStrs[position]);
					// source gets the code, which fillView later turns back into a name with
					// getName.
					source = sourceList.get(position).getDcValue();
					mPopupWindow.dismiss();
				}
			};
			popup(mRlSource, options, listener2);
			break;
		case R.id.yes:
			tvYes.setSelected(true);
			tvNo.setSelected(false);
			tvYes.setTextColor(getResources().getColor(R.color.white));
			tvNo.setTextColor(getResources().getColor(R.color.newGrey));
			// Marital status is coded "1" married and "0" unmarried, the same codes fillView
			// reads.
			isMarried="1";
			break;
		case R.id.no:
			tvYes.setSelected(false);
			tvNo.setSelected(true);
			tvYes.setTextColor(getResources().getColor(R.color.newGrey));
			tvNo.setTextColor(getResources().getColor(R.color.white));
			isMarried="0";
			break;
		case R.id.intentArea:
			options = areaStrs;
			listener = new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mArea.setText(areaStrs[position]);
					// The intent selections below follow the same pattern: show the name, store
					// the code, close the popup.
					iArea = areaList.get(position).getDcValue();
					mPopupWindow.dismiss();
				}
			};
			popup(mRlArea, options, listener);
			break;
		case R.id.intentPrice:
			options = priceStrs;
			listener = new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mPrice.setText(priceStrs[position]);
					iPrice = priceList.get(position).getDcValue();
					mPopupWindow.dismiss();
				}
			};
			popup(mRlPrice, options, listener);
			break;
		case R.id.intentUsage:
			options = usageStrs;
			listener = new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mUsage.setText(usageStrs[position]);
					iUsage = usageList.get(position).getDcValue();
					mPopupWindow.dismiss();
				}
			};
			popup(mRlArea, options, listener);
			break;
		case R.id.intentHuxing:
			options = huxingStrs;
			listener = new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mHuxing.setText(huxingStrs[position]);
					iHuxing = huxingList.get(position).getDcValue();
					mPopupWindow.dismiss();
				}
			};
			popup(mRlArea, options, listener);
			break;
		case R.id.rlMoreDetail: //编辑更多客户详情
			// Toggles the optional detail section and swaps the jiajian icon between ico_jia and
			// ico_jian to match.
			if (clientDetail.getVisibility() == View.VISIBLE) {
				clientDetail.setVisibility(View.GONE);
				((ImageView)findViewById(R.id.jiajian)).setImageResource(R.drawable.ico_jia);
			} else {
				clientDetail.setVisibility(View.VISIBLE);
				((ImageView)findViewById(R.id.jiajian)).setImageResource(R.drawable.ico_jian);
			}
			break;
		case R.id.male: //客户性别
			mTvMale.setSelected(true);
			mTvFemale.setSelected(false);
			mTvMale.setTextColor(getResources().getColor(R.color.white));
			mTvFemale.setTextColor(getResources().getColor(R.color.newGrey));
			// Gender is coded "1" male and "2" female; fillView treats any value other than "1" as
			// female.
			gender = "1";
			break;
		case R.id.female: //客户性别
			mTvMale.setSelected(false);
			mTvFemale.setSelected(true);
			mTvMale.setTextColor(getResources().getColor(R.color.newGrey));
			mTvFemale.setTextColor(getResources().getColor(R.color.white));
			gender = "2";
			break;

		}
	}

	// 选项列表弹窗
	private void popup(View parent,String[] dataList, OnItemClickListener onItemClickListener) {
		// Builds a new window on every call instead of reusing one, and reassigns mPopupWindow so
		// the item listeners close this one.
		mPopupWindow = new PopupWindow(activity);
		View view = getLayoutInflater().inflate(R.layout.popup_instalment, null);
		lv_instalment = (ListView) view.findViewById(R.id.lv_instalment);
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// A background, focusable and outside-touchable together let taps outside the list close
		// the window.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setContentView(view);
		// Tapping the container around the list also closes the popup.
		RelativeLayout popup_container = (RelativeLayout) view.findViewById(R.id.popup_container);

		popup_container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				lv_instalment.clearAnimation();
			}
		});
		// The adapter shows dataList in order, so the position passed to the item listener indexes
		// the same array and its parallel Dict list.
		myAdapter = new PopupWindowAdapter(activity,dataList);
		lv_instalment.setAdapter(myAdapter);
		lv_instalment.setOnItemClickListener(onItemClickListener);
		// With showAtLocation and Gravity.BOTTOM the window sits at the bottom of the screen at
		// offset 0,0; the parent view only supplies the window token.
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Takes a View so it can act as a click handler; it gathers the form, checks the required
	 * fields and sends the request.
	 */
	public void saveClient(View view) {
		// 客户姓名
		String name = mEtName.getText().toString();
		// 手机号码
		String tel = mEtTel.getText().toString();

		// 新增 客户信息
		area = ((EditText)findViewById(R.id.area)).getText().toString();
		// These text fields are reread here, so edits made since fillView are what gets sent.
		impression = mEtImpression.getText().toString();
		memo = mMemo.getText().toString();
		
		// Only name and phone are checked, using TextUtils.isEmpty; every other value may be null
		// or empty and is sent unchanged.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(tel)) {
			// The progress bar stays visible until either response listener hides it.
			showLoading(true);
			// The logged-in salesperson's id and name come from the application-wide UserBean.
			final UserBean user = MyApplication.getInstance().getUserBean();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("name", name);
			params.put("mobile", tel);
			params.put("propertyId", MyApplication.PROPERTY_ID);
			params.put("saleId",user.getId());
			params.put("saleName", user.getName());
			params.put("custType", "1");
			params.put("custGrade", clientClass);
			params.put("custPurpose", usage);
			params.put("custStage", custStage);
			params.put("sex", gender);
			params.put("age", null);
			params.put("job", job);
			// Sent as milliseconds, so 0 when no birthday was picked for a new client.
			params.put("birthday", birthday);
			params.put("custArea", area);
			params.put("isMarried", isMarried);
			params.put("custImpression", impression);
			params.put("custSource", source);
			params.put("custStatus", null);
			params.put("intentArea", iArea);
			params.put("intentPrice", iPrice);
			params.put("intentRegion", null);
			params.put("intentUse", iUsage);
			params.put("intentLayout", iHuxing);
			params.put("intentFloor", null);
			params.put("intentFace",null);
			params.put("remark", memo);
			String url;
			// Creation and update go to different endpoints; only the update adds the client's id.
			if (isAddingNew) {
				url = "https://cloud.sales-app.example/app/cust";
			} else {//修改客户
				url = "https://cloud.sales-app.example/app/custUpdate";
				params.put("id", client.getId());
			}
			CustomStringRequest request = new CustomStringRequest(Method.POST,url,
					params,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							showLoading(false);
							ToastUtil.showToast(activity, "提交成功");
							setResult(RESULT_OK);
							finish();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							showLoading(false);
							ToastUtil.showToast(activity, "提交失败");
						}
					});
			// The request runs asynchronously; this method returns before either listener runs.
			VolleySingleton.getInstance(activity).addToRequestQueue(request);
		} else {
			ToastUtil.showToast(activity, "姓名与电话为必填项");
		}
	}

	private void showLoading(boolean b) {
		if (b) {
			progress.setVisibility(View.VISIBLE);
		} else {
			progress.setVisibility(View.GONE);
		}
	}

	/**
	 * Like the back arrow, leaving returns RESULT_OK whether or not anything was saved.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}
}
