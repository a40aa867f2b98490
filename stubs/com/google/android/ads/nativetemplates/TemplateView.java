/*
 * Stand-in for the ad SDK, which is not served here and is not rebuilt: it only lets the app run.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad ever loads here, so there is nothing to show. */
    public void setNativeAd(NativeAd ad) {
    }
}
