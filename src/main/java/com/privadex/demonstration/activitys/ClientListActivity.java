/*
 * Shows the signed-in salesperson's customers as a paged list, with two tabs for private and
 * public customers, three sortable column headers, a search box, pull-to-refresh and load-more on
 * scroll. Every action sets the shared query fields (custType, sortName, sortType, searchStr) and
 * LISTSTATUS, then calls getClientList. getClientList works out the page for the current tab and
 * posts the query. Its response appends to, or replaces, that tab's backing list and copies it
 * into dataList, the list the adapter shows. Returning with RESULT_OK from the detail or
 * new-customer screen clears the query and rebuilds the page.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chatuidemo.adapter.ClientAdapter;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.Client;
import com.privadex.demonstration.bean.MsgBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.ToastUtil;
import com.privadex.demonstration.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户列表
 * 
 */
public class ClientListActivity extends Activity implements View.OnClickListener{
	/**
	 * Used inside the anonymous listeners, where `this` would mean the listener rather than the
	 * activity.
	 */
	private ClientListActivity activity = this;
	private TextView left,right;

	private EditText search;//搜索框
	private TextView mTvFollowTime, mTvLogTime, mTvClientClass;//跟进时间
	private ListView mLvClientList;
	private ClientAdapter adapter;

	/**
	 * Each response clears this and refills it from one of the two backing lists, so a clicked
	 * row's position indexes straight into it.
	 */
	private List<Client> dataList;
	private List<Client> clientPublicList;//公共客户集合
	private List<Client> clientPrivateList;//私有客户集合
	private String id;
	private Bundle savedInstanceState;

	/**
	 * -1 means no direction has been chosen: getClientList leaves sortType out of the request, and
	 * the first toggle in sortOrder turns it into 0.
	 */
	private final int SORTTYPEDEFAULT = -1;
	/**
	 * "1" for the private tab and "2" for the public tab; the tab handlers keep it in step with
	 * isPrivate.
	 */
	private String custType = "1";
	private String sortName = null;//排序字段名
	private int sortType = SORTTYPEDEFAULT;//排序类型（1=ASC，0=DESC，默认DESC）
	private String searchStr = null;//搜索条件
	private boolean isPrivate = true;//默认选中左边“私有客户” 分别对应1与2
	private final int STARTSIZE = 10;//初始页大小
	private final int PAGESIZE = 10;//正常页大小
	private final int STARTPAGE = 1;//页码
	/**
	 * Scratch copy of whichever per-tab counter, privatePage or publicPage, getClientList has just
	 * updated; this is the value that is sent.
	 */
	private int page = STARTPAGE;//当前页
	private int pageSize = STARTSIZE;//当前页大小
	private final int REFRESH = 1;//刷新
	private final int LOADMORE = 2;//加载更多

	private SwipeRefreshLayout refresh;
	private ProgressBar progress;
	/**
	 * Decides whether getClientList restarts the page counter and whether the response clears the
	 * backing list before appending to it.
	 */
	private int LISTSTATUS = REFRESH;//当前列表的状态，初始为刷新
	private int privatePage = STARTPAGE;//“私有客户”列表的页码
	private int publicPage = STARTPAGE;//“公共客户”列表的页码

	private String privateSortName;//“私有客户”列表的排序字段名
	private String publicSortName;//“公共客户”列表的排序字段名

