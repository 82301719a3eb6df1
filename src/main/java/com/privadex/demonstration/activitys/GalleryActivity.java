/*
 * Shows images full screen in a ViewPager with a position label. A salesmanBean extra takes
 * precedence and supplies its name as the title and its images; otherwise the imgPath list is
 * used. The pager builds one ImageView per page, and the page listener keeps the label in step.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privadex.demonstration.R;
import com.privadex.demonstration.bean.SalesmanBean;

import java.util.ArrayList;

/**
 * 全屏看图：imgPath中的图片(从第index张起)，或销售顾问salesmanBean的相册
 */
public class GalleryActivity extends Activity {
	private ArrayList<String> mImages;
	private TextView tvIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvIndex = (TextView) findViewById(R.id.tv_gallery_index);
		SalesmanBean salesman = (SalesmanBean) getIntent().getSerializableExtra("salesmanBean");
		if (salesman != null) {
			((TextView) findViewById(R.id.tv_header_title)).setText(salesman.getName());
			// A salesman without images gets an empty list, so the pager and the label still work.
			mImages = salesman.getImages() != null ? salesman.getImages() : new ArrayList<String>();
		} else {
			mImages = getIntent().getStringArrayListExtra("imgPath");
		}

		ViewPager pager = (ViewPager) findViewById(R.id.vp_gallery);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mImages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself as the page key, so the test is by
				// identity.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(GalleryActivity.this);
				Glide.with(GalleryActivity.this).load(mImages.get(position)).placeholder(R.drawable.square_huodong_ptload).into(image);
				container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int index = getIntent().getIntExtra("index", 0);
		pager.setCurrentItem(index);
		// The label is set directly as well, since the listener cannot be relied on to fire for
		// the starting page.
		showIndex(index);
	}

	private void showIndex(int position) {
		// Labels are one-based: position 2 of 5 images shows "3/5", and an empty list shows the
		// no-images text.
		tvIndex.setText(mImages.isEmpty() ? "暂无图片" : (position + 1) + "/" + mImages.size());
	}
}
