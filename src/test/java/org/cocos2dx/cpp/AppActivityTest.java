/*
 * Robolectric tests that start AppActivity on a simulated device and check what it shows, starts,
 * logs and reports back to the game. Reports are read from calls, the list to which
 * ShadowAppActivity appends entries such as "purchasedProductCallback[coins]". Purchases go to the
 * in-process BillingClient, whose catalog, owned purchases and paying switch are static. Because
 * that list and that store outlive a single test, resetGameAndStore must run before each test.
 * start() then builds the activity and drains the main looper, so work it posted has run before
 * any assertion.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.AdView;

import androidx.core.content.FileProvider;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * The same list object as ShadowAppActivity.calls, not a copy, so clear() here also empties
     * the list the shadow appends to.
     */
    private final List<String> calls = ShadowAppActivity.calls;

    @Before
    public void resetGameAndStore() throws Exception {
        calls.clear();
        // Empties the three product lists. startWithPrices fills them with coins, full and
        // monthly, and the purchase test shows coins consumed, full acknowledged and monthly
        // bought as a subscription.
        ShadowAppActivity.setProducts(new String[0], new String[0], new String[0]);
        // Clears the static catalog and owned purchases and sets the store back to unpaid, so a
        // purchase from an earlier test cannot show up in a restore or in owned().
        BillingClient.reset();
        // as Android does for apps that target 24 and up: a file:// URI handed to another app throws
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        // each test has its own external storage, where FileProvider's cached roots would point at the last one
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it is reached by reflection and read with get(null).
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * setup() takes the activity through create, start, postCreate, resume and becoming visible;
     * idle() then runs what was posted to the main looper, so callers see the finished start.
     */
    private static ActivityController<AppActivity> start() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /**
     * True when any message under the tag begins with the given text, so longer messages still
     * match, e.g. the billing line, which goes on past "Response Code: 0" with its debug message.
     */
    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.startsWith(start))
                return true;
        return false;
    }

    /**
     * Expects the banner's holder to be the last child of the content view and the AdView its
     * first child; any other layout makes a cast fail.
     */
    private static AdView adView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (AdView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
    }

    /**
     * String.valueOf turns a missing title into "null" instead of failing, so every shown dialog
     * gives one entry.
     */
    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            titles.add(String.valueOf(shadowOf(dialog).getTitle()));
        return titles;
    }

    /**
     * Reads the key from the activity's own getPreferences file; null until something is stored
     * there.
     */
    private static String receipt(Activity activity) {
        return activity.getPreferences(Activity.MODE_PRIVATE).getString("data_receipt", null);
    }

    /**
     * The image is all black at the given size. ImageIO.write returns false when no writer handles
     * "jpg", so the assertion stops a test that would otherwise run with no picture.
     */
    private static void writeJpeg(String path, int width, int height) throws Exception {
        assertTrue(ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", new File(path)));
    }

    /**
     * Comparing "WxH" strings makes a failure show both sizes at once, e.g. "1024x768" against
     * "2000x1500".
     */
    private static void assertSize(String path, int width, int height) throws Exception {
        BufferedImage image = ImageIO.read(new File(path));
        assertEquals(width + "x" + height, image.getWidth() + "x" + image.getHeight());
    }

    @Test
    public void startIsLandscapeWithBillingAdsCleanTempFolderAndConsentAskedOnce() throws Exception {
        File temp = new File(AppActivity.getTempPath());
        // createNewFile returns false for a name that already exists, so each assertTrue also
        // proves the temp folder did not hold that file before the start.
        for (String name : new String[] {"image1.dat", "photo.jpg", "screenshot.png", "photo.txt", "song.jpg"})
            assertTrue(new File(temp, name).createNewFile());

        AppActivity activity = start().get();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The billing store answers startConnection with OK before returning, and its result text
        // begins "Response Code: 0", so this line is logged during setup.
        assertTrue(logged("AppActivity", "onBillingSetupFinished() response: Response Code: 0"));
        assertTrue(logged("AppActivity", "onInitializationComplete"));
        // The banner is expected to be loaded but kept INVISIBLE until showBanner is called.
        assertEquals(View.INVISIBLE, adView(activity).getVisibility());
        assertTrue(logged("AppActivity", "onAdLoaded"));
        // Startup is expected to delete image1.dat, photo.jpg and screenshot.png and to keep
        // photo.txt and song.jpg. The names are sorted because File.list gives no set order.
        assertEquals(Arrays.asList("photo.txt", "song.jpg"), Arrays.asList(temp.list()).stream().sorted().toList());

        Dialog consent = ShadowDialog.getLatestDialog();
        assertEquals("Consent", String.valueOf(shadowOf(consent).getTitle()));
        consent.dismiss();
        shadowOf(getMainLooper()).idle();
        // Starts a second activity in the same test. getShownDialogs keeps the dialogs of both
        // starts, so a count of one means the second start did not ask for consent again.
        start();
        assertEquals(1, titles().stream().filter("Consent"::equals).count());
    }

    @Test
    public void bannerShowsAtTopOrBottomAndHides() {
        AdView banner = adView(start().get());

        // Position 0 is expected to align the banner with the top of its parent, and 1 with the
        // bottom.
        AppActivity.showBanner(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);

        AppActivity.showBanner(1);
        rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        // 0 means the top rule is no longer set, so moving the banner must also remove its earlier
        // top alignment.
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP]);

        AppActivity.hideBanner();
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void interstitialShowsOnceAndReloadsAfterItIsClosed() {
        ViewGroup content = start().get().findViewById(android.R.id.content);
        int views = content.getChildCount();
        int shown = ShadowDialog.getShownDialogs().size();

        // An unknown network name is only logged, and the dialog count stays the same.
        AppActivity.showInterstitial("other");
        assertTrue(logged("INTERSTITIAL", "unknown ad to show: other"));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // adButtonCall is expected to open the dialog titled "Ad".
        AppActivity.adButtonCall();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertEquals("Ad", String.valueOf(shadowOf(ad).getTitle()));
        // While that ad is open, another request adds no dialog: the count is still shown + 1.
        AppActivity.showInterstitial("admob");
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

        ad.dismiss();
        shadowOf(getMainLooper()).idle();
        // After the ad is closed and the looper has run, a request spelled "AdMob" shows a new
        // dialog. So the name is matched without regard to case, and a new ad is ready.
        AppActivity.showInterstitial("AdMob");
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The interstitial is a dialog, so the content view gains no child.
        assertEquals(views, content.getChildCount());
    }

    /**
     * Builds a second client with no listener. The store keeps owned purchases in static state, so
     * this client sees the activity's purchases. Its query answers before returning, which is why
     * the list is already filled when the method returns.
     */
    private static List<Purchase> owned(Activity activity, String type) {
        List<Purchase> owned = new ArrayList<>();
        BillingClient.newBuilder(activity).build().queryPurchasesAsync(type, (result, purchases) -> owned.addAll(purchases));
        return owned;
    }

    /** Starts with the game's products in the store's catalog, but for "unknown", and asks their prices. */
    private static AppActivity startWithPrices() {
        // "unknown" is listed but never added to the catalog below, so the store does not know it.
        ShadowAppActivity.setProducts(new String[] {"coins"}, new String[] {"full", "unknown"}, new String[] {"monthly"});
        // Prices are in micros, millionths of the currency unit: 990000 is 0.99 EUR, 4990000 is
        // 4.99 EUR and 1490000 is 1.49 USD.
        BillingClient.addProduct(new SkuDetails("coins", BillingClient.SkuType.INAPP, 990000, "EUR"));
        BillingClient.addProduct(new SkuDetails("full", BillingClient.SkuType.INAPP, 4990000, "EUR"));
        BillingClient.addProduct(new SkuDetails("monthly", BillingClient.SkuType.SUBS, 1490000, "USD"));
        AppActivity activity = start().get();
        AppActivity.getProductPrices();
        return activity;
    }

    @Test
    public void pricesOfTheProductsTheStoreKnows() {
        startWithPrices();

        // One callback gives prices and ids in list order: coins, full, monthly, unknown. The
        // product the store lacks gets null in both lists instead of being dropped. Price text is
        // the amount divided by 1,000,000, with two decimals and then the currency code, e.g.
        // 990000 EUR gives "0.99 EUR".
        assertEquals(Arrays.asList("productPricesCallback[[0.99 EUR, 4.99 EUR, 1.49 USD, null], [coins, full, monthly, null]]"), calls);
    }

    @Test
    public void purchaseConsumesOrAcknowledgesAndUnpaidFails() {
        AppActivity activity = startWithPrices();
        // Drops the prices callback, so the indexes below count only purchase reports.
        calls.clear();

        AppActivity.purchaseProduct("coins");
        // Unpaid, the store answers USER_CANCELED. That is expected to reach the game as an error
        // carrying the code's name, with no receipt stored.
        assertEquals(Arrays.asList("purchasedErrorCallback[failed, USER_CANCELED]"), calls);
        assertNull(receipt(activity));

        BillingClient.setPaying(true);
        AppActivity.purchaseProduct("coins");
        // Index 1, because index 0 still holds the error from the unpaid try.
        assertEquals("purchasedProductCallback[coins]", calls.get(1));
        // The coins purchase is consumed, so the store has removed it from the owned purchases;
        // its receipt is only checked to be non-empty.
        assertTrue(owned(activity, BillingClient.SkuType.INAPP).isEmpty());
        String coinsReceipt = receipt(activity);
        assertTrue(coinsReceipt != null && !coinsReceipt.isEmpty());

        AppActivity.purchaseProduct("full");
        assertEquals("purchasedProductCallback[full]", calls.get(2));
        // get(0) is full, since the consumed coins purchase is gone from the list.
        Purchase full = owned(activity, BillingClient.SkuType.INAPP).get(0);
        // A kept product is acknowledged instead of consumed, and the receipt is that purchase's
        // token.
        assertTrue(full.isAcknowledged());
        assertEquals(full.getPurchaseToken(), receipt(activity));
    }

    @Test
    public void restoreReportsEachOwnedInAppAndSubscription() {
        AppActivity activity = startWithPrices();
        BillingClient.setPaying(true);
        AppActivity.purchaseProduct("full");
        AppActivity.purchaseProduct("monthly");
        // Clears the receipt the purchases stored, so the receipt checked below can only come from
        // the restore.
        activity.getPreferences(Activity.MODE_PRIVATE).edit().clear().commit();
        calls.clear();

        AppActivity.restorePurchases();

        // One callback per owned product, with in-app products reported before subscriptions.
        assertEquals(Arrays.asList("restoredProductsCallback[[full]]", "restoredProductsCallback[[monthly]]"), calls);
        // The receipt ends as the subscription's token, the one reported last.
        assertEquals(owned(activity, BillingClient.SkuType.SUBS).get(0).getPurchaseToken(), receipt(activity));
    }

    @Test
    public void parentalGateReportsWhetherTheRightSumWasPicked() {
        start();
        for (boolean pickRight : new boolean[] {true, false}) {
            AppActivity.showParentalGate("settings");
            ShadowAlertDialog gate = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
            // The title must be exactly "Parental gate: a + b = ?" with a and b in decimal digits,
            // e.g. "Parental gate: 3 + 4 = ?".
            Matcher sum = Pattern.compile("Parental gate: (\\d+) \\+ (\\d+) = \\?").matcher(gate.getTitle());
            assertTrue(sum.matches());
            List<CharSequence> answers = Arrays.asList(gate.getItems());
            assertEquals(3, answers.size());
            // indexOf compares with String.equals, so it finds the sum only when the items are
            // Strings, e.g. "7" for 3 + 4.
            int right = answers.indexOf(String.valueOf(Integer.parseInt(sum.group(1)) + Integer.parseInt(sum.group(2))));
            // (right + 1) % 3 is always another of the three items, e.g. right 2 gives 0.
            gate.clickOnItem(pickRight ? right : (right + 1) % 3);
        }
        // Each answer is expected to report whether it was right, together with the "settings"
        // argument passed to the gate.
        assertEquals(Arrays.asList("parentalGateCallback[true, settings]", "parentalGateCallback[false, settings]"), calls);
    }

    /** Opens the protected link and answers the sum: right, wrong or empty. Returns the sum. */
    private static int answerLinkGate(String url, String how) {
        AppActivity.openAppUrl(url);
        AlertDialog gate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Child protection", String.valueOf(shadowOf(gate).getTitle()));
        // Uses find, not matches, because the sum sits inside a longer message.
        Matcher sum = Pattern.compile("(\\d+) \\+ (\\d+) = \\?").matcher(shadowOf(gate).getMessage());
        assertTrue(sum.find());
        int right = Integer.parseInt(sum.group(1)) + Integer.parseInt(sum.group(2));
        // "wrong" gives sum + 1, so it can never be right; any other value of how gives an empty
        // answer.
        String answer = how.equals("right") ? String.valueOf(right) : how.equals("wrong") ? String.valueOf(right + 1) : "";
        ((EditText) shadowOf(gate).getView()).setText(answer);
        gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted before the caller checks for a started activity or an error
        // dialog.
        shadowOf(getMainLooper()).idle();
        return right;
    }

    @Test
    public void protectedLinkOpensOnlyForTheRightAnswer() {
        AppActivity activity = start().get();

        answerLinkGate("http://studio.example/songs", "right");
        // getNextStartedActivity takes the intent off the queue, so the null checks below see only
        // starts caused by the later answers.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://studio.example/songs", view.getDataString());

        for (String how : new String[] {"wrong", "empty"}) {
            answerLinkGate("http://studio.example/songs", how);
            // A wrong or empty answer starts nothing and is expected to show the "Error" dialog
            // instead.
            assertNull(shadowOf(activity).getNextStartedActivity());
            AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Error", String.valueOf(shadowOf(error).getTitle()));
            assertEquals("Answer is incorrect", String.valueOf(shadowOf(error).getMessage()));
        }
    }

    /** The gallery's part: answers where a picked image's file is, or no path as a cloud provider does. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before each pick; null stands for a provider that has no file path to
         * give.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Answers every query with one row holding only the DATA column, whatever the uri,
            // projection or selection ask for.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        /**
         * Returning true marks the provider as loaded; the other members do nothing, because the
         * test only queries the provider.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pickedImageIsScaledAndSavedAsTempPhoto() throws Exception {
        AppActivity activity = start().get();
        String picked = activity.getCacheDir() + "/picked.jpg";
        writeJpeg(picked, 2000, 1500);
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Uri image = Uri.parse("content://gallery/images/1");
        byte[] bytes = Files.readAllBytes(Paths.get(picked));
        // Opening the URI reads these bytes, so the picture can be read even when Gallery gives no
        // path.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(image, () -> new ByteArrayInputStream(bytes));
        String photo = AppActivity.getTempPath() + "photo.jpg";

        for (String path : new String[] {picked, null}) {
            Gallery.path = path;
            calls.clear();
            // Deleting photo.jpg first keeps the file from the first pass from satisfying the
            // second.
            new File(photo).delete();
            AppActivity.showImagePicker();
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // The result carries the picked URI, as a gallery app would return it.
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));

            assertEquals(Arrays.asList("imagePickedCallback[" + photo + "]"), calls);
            // Scaled so the longer side is 1024: 2000x1500 becomes 1024 by 1500·1024/2000 = 768.
            // The result is the same with a path or without one.
            assertSize(photo, 1024, 768);
        }
    }

    @Test
    public void takenPhotoIsScaledInPlace() throws Exception {
        AppActivity activity = start().get();

        AppActivity.takePhoto();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.example.tunes.fileprovider/appfiles/photo.jpg", output.toString());
        // No photo has been written yet, and startup removes any old photo.jpg, so this result
        // reports nothing.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(calls.isEmpty());

        String photo = AppActivity.getTempPath() + "photo.jpg";
        writeJpeg(photo, 1200, 1600);
        // The same intent again, now with a 1200x1600 file in place.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        assertEquals(Arrays.asList("photoTakenCallback[" + photo + "]"), calls);
        // A portrait picture stays portrait: the longer side, 1600, becomes 1024, and
        // 1200·1024/1600 = 768. The result is written back over the same path.
        assertSize(photo, 768, 1024);
    }

    @Test
    public void emailGoesToTheStudioWithAnExistingAttachment() throws Exception {
        AppActivity activity = start().get();
        File attachment = new File(AppActivity.getTempPath(), "screenshot.png");
        assertTrue(attachment.createNewFile());

        // The second path does not exist, so the loop also checks a mail sent without an
        // attachment.
        for (String path : new String[] {attachment.getPath(), attachment.getPath() + ".missing"}) {
            AppActivity.sendEmail("Hello", "Some text", path);
            // The send intent is wrapped in a chooser, so the user picks the mail app.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(Arrays.asList("contact@studio.example"), Arrays.asList(send.getStringArrayExtra(Intent.EXTRA_EMAIL)));
            assertEquals("Hello", send.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("Some text", send.getStringExtra(Intent.EXTRA_TEXT));
            // An existing attachment is shared as a FileProvider content URI under appfiles, with
            // a read grant and the type image/png. A missing one gives no stream, no grant and the
            // type message/rfc822.
            boolean exists = path.equals(attachment.getPath());
            Uri shared = exists ? Uri.parse("content://com.example.tunes.fileprovider/appfiles/screenshot.png") : null;
            assertEquals(shared, send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals(exists, (send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertEquals(exists ? "image/png" : "message/rfc822", send.getType());
        }
    }

    @Test
    public void deviceIdIsTheSha256OfSaltAndroidIdAndPepper() {
        AppActivity activity = start().get();
        // Set after start, so getDeviceId_2 is expected to read ANDROID_ID when called, not at
        // startup.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0000000000000079");

        // 64 hex digits, the length of a SHA-256 digest; the value is fixed for this ANDROID_ID.
        assertEquals("004357a3e177e462cbcbe0e2a6ae97d0e5980bfd85f1b088906fd8ae372227e0", AppActivity.getDeviceId_2());
    }

    @Test
    public void appFactsComeFromTheManifestAndTheDevice() {
        AppActivity activity = start().get();

        assertEquals("1.0", AppActivity.getAppVersion());
        assertEquals("com.example.tunes", AppActivity.getBundleId());
        assertEquals("market://details?id=com.example.tunes", AppActivity.getRateLink());
        assertEquals("googleplay", AppActivity.getAppType());
        // Storage is the app's data directory with a trailing slash.
        assertEquals(activity.getApplicationInfo().dataDir + "/", AppActivity.getStoragePath());
        assertTrue(new File(AppActivity.getTempPath()).isDirectory());
        // The temp folder is expected to exist already and to end in "/.appfiles/".
        assertTrue(AppActivity.getTempPath().endsWith("/.appfiles/"));
        // Nothing has been bought since the reset, and isFull is expected to be false.
        assertFalse(AppActivity.isFull());
    }

    @Test
    public void deepLinkSetsTheIndexPage() throws Exception {
        ActivityController<AppActivity> controller = start();

        // Delivers the link as a new intent to the running activity, as happens when the link is
        // opened while the activity is already started.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example/songs/blue-moon")));

        // appIndexPage is private, so it is read by reflection; the expected value is the link's
        // last path segment.
        Field page = AppActivity.class.getDeclaredField("appIndexPage");
        page.setAccessible(true);
        assertEquals("blue-moon", page.get(controller.get()));
    }

    @Test
    public void receiptIsStoredInTheActivitysPreferences() {
        AppActivity activity = start().get();

        AppActivity.setDataReceipt("token-1");

        // Stored under "data_receipt" in the activity's own preferences, the key that receipt()
        // reads.
        assertEquals("token-1", receipt(activity));
    }

    @Test
    public void lifecycleResumesPausesAndDestroysTheBannerAndResumeReportsMissingPlayServices() {
        ActivityController<AppActivity> controller = start();
        // The first dialog shown, an AlertDialog, is expected to mention Google Play services.
        Dialog playServices = ShadowDialog.getShownDialogs().get(0);
        assertTrue(String.valueOf(shadowOf((AlertDialog) playServices).getMessage()).contains("Google Play services"));

        controller.pause();
        // Pausing and resuming are expected to reach the banner, as the "Ads" log lines show.
        assertTrue(logged("Ads", "banner paused"));
        controller.resume();
        assertTrue(logged("Ads", "banner resumed"));
        // assertSame on the class checks for AlertDialog itself, not a subclass.
        assertSame(AlertDialog.class, ShadowDialog.getLatestDialog().getClass());
        // Three dialogs have been shown in all, including the Play services one and the consent
        // dialog from starting.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        // Pause and stop come first, so the activity is destroyed in Android's order.
        controller.pause().stop().destroy();
        assertTrue(logged("Ads", "banner destroyed"));
    }
}
