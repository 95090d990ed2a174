// Stand-in for Google's User Messaging Platform, which is not served here.
package com.google.android.ump;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    public interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    private final SharedPreferences preferences;

    ConsentInformation(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public int getConsentStatus() {
        // Only REQUIRED or OBTAINED come back, with no info update needed; UMP reports UNKNOWN
        // until requestConsentInfoUpdate has run.
        return preferences.getBoolean("answered", false) ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
    }

    void recordAnswer() {
        preferences.edit().putBoolean("answered", true).apply();
    }
}
