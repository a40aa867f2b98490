/*
 * Stand-in for the ad SDK, which is not served here and is not rebuilt: it only lets the app run.
 */
package com.google.android.gms.ads.nativead;

public final class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
