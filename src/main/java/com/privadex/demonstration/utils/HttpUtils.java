/*
 * Holds one shared string constant, "multiUploadImage", for use by name.
 */
package com.privadex.demonstration.utils;

public class HttpUtils {

    public  static final String UPADTE_MULT_IMAGE = "multiUploadImage";

}
