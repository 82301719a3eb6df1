/*
 * Shows the detail screen for one seller. The seller id and name arrive as intent extras: the name
 * fills the header title, and the id is sent in a POST to the seller-detail endpoint on the shared
 * Volley queue. The success listener stores the returned seller and only then builds the views, so
 * initView and the phone popup rely on that callback having run. The first image URL fills the top
 * picture, and the remaining URLs become tappable thumbnails that open the gallery. Tapping the
 * phone row opens a popup at the bottom of the screen that places the call.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privadex.demonstration.R;
import com.privadex.demonstration.bean.SellerBean;
import com.privadex.demonstration.bean.SellerListBean;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.DialogHelper;
import com.privadex.demonstration.utils.IhomeUtils;
import com.privadex.demonstration.utils.StringUtils;
import com.privadex.demonstration.utils.ToastUtil;
import com.privadex.demonstration.widget.WaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SellerActivity extends Activity {
	private ImageView iv_seller;
	private String id;
	private String name;
	private WaitDialog waitDialog;
	/**
	 * Starts as an empty bean and is replaced by the response's seller before initView reads it,
	 * so the views never bind this empty instance.
	 */
	private SellerBean seller;
	private TextView tv_tel;
	private PopupWindow popup;
	private LinearLayout ll_popoup;
	/**
	 * The full URL list, index 0 included, is handed to the gallery so that thumbnail positions
	 * line up with gallery indexes.
	 */
	private ArrayList<String> images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller);
		// Both extras are null when the caller omits them; id is posted as is and name becomes the
		// title.
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		waitDialog = DialogHelper.getWaitDialog(this, "正获取商家列表...");
		seller = new SellerBean();
		initHeader();
		getData();
	}

	private void initHeader() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_header_title);
		tv_title.setText(name);
	}

	/**
	 * The map becomes the POST parameters, and the GsonRequest parses the reply into a
	 * SellerListBean. Exactly one of the two listeners below is called for each request.
	 */
	private void getData() {
		String url = "http://api.example/app/getSellerDetail";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		GsonRequest<SellerListBean> gRequset = new GsonRequest<SellerListBean>(
				Method.POST, url, SellerListBean.class, map, getListener(),
				getErrorListener());
		VolleySingleton.getInstance(this).addToRequestQueue(gRequset);
	}

	public Response.ErrorListener getErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("TAG", "onErrorResponse=" + error.getMessage());
				ToastUtil.showToast(SellerActivity.this, "获取商家列表失败，请稍后再试");
				// The dialog may never have been shown, so it is dismissed only when it is
				// currently visible.
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
			}
		};
	}

	public Response.Listener<SellerListBean> getListener() {
		return new Response.Listener<SellerListBean>() {
			@Override
			public void onResponse(SellerListBean response) {
				Log.i("TAG", "response=" + response);
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				// Must run before initView, which reads every field from this seller.
				seller = response.getSeller();
				initView();
			}

		};
	}

	private void initView() {
		iv_seller = (ImageView) findViewById(R.id.iv_seller);
		TextView tv_name = (TextView) findViewById(R.id.tv_seller_name);
		TextView tv_addr = (TextView) findViewById(R.id.tv_seller_addr);
		tv_tel = (TextView) findViewById(R.id.tv_seller_tel);
		LinearLayout ll_pics = (LinearLayout) findViewById(R.id.ll_seller_pics);

		tv_tel.setText(seller.getMobile());
		tv_addr.setText(seller.getAddress());
		tv_name.setText(seller.getName());
		// The cast assumes the bean holds an ArrayList at runtime, because putStringArrayListExtra
		// later needs that exact type.
		images = (ArrayList<String>) seller.getImages();
		findViewById(R.id.ll_seller_tel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A blank number, or the literal shown here, opens no popup.
						if (StringUtils.isBlank(seller.getMobile())
								|| seller.getMobile().equals("无")) {
							return;
						}
						callThisNumber();
					}
				});

		// Only the first URL goes to the header image. A missing list, an empty list or a null
		// first entry all fall back to the placeholder drawable.
		if (images != null && images.size() > 0) {
			if (images.get(0) != null) {
				Glide.with(this) // 1 设置上下文
						.load(images.get(0)) // 2 设置需要加载的资源文件
						.placeholder(R.drawable.signin_local_gallry)// 设置默认图片
						.into(iv_seller);// 3 设置图片加载到的位置
			} else {
				iv_seller.setImageResource(R.drawable.signin_local_gallry);
			}
		} else {
			iv_seller.setImageResource(R.drawable.signin_local_gallry);
		}
		// One params object is shared by every thumbnail: wrap-content size with a 20dp bottom
		// margin to separate them vertically.
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llParams.setMargins(0, 0, 0, IhomeUtils.dip2px(this, 20));
		if (images != null && images.size() > 0) {
			// Starts at 1 because index 0 is already in the header. With 3 URLs, thumbnails are
			// built for indexes 1 and 2, and tapping the second thumbnail sends index 2.
			for (int i = 1; i < images.size(); i++) {
				Log.i("Tag", "image " + i + " ; " + images.get(i));
				// A final copy of i, so each click listener keeps its own position.
				final int position = i ;
				ImageView iv = new ImageView(this);
				iv.setLayoutParams(llParams);
				ll_pics.addView(iv);
				if (images.get(i) != null) {
					Glide.with(this) // 1 设置上下文
							.load(images.get(i)) // 2 设置需要加载的资源文件
							.override(IhomeUtils.dip2px(this, 340),
									IhomeUtils.dip2px(this, 300)).centerCrop()
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.into(iv);
					iv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(SellerActivity.this,
									GalleryActivity.class);
							// The index points into the full list passed next, not into the
							// thumbnail strip.
							intent.putExtra("index", position);
							intent.putStringArrayListExtra("imgPath", images);
							startActivity(intent);
						}
					});
				} else {
					// A null URL still gets a row showing the placeholder, but no click handler,
					// so it cannot open the gallery.
					iv.setImageResource(R.drawable.square_linli_ptload);
				}
			}
		}

	}

	/**
	 * Builds a new popup on each call, reusing the shared picker layout with one button turned
	 * into the phone button.
	 */
	protected void callThisNumber() {
		getLayoutInflater();
		final View view = LayoutInflater.from(this).inflate(
				R.layout.item_popupwindows, null);
		popup = new PopupWindow(view);
		view.findViewById(R.id.item_popupwindows_camera).setVisibility(View.GONE);
		Button tel = (Button) view.findViewById(R.id.item_popupwindows_Photo);//电话
		Button cancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);

		tel.setText(seller.getMobile());
		popup.setWidth(LayoutParams.MATCH_PARENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		// The background drawable together with outside-touchable and focusable lets a tap outside
		// the popup dismiss it.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		ll_popoup = (LinearLayout) view.findViewById(R.id.ll_popup);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		// Tapping the popup's root area outside the buttons closes it the same way cancel does.
		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
				ll_popoup.clearAnimation();
			}
		});

		tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
				ll_popoup.clearAnimation();
				// ACTION_CALL dials straight away instead of opening the dialer with the number
				// filled in.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:"+seller.getMobile()));
				startActivity(intent);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
				ll_popoup.clearAnimation();
			}
		});

		// tv_tel only supplies the window token; gravity puts the popup at the bottom of the
		// screen.
		popup.showAtLocation(tv_tel, Gravity.BOTTOM, 0, 0);
	}

}
