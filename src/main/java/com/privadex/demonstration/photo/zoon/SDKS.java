/*
 * Forwards a Runnable to View.postOnAnimation, an API 16 method, to run on the next animation
 * frame.
 */
package com.privadex.demonstration.photo.zoon;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDKS {

    public static void postOnAnimation(View v, Runnable r) {
        v.postOnAnimation(r);
    }
}
