/*
 * Draws its image as an oval: onMeasure takes the measured height as the side length, iniView
 * scales the current bitmap to that square and wraps it in a repeating BitmapShader, and onDraw
 * paints an oval ShapeDrawable with that shader. setImageDrawable rebuilds the shader when the
 * picture changes, so the next draw shows the new bitmap.
 */
package com.privadex.demonstration.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class CircleImageView extends ImageView{
	private BitmapShader bitmapShader = null;
	private Bitmap bitmap = null;
	private ShapeDrawable shapeDrawable = null;
	private int BitmapWidth = 0;
	
	public CircleImageView(Context context) {
		super(context);
	}
	
	public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
	private void iniView(){
		shapeDrawable = new ShapeDrawable(new OvalShape());
		try{
			bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
			// If the drawable is not a BitmapDrawable, the catch builds the shader from the bitmap
			// kept from an earlier call.
			bitmapShader = new BitmapShader(zoomImg(bitmap, BitmapWidth), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}catch(Exception e){
			bitmapShader = new BitmapShader(zoomImg(bitmap, BitmapWidth), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}	
	}
	
	private Bitmap zoomImg(Bitmap bm, int newWidth) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		// Both factors target the same size, so a 200×100 bitmap with newWidth 100 scales by 0.5
		// and 1.0 into a 100×100 square.
		float scaleHeight = ((float) newWidth) / height;
		// 放大超过4倍时直接使用原图
		if(scaleWidth > 4 || scaleHeight > 4)
			return bm;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		try{
			bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
			bitmapShader = new BitmapShader(zoomImg(bitmap, BitmapWidth), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}catch(Exception e){
			
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		BitmapWidth = View.MeasureSpec.getSize(heightMeasureSpec);
		iniView();
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
		// super.onDraw is not called, so only the shaded oval appears, inside a square of
		// BitmapWidth from the top-left corner.
		shapeDrawable.getPaint().setShader(bitmapShader);
		shapeDrawable.setBounds(0, 0, BitmapWidth, BitmapWidth);
		shapeDrawable.draw(canvas);
    }
}
