// Stand-in for the Google Mobile Ads SDK, which is not served here; it serves no real ads.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
    @Override
    public String toString() {
        return "stand-in ready";
    }
}
