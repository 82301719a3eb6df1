/*
 * Image helpers: a downscaling file decoder, Base64 conversion between Bitmap and text, and a
 * static list of selected images shared across callers. revitionImageSize decodes a file twice,
 * once for its size and once with a power-of-two sample size.
 */
package com.privadex.demonstration.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 *
 * 图片处理工具类
 *
 */
public class Bimp {
    public static int max = 0;

    /**
     * Static and mutable, so every caller sees and changes the same selection.
     */
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();   //选择的图片的临时列表


    /**
     * 重设图片大小
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(
                new File(path)));

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int i = 0;
        // Finds the smallest shift that brings both sides to 1000 or less. For 3000x2000, i=0
        // gives 3000 and i=1 gives 1500, while i=2 gives 750 and 500, so inSampleSize becomes 4.
        while (true) {
            if ((options.outWidth >> i <= 1000)
                    && (options.outHeight >> i <= 1000)) {
                break;
            }
            i += 1;
        }
        // The file is opened again because the first decode consumed the earlier stream.
        BufferedInputStream in1 = new BufferedInputStream(new FileInputStream(
                new File(path)));
        Log.i("TAG", "inSampleSize=" + Math.pow(2, i));
        options.inSampleSize = (int) Math.pow(2, i);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(in1, null, options);
    }


    public String BitmaptoString(Bitmap bitmap) {
// 将Bitmap转换成字符串
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect; Base64.DEFAULT output contains
        // line breaks.
        bitmap.compress(CompressFormat.PNG, 100, bStream);
        byte[] bytes = bStream.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public Bitmap StringtoBitmap(String string) {
// 将字符串转换成Bitmap类型
        byte[] bitmapArray;
        bitmapArray = Base64.decode(string, Base64.DEFAULT);
        // Returns null when the decoded bytes are not a readable image.
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }

}
