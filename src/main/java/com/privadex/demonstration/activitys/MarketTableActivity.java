/*
 * Shows a sales-control table of the property's rooms, fetched from the server and filtered by
 * building, unit or sale status through a three-column drop-down menu. Each menu selection records
 * the chosen row index and which column is active, and then sendRequestData posts a new query. The
 * response replaces the rows held in table, which tableAdapter displays. Only the filter of the
 * most recently used column is sent, and picking the first row of any column sends no filter. The
 * list and adapter are created in onCreate before the first request, so the response handler
 * always has them to fill.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privadex.demonstration.R;
import com.privadex.demonstration.adapters.TableAdapter;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.LoupanBean;
import com.privadex.demonstration.bean.LoupanListBean;
import com.privadex.demonstration.db.DictManager;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.widget.MarkertDropDownMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketTableActivity extends Activity {

	private MarkertDropDownMenu mMenu;
	private ListView mList;
	private TextView tvHeaderTitle;
	/**
	 * After a selection other than the first row, exactly one of these three flags is true; all
	 * are false at start and after a first-row selection. sendRequestData checks them in this
	 * order to pick the single filter key.
	 */
	private boolean isDonghao = false;
	private boolean isDianYuan=false;
	private boolean isStatus = false;
	/**
	 * Row positions last chosen in each menu column; each keeps its value when another column is
	 * used but is read only while its own flag is set.
	 */
	private int build_index;
	
	private int unit_index;
	
	private int status_index;
	
	private TableAdapter tableAdapter;
	private ArrayList<TableAdapter.TableRow> table;
	final String[] buildItems = { "全部", "一栋", "二栋", "三栋", "四栋" ,"五栋","六栋","七栋","八栋","九栋","十栋"};
	/**
	 * Parallel to buildItems: the menu shows buildItems, and the request sends the entry at the
	 * same index from this array, so both must keep the same length and order.
	 */
	final String[] arrParse={ "全部", "1栋", "2栋", "3栋", "4栋" ,"5栋","6栋","7栋","8栋","9栋","10栋"};
	final String[] unitItems = { "全部", "一单元", "二单元", "三单元", "四单元" ,"五单元","六单元","七单元","八单元","九单元","十单元"};
	/**
	 * Paired with unitItems by index, in the same way arrParse is paired with buildItems.
	 */
	final String[] unitParse={ "全部", "1单元", "2单元", "3单元", "4单元" ,"5单元","6单元","7单元","8单元","9单元","10单元"};
	final String[] statusItems = { "全部", "在售", "小订", "已售", "大订" };

	final String[] columnTitles = { "序号", "栋号", "单元号", "楼层", "房号", "朝向", "面积", "单价", "总价", "折扣价", "按揭", "状态" };

	final String[] arrText = { "栋号", "单元", "状态"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_table);
		mMenu = (MarkertDropDownMenu) findViewById(R.id.menu);
		tvHeaderTitle = (TextView) findViewById(R.id.tv_header_title);
		tvHeaderTitle.setText("销控表");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Three columns, matching the three arrays added to items and the three titles in arrText;
		// onSelected maps column 0, 1 and 2 to building, unit and status.
		mMenu.setMenuCount(3);
		mMenu.setShowCount(6);
		mMenu.setShowCheck(true);
		mMenu.setMenuTitleTextSize(16);
		mMenu.setMenuTitleTextColor(Color.BLACK);
		mMenu.setCheckIcon(R.drawable.ico_make);
		List<String[]> items = new ArrayList<String[]>();
		items.add(buildItems);
		items.add(unitItems);
		items.add(statusItems);
		mMenu.setMenuItems(items);
		mMenu.setTitleItems(arrText);
		mMenu.setMenuSelectedListener(
                new MarkertDropDownMenu.OnMenuSelectedListener() {
                    @Override
                    public void onSelected(View listview, int RowIndex,int ColumnIndex) {
                        Log.i("TAG", "select "+ColumnIndex+" column and "+RowIndex+" row");
                        // Example: choosing the fourth row of the first column gives ColumnIndex 0
                        // and RowIndex 3, so build_index becomes 3 and isDonghao is the only flag
                        // set. The request then sends arrParse[3] under "build".
                        if(ColumnIndex == 0){
                            isDonghao = true;
                            isDianYuan=false;
                            isStatus = false;
                            build_index = RowIndex;
                        }else if(ColumnIndex ==1){
                            isDonghao = false;
                            isDianYuan=true;
                            isStatus = false;
                            unit_index = RowIndex;
                        }else{
                            isDonghao = false;
                            isDianYuan=false;
                            isStatus = true;
                            status_index = RowIndex;
                        }
                        // The first row of every column is the unfiltered entry; clearing all
                        // flags makes the next request carry only propertyId.
                        if(RowIndex == 0){
                            isDonghao = false;
                            isDianYuan=false;
                            isStatus = false;
                        }
                        sendRequestData();
                    }
                });
		mList = (ListView) findViewById(R.id.lv_list);
		table =  new ArrayList<TableAdapter.TableRow>();
		tableAdapter=new TableAdapter(MarketTableActivity.this, table);
		mList.setAdapter(tableAdapter);

		// Initial load with all flags false, so the rooms of the whole property are requested.
		sendRequestData();
	}
	/**
	 * 获取楼盘销售情况
	 */
    private Response.Listener<LoupanListBean> handleListener=new Response.Listener<LoupanListBean>(){

        @Override
        public void onResponse(LoupanListBean response) {
            // Old rows are removed before new ones are added, so an empty record list leaves the
            // table empty instead of keeping the previous result.
            if(table.size()>0){
                table.clear();
                tableAdapter.notifyDataSetChanged();
            }
            if(response.getRecord_list().size()!=0){
                // Each room's status value goes through DictManager's ROOMSTATUS lookup, and the
                // returned name is what the row stores.
                DictManager dm = DictManager.getInstance(MarketTableActivity.this);
                for (LoupanBean loupan : response.getRecord_list()) {
                    table.add(new TableAdapter.TableRow(loupan.getBuild(), loupan.getUnit(), loupan.getFloor(), loupan.getRoomNo(),
                            dm.getName(loupan.getStatus(), DictManager.Type.ROOMSTATUS)));
                }
                tableAdapter.notifyDataSetChanged();
            }
        }
    };

    private Response.ErrorListener handleErrorListener=new Response.ErrorListener(){

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.i("TAG", "error="+error.getMessage());
        }
    };


    protected boolean needShowEmptyNoData() {
		return true;
	}
    /**
     * Returns the pixel width of str at textSize scaled by the display's scaledDensity; for
     * example, 16 with a scaledDensity of 2 sets the paint to 32 px before measuring.
     */
    public float getTextWidth(Context context, String str, int textSize) {  
        TextPaint FontPaint = new TextPaint();  
        float dimension = this.getResources().getDisplayMetrics().scaledDensity;  
        FontPaint.setTextSize(textSize * dimension);  
        return FontPaint.measureText(str);  
    } 
	private void sendRequestData() {
		String urlPath = "http://cloud.estate-demo.example/app/getLoupanList";
		Map<String, Object> map = new HashMap<String, Object>();
		Log.i("TAG", "build_index=" + build_index);
		if (isDonghao) {
			map.put("build", arrParse[build_index]);
		} else if(isDianYuan){
		    map.put("unit",unitParse[unit_index]);
		}else if (isStatus){
			// Indices 1 to 4 send the same text as statusItems at that index; index 0 never gets
			// here, because selecting it clears isStatus.
			if(status_index == 1){
				map.put("status", "在售");
			}else if(status_index == 2){
				map.put("status", "小订");
			}else if(status_index == 3){
				map.put("status", "已售");
			}else if(status_index == 4){
				map.put("status", "大订");
			}
		}
		// propertyId is sent with every request, with or without a filter.
		map.put("propertyId", MyApplication.PROPERTY_ID);
		GsonRequest<LoupanListBean> request = new GsonRequest<LoupanListBean>(Request.Method.POST, urlPath,
		        LoupanListBean.class, map, handleListener,
                handleErrorListener);
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
	}
}
