/*
 * Plain holder for a folder's name, image list and separately set count.
 */
package com.privadex.demonstration.utils;

import java.util.List;

public class ImageBucket {
	public int count = 0;  //文件夹中的图片个数
	public String bucketName;  //文件夹名字
	public List<ImageItem> imageList;  //文件夹中的图片列表
}
