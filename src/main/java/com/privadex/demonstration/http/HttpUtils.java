/*
 * Holds a shared string constant naming the multi-image upload operation.
 */
package com.privadex.demonstration.http;

public class HttpUtils {
    public static final String UPADTE_MULT_IMAGE = "multiUploadImage";

}
