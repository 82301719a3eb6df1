/*
 * Uploads one picture in the background: doInBackground shrinks the image at imagePath to a
 * thumbnail, Base64-encodes it, wraps it in a Photos entry inside a PhotoBean for the "head"
 * folder and posts it through MyRequest. The JSON reply comes back on the main thread, where
 * onPostExecute parses it into a MsgBean and calls processFinish only for code 0. Any other reply,
 * or a MyException that makes the task cancel itself, ends in processError plus an error toast.
 */
package com.privadex.demonstration.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.privadex.demonstration.bean.MsgBean;
import com.privadex.demonstration.bean.PhotoBean;
import com.privadex.demonstration.bean.Photos;
import com.privadex.demonstration.http.HttpMethod;
import com.privadex.demonstration.http.MyRequest;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 异步上传图片,创建一个MyAsyn类
 * 
 * 继承自AsyncTask
 */
public class MyAsyn extends AsyncTask<String, String, String> {
    /**
     * 这个是AsyncTask的回调接口
     *
     */
    public interface AsyncResponse{
	    void processFinish(String result);
	    void processError();
	}

	private AsyncResponse mAsyncResponse = null;
    public MyAsyn(Context context, AsyncResponse response, String imagePath){
        mAsyncResponse = response;
		mContext = context;
		this.imagePath = imagePath;
	}
	private Context mContext;
	private String returnStr;
	private  Photos photos;
	private static final int IMAGE_SIZE = 800;
	private String imagePath;
	private MyException e;
    /**
     * 异步操作，耗时操作
     */
	@Override
	protected String doInBackground(String... params) {
        
		ArrayList<Photos> photosList = new ArrayList<>();
		try {
			// If thumbnail creation throws IOException, photosList stays empty and the request is
			// still sent with no image in it.
			Bitmap bitmap = Util.createImageThumbnail (mContext, imagePath, IMAGE_SIZE);
			String bitStr = Base64.encode(Util.Bitmap2Bytes(bitmap));
			photos = new Photos();
			photos.setBase64String(bitStr);
			photos.setFileName(imagePath);
			photosList.add(photos);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		PhotoBean mPhotoBean = new PhotoBean();
		mPhotoBean.setFolder("head");
		mPhotoBean.setImage(photosList);
		try {
			returnStr = requestResult(mPhotoBean);
		} catch (MyException e) {
			Log.i("errorLog", e.toString());
			this.e = e;
			// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so a request
			// failure is reported through the error path there.
			cancel(true);

		}
		return returnStr;
	}
	/**
	 * 打包数据并发起请求
	 * @return
	 * @throws MyException
	 */
	private String requestResult(PhotoBean mPhotoBean) throws MyException {
		//调用上传图片的接口
		return MyRequest.getInstance().getRequest(HttpMethod.Post, HttpUtils.UPADTE_MULT_IMAGE, mPhotoBean);
	}
	
	@Override
	protected void onPreExecute() {

	}

    /**
     * 后台任务执行完毕后，
     * 
     * 此函数被调用，
     */
	@Override
	protected void onPostExecute(String result) {
		Gson gson = new Gson();
		// Gson returns null for a null reply, which falls into the error branch together with any
		// non-zero code.
		MsgBean msg = gson.fromJson(result, MsgBean.class);
		if (msg != null && msg.getCode() == 0) {
			if (mAsyncResponse != null) {
				//使用回调接口及时返回
				mAsyncResponse.processFinish(result);
			}
		}else {// 没有返回或上传失败
			mAsyncResponse.processError();
			Toast.makeText(mContext, "提交时发生错误，请稍后再试", Toast.LENGTH_LONG).show();			
		}
		

	}
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// 请求出错时doInBackground取消了任务
		mAsyncResponse.processError();
		Toast.makeText(mContext, "提交时发生错误，请稍后再试", Toast.LENGTH_LONG).show();
	}
}
