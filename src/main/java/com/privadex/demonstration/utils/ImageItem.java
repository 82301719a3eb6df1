package com.privadex.demonstration.utils;

/**
 * 选择的一张图片
 */
public class ImageItem {
}
