/*
 * Starts AppActivity once under Robolectric, as the launcher would, prints its log to standard
 * output, and then prints a line for every dialog shown. Nothing is asserted, so the test fails
 * only if startup throws.
 */
package org.cocos2dx.cpp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Android's launcher does, with its log on standard output: mvn -q test -Dtest=Launch */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        // Set before the activity is built, so log lines from startup print as they are written.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            CharSequence title = shadowOf(dialog).getTitle();
            // A titled dialog prints its title; an untitled AlertDialog prints its message
            // instead.
            if (TextUtils.isEmpty(title) && dialog instanceof AlertDialog)
                title = "(no title) " + shadowOf((AlertDialog) dialog).getMessage();
            System.out.println("Dialog shown: " + title);
        }
    }
}
