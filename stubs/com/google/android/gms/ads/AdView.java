// Stand-in for the Google Mobile Ads SDK, which is not served here; it serves no real ads.
// The banner is a plain view that shows one solid shape with the unit and size it was given.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

public class AdView extends TextView {
    private String adUnitId = "";
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0, 60, 140));
        setTextColor(Color.WHITE);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        // Shows the text at once, with no network or listener callbacks, unlike the SDK's
        // asynchronous load.
        setText("Ad " + adUnitId + " " + adSize);
        Log.i("Ads", "banner loaded: " + adUnitId);
    }

    public void pause() {
        Log.i("Ads", "banner paused: " + adUnitId);
    }

    public void resume() {
        Log.i("Ads", "banner resumed: " + adUnitId);
    }

    public void destroy() {
        setText("");
        Log.i("Ads", "banner destroyed: " + adUnitId);
    }
}
