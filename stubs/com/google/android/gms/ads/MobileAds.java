// Stand-in for the Google Mobile Ads SDK, which is not served here; it serves no real ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        // The context is ignored, and the listener is always called on the next main-looper turn
        // with no real setup.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }

    /** Serving no real ads, the stand-in has nothing that the configuration changes. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
