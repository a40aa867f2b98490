/*
 * Stand-in for the ad SDK, which is not served here and is not rebuilt: it only lets the app run.
 */
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