	private final int REQUEST_CLIENT_DETAIL = 0x001;
	private final int REQUEST_CLIENT_NEW = 0x002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView has to run before initData, because initData's first request calls showLoading,
		// which needs the progress bar that initView looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clientlist);
		initTitle();
		initView();
		initData();
	}

	/**
	 * 初始化View
	 * */
	private void initView() {
		search = (EditText) findViewById(R.id.et_search);
		mTvFollowTime = (TextView) findViewById(R.id.followTime);//跟进时间
		mTvLogTime = (TextView) findViewById(R.id.logTime);
		mTvClientClass = (TextView) findViewById(R.id.clientClass);

		//设置按钮事件监听
		mTvFollowTime.setOnClickListener(this);
		mTvLogTime.setOnClickListener(this);
		mTvClientClass.setOnClickListener(this);
		
		//初始化时默认:数字下小于号
		setTextViewCompound(mTvFollowTime, R.drawable.ico_paixu_none);
		setTextViewCompound(mTvLogTime, R.drawable.ico_paixu_none);
		setTextViewCompound(mTvClientClass, R.drawable.ico_paixu_none);

		mLvClientList = (ListView) findViewById(R.id.clientList);
		// Only the private list is created here; clientPublicList is created when the right tab is
		// clicked.
		clientPrivateList = new ArrayList<Client>();//初始化私有客户列表
		
		//adapter
		dataList = new ArrayList<Client>();
		adapter = new ClientAdapter(activity, dataList);
		mLvClientList.setAdapter(adapter);
		
		//释放刷新
		refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
		refresh.setColorSchemeResources(R.color.newLightBlue, R.color.newLightBlue,
				R.color.newLightBlue, R.color.newLightBlue);
		
		refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// The swipe spinner is stopped at once, so the progress bar shown by getClientList
				// is the only loading indicator.
				refresh.setRefreshing(false);
				LISTSTATUS = REFRESH;
				getClientList(sortName, searchStr, sortType);
			}
		});
		
		//客户列表监听
		mLvClientList.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Both values are cached by onScroll so that onScrollStateChanged can test them once
			// scrolling stops.
			private int lastVisiblePosition;
			private int firstVisibleItem;

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when the list has come to rest, is not at the very top, and the
				// last visible row is the last loaded item. For example, with 10 items loaded and
				// last visible position 9, 1 + 9 == 10, so page 2 is requested.
				if (scrollState == SCROLL_STATE_IDLE && firstVisibleItem > 0) {
					if (1 + lastVisiblePosition == 
							(isPrivate?clientPrivateList.size():clientPublicList.size())) {
						// From here on the page size is PAGESIZE, not the initial STARTSIZE; both
						// are 10.
						pageSize = PAGESIZE;
						LISTSTATUS = LOADMORE;
						getClientList(sortName, searchStr, sortType);
					}
				}

			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				this.firstVisibleItem = firstVisibleItem;
				lastVisiblePosition = view.getLastVisiblePosition();
			}
		});
		
		//item点击，查看客户详情
		mLvClientList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View parent, int position,
					long rowId) {//position,在集合中的位置
				// The position indexes dataList, which holds the rows of the tab now showing.
				startActivityForResult(new Intent(activity, ClientDetailActivity.class)
				.putExtra("id", dataList.get(position).getId()),//列表显示的客户
					REQUEST_CLIENT_DETAIL);
			}
		});
		progress = (ProgressBar) findViewById(R.id.progress);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The user id has to be set before the first request, because getClientList sends it as
		// saleId.
		id = MyApplication.getInstance().getUserBean().getId();
		getClientList(sortName, searchStr, sortType);
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.iv_header_action)
		.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(activity, NewClientActivity.class),
						REQUEST_CLIENT_NEW);
			}
		});
		
		//列表左右切换
		left = (TextView) findViewById(R.id.tv_option_left);
		right = (TextView) findViewById(R.id.tv_option_right);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		
		//默认选中“私有客户”
		selectOption(left, isPrivate);//选中项目id = 1
		// Same as !isPrivate: the right tab is the opposite of the left.
		selectOption(right, isPrivate?false:true);//未选中项目id = 2
	}

	/**
	 * 客户列表
	 */
	private void getClientList(String sortName, String search, int sortType) {
		// Each tab keeps its own page counter, so paging in one tab does not move the other.
		showLoading(true);
		//选中的是“私有客户”
		if(isPrivate){
			//当前列表状态为加载更多
			if(LISTSTATUS == LOADMORE){
				// Load-more moves to the next page, e.g. privatePage 1 becomes 2 and page 2 is
				// requested.
				privatePage = privatePage + 1;
				page = privatePage;
			}else{
				//当前列表状态为刷新时，需要充值页码
				privatePage = STARTPAGE;
				page = privatePage;
			}
		}else{
			if(LISTSTATUS == LOADMORE){
				publicPage = publicPage + 1;
				page = publicPage;
			}else{
				publicPage = STARTPAGE;
				page = publicPage;
			}
		}
		String url = "http://cloud.example/app/custList";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("propertyId", MyApplication.PROPERTY_ID);
		map.put("saleId", id);//销售
		map.put("custType", custType);//1=私有客户，2=公共客户

		// The optional filters are added only when set, so an empty search box or no chosen sort
		// sends only the base fields.
		if (!TextUtils.isEmpty(search)) {
			map.put("search", search);//搜索条件
		}
		if (!TextUtils.isEmpty(sortName)) {
			map.put("sortName", sortName);//排序字段名//>客户分级[custGrade]、最后一次跟进日期[lastVisitTime]、创建时间[createTime]
		}
		if (sortType != SORTTYPEDEFAULT) {
			map.put("sortType", sortType);//排序类型（0-DESC或1-ASC，不传为DESC）
		}
		map.put("page", page);//当前页
		map.put("pageSize", pageSize);//pageSize = 10
		// Records which tab this request was made for, so its callbacks can be checked against the
		// tab shown when the reply arrives.
		final boolean forPrivate = isPrivate;//请求的是哪个列表
		GsonRequest<ClientBean> request = new GsonRequest<ClientBean>(
				Request.Method.POST, url, ClientBean.class, map,
				new Response.Listener<ClientBean>() {
					public void onResponse(ClientBean response) {
						if(forPrivate != isPrivate){
							return;//已切换到另一个列表，切回时会重新加载
						}
						// dataList is rebuilt from scratch; the backing list carries the pages
						// loaded so far.
						dataList.clear();
						//私有客户与公共客户分别存入集合
						if(isPrivate){
							// LISTSTATUS is read when the reply arrives, not when the request was
							// sent. REFRESH replaces the list, and LOADMORE appends the new page
							// to the earlier ones.
							if(LISTSTATUS == REFRESH){
								clientPrivateList.clear();//刷新时之前的不需要，直接清空，填充新数据
							}
							// A null or empty custs leaves the backing list as it is, so an empty
							// last page adds nothing.
							if(response.getCusts() != null && response.getCusts().size() > 0){
								clientPrivateList.addAll(response.getCusts());
							}
							dataList.addAll(clientPrivateList);
						}else{
							if(LISTSTATUS == REFRESH){
								clientPublicList.clear();
							}
							if(response.getCusts() != null && response.getCusts().size() > 0){
								clientPublicList.addAll(response.getCusts());
							}
							dataList.addAll(clientPublicList);
						}
						adapter.notifyDataSetChanged();
						showLoading(false);
					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						// Winds back the counter that load-more raised, so the next scroll to the
						// bottom asks for the same page again; e.g. a failed page 3 leaves the
						// counter at 2.
						if(LISTSTATUS == LOADMORE){//这一页没有加载到，下次加载更多时再加载它
							if(forPrivate) privatePage--; else publicPage--;
						}
						showLoading(false);
						ToastUtil.showToast(activity, "加载失败");
					}
				});
		VolleySingleton.getInstance(this).addToRequestQueue(request);
	}


	/**
	 * 设置，两个按钮的选中状态
	 */
	private void selectOption(TextView tv, boolean select){
		// Sets both the color and the selected state, so the text color and any state-based
		// background agree.
		if(select){
			tv.setTextColor(getResources()
					.getColor(R.color.newHeadTitleBlue));
		}else{
			tv.setTextColor(getResources()
					.getColor(R.color.white));
		}
		tv.setSelected(select);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		//客户等级
		case R.id.clientClass:
			// The field name is sent as sortName; only the tab decides which per-tab name is also
			// recorded.
			if(isPrivate){
				sortName = privateSortName = "custGrade";
			}else{
				sortName = publicSortName = "custGrade";
			}
			// One sortType is shared by all three headers, so clicking any header flips the
			// current direction. The other two icons are reset to the neutral one.
			sortOrder(mTvClientClass, sortType);
			setTextViewCompound(mTvLogTime, R.drawable.ico_paixu_none);
			setTextViewCompound(mTvFollowTime, R.drawable.ico_paixu_none);
			// A new order needs page 1 again, not an appended page.
			LISTSTATUS = REFRESH;
			getClientList(sortName, searchStr, sortType);
			break;
		
		//私有客户-左边选项
		case R.id.tv_option_left:
			// Switching to the private tab shows the new-customer button. A new empty list drops
			// the pages loaded earlier, and then page 1 is fetched.
			isPrivate = true;
			custType = "1";
			selectOption(left, isPrivate);//左边选中
			selectOption(right, isPrivate?false:true);//右边不被选中
			findViewById(R.id.iv_header_action).setVisibility(View.VISIBLE);
			clientPrivateList = new ArrayList<Client>();
			LISTSTATUS = REFRESH;
			getClientList(sortName, searchStr, sortType);
			adapter.notifyDataSetChanged();
			break;
		
		//公共客户
		case R.id.tv_option_right:
			// On the public tab the new-customer button is hidden.
			isPrivate = false;
			custType = "2";
			selectOption(left, isPrivate);//左边不被选中
			selectOption(right, !isPrivate?true:false);//右边选中
			findViewById(R.id.iv_header_action).setVisibility(View.GONE);
			// The public list object is created here, before the request whose reply fills it.
			clientPublicList = new ArrayList<Client>();
			LISTSTATUS = REFRESH;
			getClientList(sortName, searchStr, sortType);
			adapter.notifyDataSetChanged();
			break;
		
		//跟进时间
		case R.id.followTime:
			if(isPrivate){
				sortName = privateSortName = "lastVisitTime";
			}else{
				sortName = publicSortName = "lastVisitTime";
			}
			sortOrder(mTvFollowTime, sortType);
			setTextViewCompound(mTvLogTime, R.drawable.ico_paixu_none);
			setTextViewCompound(mTvClientClass, R.drawable.ico_paixu_none);
			LISTSTATUS = REFRESH;
			getClientList(sortName, searchStr, sortType);
			break;
		
		//录入时间
		case R.id.logTime:
			if(isPrivate){
				sortName = privateSortName = "createTime";
			}else{
				sortName = publicSortName = "createTime";
			}
			sortOrder(mTvLogTime, sortType);
			setTextViewCompound(mTvFollowTime, R.drawable.ico_paixu_none);
			setTextViewCompound(mTvClientClass, R.drawable.ico_paixu_none);
			LISTSTATUS = REFRESH;
			getClientList(sortName, searchStr, sortType);
			break;
		default:
			break;
		}
	}

	/** 时间排序 */
	private void sortOrder(TextView tv, int sortType){
		// Toggles between 0 and 1, and -1 counts as "not 0": -1 becomes 0 (down icon), 0 becomes 1
		// (up icon), and 1 becomes 0.
		this.sortType = sortType == 0? 1 : 0;
		if(this.sortType == 0){
			setTextViewCompound(tv, R.drawable.ico_paixu_down);
		}else if(this.sortType == 1){
			setTextViewCompound(tv, R.drawable.ico_paixu_up);
		}else{
			setTextViewCompound(tv, R.drawable.ico_paixu_none);
		}
	}

	/**
	 * @param tv textview
	 * @param resId 排序图标id
	 * 
	 */
	private void setTextViewCompound(TextView tv, int resId){

		// Sizes the icon from the text: a quarter of the text size goes to Utils.dpToPx for the
		// width and a third for the height. The icon is placed on the right of the text.
		Drawable drawable = getResources().getDrawable(resId);
		drawable.setBounds(0, 0, Utils.dpToPx(this, tv.getTextSize() / 4), Utils.dpToPx(this, tv.getTextSize() / 3));
		// A negative padding, half the text size, pulls the icon toward the text.
		tv.setCompoundDrawablePadding(Utils.dpToPx(this, -tv.getTextSize() / 2));//时间与图标之间的间距
		tv.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * 清空查询条件
	 */
	private void cleanParams(){
		//全部重新加载
		LISTSTATUS = REFRESH;
		//清空查询条件
		searchStr = null;
		// Clears the sort and search query but not the header icons.
		sortName = null;
		sortType = SORTTYPEDEFAULT;
	}
	
	/**
	 * 搜索
	 */
	public void search(View view) {
		// A search drops any sort, so results come back in the server's default order.
		cleanParams();
		// If the box is empty, searchStr is empty and getClientList leaves out the search
		// parameter, which returns the unfiltered list.
		searchStr = search.getText().toString();
		getClientList(sortName, searchStr, sortType);
	}
	
	private void showLoading(boolean b) {
		if (b) {
			progress.setVisibility(View.VISIBLE);
		} else {
			progress.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code leaves the list and query as they are.
		if (resultCode == RESULT_OK) {
			cleanParams();
			switch (requestCode) {
			//客户详情
			case REQUEST_CLIENT_DETAIL:
				// Running onCreate again inflates the layout, rebuilds the adapter and private
				// list, and fetches page 1. isPrivate and custType keep their values, so the same
				// tab is reloaded.
				onCreate(savedInstanceState);//重新加载页面
				break;
			//新增客户
			case REQUEST_CLIENT_NEW:
				onCreate(savedInstanceState);
				break;
			default:
				break;
			}
		}
	}
	
	/** 客户列表网络请求bean */
	class ClientBean extends MsgBean{
		//Bean
		List<Client> custs;
		//setter and getter
		public List<Client> getCusts() {
			// May be null when the reply has no custs; the response listener checks for this.
			return custs;
		}
		public void setCusts(List<Client> custs) {
			this.custs = custs;
		}
	}
}
