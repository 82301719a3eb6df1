/*
 * Grid adapter for managing the logged-in user's album: one cell per image URL, plus a trailing
 * add cell. Tapping an image's delete mark opens a confirm dialog. On confirm the URL is removed
 * from the list, and the remaining URLs are posted with the user's id as saleId. A successful
 * reply refreshes the grid and saves the list to AccountDBTask and the application's user bean. A
 * failed reply puts the URL back at its old position and shows a toast.
 */
package com.privadex.demonstration.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.db.AccountDBTask;
import com.privadex.demonstration.http.CustomStringRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumManageAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	protected List<String> mDatas = new ArrayList<String>();
	private int selectedPosition = -1;
	private boolean shape;
	private final int ADD=1;
	private String id;
	private Context context;
	private String deletedImgUrl;
	
	
    public boolean isShape() {
		return shape;
	}

	public void setShape(boolean shape) {
		this.shape = shape;
	}

	public AlbumManageAdapter(Context context,List<String> mDatas){
		  inflater = LayoutInflater.from(context);
		  this.context=context;
		  // The caller's list is kept by reference, so removals and re-insertions here also change
		  // the list the caller holds.
		  this.mDatas=mDatas;
		  // Needs a logged-in user bean at construction; its id is sent as saleId with every
		  // delete.
		  id = MyApplication.getInstance().getUserBean().getId();
	}
	
	@Override
    public int getItemViewType(int position) {
        // Cells inside the data range get BaseAdapter's default type 0, and the extra cell gets
        // type ADD; with 3 images, positions 0 to 2 are type 0 and position 3 is type 1.
        return mDatas != null && mDatas.size() > 0 && position < mDatas.size() ? super
                .getItemViewType(position) : ADD;
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter's default of 1, plus one for the add cell, gives 2 types.
        return super.getViewTypeCount() + 1;
    }
	@Override
	public int getCount() {		
    	// One more than the data size for the add cell, or just the add cell when the list is null
    	// or empty.
    	return mDatas != null && mDatas.size() > 0 ? mDatas.size()+1: 1;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_published_grida,
					parent,false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.item_grida_image);
			holder.del_image=(ImageView) convertView.findViewById(R.id.checkmark);
			holder.add_image = (FrameLayout) convertView.findViewById(R.id.item_grida_addimage);
			holder.tv =(TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	// Image cells show the picture and delete mark and hide the add frame; the add cell shows only
	// the add frame. Both branches set every view's visibility because recycled views keep their
	// earlier settings.
	if(getItemViewType(position)!=ADD){
			holder.add_image.setVisibility(View.GONE);
			if(mDatas != null && mDatas.size() > 0)
				Glide.with(context).load( mDatas.get(position)).placeholder(R.drawable.image_bg).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);	
			 holder.image.setVisibility(View.VISIBLE);
			 holder.del_image.setVisibility(View.VISIBLE);
			 holder.add_image.setVisibility(View.GONE);
			 // A new listener is attached on each bind, so the delete targets the position this
			 // view now shows.
			 holder.del_image.setOnClickListener(clickListener(position));
		    }else{
		    	holder.image.setVisibility(View.GONE);
		    	holder.del_image.setVisibility(View.GONE);
		    	holder.add_image.setVisibility(View.VISIBLE);
		      }	    
			holder.tv.setVisibility(View.GONE);
		return convertView;
	}
	
	private View.OnClickListener clickListener(final int position) {
	 return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(position);
			}
		};
	}

	private void showDialog(final int position){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("删除图片");
		builder.setMessage("确定从相册中删除这张图片吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
		
				deleteImage(position);	
				dialog.dismiss();
			
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
		
	}
	
	private void deleteImage(int position){
		
		String urlPath="http://cloud.sample-estate.example/app/deleteSaleImage";
		Map<String,Object> map=new HashMap<String,Object>();
		// The URL is saved in a field before removal so that getErrorListener, built further down,
		// can capture it for restoring.
		deletedImgUrl=mDatas.get(position);
		System.out.println("deletedUrl "+deletedImgUrl);
		// Removing first means the "images" value sent below is the list after deletion; for
		// example, [a, b, c] with b deleted posts [a, c].
		mDatas.remove(position);
		for(int i=0;i<mDatas.size();i++)
			System.out.println("==="+i+"=== "+mDatas.get(i));
        Log.i("TAG", "images="+mDatas.size());	
		map.put("images", mDatas);
		map.put("saleId", id);
		CustomStringRequest custom=new CustomStringRequest(Request.Method.POST, urlPath, map, getListener(position), getErrorListener(position));
		VolleySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(custom);
	}
	
	public Response.Listener<String> getListener(final int position){
		return new Response.Listener<String>(){

			@Override
			public void onResponse(String response) {
				Log.i("TAG", "response="+response);
				mDatas.remove(deletedImgUrl);
				notifyDataSetChanged();
				// The remaining URLs are stored in the account record, and the user bean is
				// reloaded from it so the rest of the app sees the new album.
				AccountDBTask.updateUserImages(id, mDatas);
				MyApplication.getInstance().setUserBean(AccountDBTask.getAccount());
			}
			
		};
	}
	
	public Response.ErrorListener getErrorListener(final int position){
		// Captured now, while deletedImgUrl still names this deletion, so a later delete that
		// changes the field cannot alter what is restored.
		final String imgUrl = deletedImgUrl;
		return new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("TAG", "onErrorResponse="+error.getMessage());
				mDatas.add(position, imgUrl);// 没有删掉，放回原处
				notifyDataSetChanged();
				ToastUtil.showToast(context, "删除失败，请稍后再试");
			}
			
		};
	
	}
	
	public class ViewHolder {
		public ImageView image;
		public ImageView del_image;
		private TextView tv;
		public FrameLayout add_image;
	}
}
