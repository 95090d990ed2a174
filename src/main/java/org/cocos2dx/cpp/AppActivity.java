/*
 * Hosts the game's Android activity and serves as the bridge between native game code and the
 * platform: banner and interstitial ads, a consent form, Play Billing purchases, restores and
 * price lookups, photo picking and capture, email sharing, and two parental-gate dialogs. onCreate
 * stores the instance in a static field, and every static bridge method dereferences that field,
 * so none of them may run before onCreate. Work that touches views is posted to the UI thread.
 * Results go back to native code through native callbacks posted to the GL thread. Product details
 * fetched by getProductPrices are cached, and purchaseProduct cannot start a purchase until that
 * cache is filled.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Also acts as the Play Billing purchase listener, so every purchase flow started from
 * purchaseProduct ends in onPurchasesUpdated on this instance.
 */
public class AppActivity extends Cocos2dxActivity implements PurchasesUpdatedListener {
    private final static String TAG_TEST = "TAG_TEST";
    private final static String ANALYTICS_PREFIX = "Sample App Android - ";
    /**
     * Request code that onActivityResult matches to route a camera result; it must differ from
     * SELECT_PHOTO.
     */
    private static final int TAKE_PHOTO = 101;
    /**
     * Request code that onActivityResult matches to route a gallery pick.
     */
    private static final int SELECT_PHOTO = 100;
    private static final String ANALYTICS_ID = "YOUR_ANALYTICS_ID";

    private final static String ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    private final static String ADMOB_BANNER = "YOUR_ADMOB_BANNER_UNIT_ID";
    private final static String MOBILE_ADS = "YOUR_MOBILE_ADS_UNIT_ID";

    private static final String TAG = "AppActivity";
    /**
     * Authority passed to FileProvider.getUriForFile for the camera output and email attachments;
     * it must match the provider authority the app registers, or those calls throw.
     */
    private static final String FILE_PROVIDER = "com.example.tunes.fileprovider";
    /**
     * Static handle used by all static bridge methods; it is set in onCreate and never cleared
     * here.
     */
    private static AppActivity _appActivity = null;
    public String loaded = "";
    private BillingClient billingClient;
    private String token = "";

    private static final Uri BASE_APP_URI = Uri
            .parse("android-app://com.example.tunes/http/studio.example/");
    private String appIndexPage = "";
    private AdView adView;
    private InterstitialAd admobInterstitial;
    private SecureRandom secRandom;
    private ServiceConnection mServiceConn;

    /**
     * Cache of product details, replaced on each successful getProductPrices and searched by
     * purchaseProduct; it is empty until the first price query completes.
     */
    private ArrayList<SkuDetails> products = new ArrayList<>();
    /**
     * Guards initializeMobileAdsSdk so the ads SDK is set up at most once, even if it is called
     * again.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    private ConsentInformation consentInformation;
    private ConsentForm consentForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Published first so static bridge methods called later during startup already find an
        // instance.
        _appActivity = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Purchase updates are delivered to this activity's onPurchasesUpdated; pending purchases
        // must be enabled for this client to build.
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        // The connection is asynchronous; billing calls made before onBillingSetupFinished reports
        // OK will not succeed. No reconnect is attempted after a disconnect.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    Log.i(TAG, "onBillingSetupFinished() response: " + billingResult);
                }
                else {
                    Log.w(TAG, "onBillingSetupFinished() error code: " + billingResult);
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                Log.w(TAG, "onBillingServiceDisconnected");
            }
        });

        // Ads initialize in parallel with billing; the banner and first interstitial are created
        // only when the SDK reports completion.
        initializeMobileAdsSdk();

        String tempPath = getTempPath();
        // Removes leftover photo and screenshot files in the shared temp folder from earlier
        // sessions before any new ones are written.
        cleanUp(tempPath);

        // Must be assigned before loadForm, because its callbacks read consentInformation.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        loadForm();
    }

    /**
     * Loads the consent form and shows it only when the stored status is REQUIRED. After the form
     * is dismissed it loads again, which re-checks the status, so the form keeps reappearing until
     * the status is no longer REQUIRED. A load failure is ignored, and no form is shown then.
     */
    public void loadForm() {
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        // Keeps the latest loaded form on the activity so it stays referenced
                        // after this callback returns.
                        AppActivity.this.consentForm = consentForm;

                        if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(AppActivity.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(@Nullable FormError formError) {
                                            consentInformation.getConsentStatus();

                                            // Handle dismissal by reloading form.
                                            loadForm();
                                        }
                                    }
                            );
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                    }
                }
        );
    }

    private void initializeMobileAdsSdk() {
        // getAndSet returns the previous value, so only the first call continues; every later call
        // returns here.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d(TAG, "onInitializationComplete: " + initializationStatus.toString());

                initAds();
            }
        });

        AdRequest request = new AdRequest.Builder().build();

        // These devices are registered as test devices through the request configuration below.
        List<String> testDeviceIds = new ArrayList<String>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("E246AD18BA53A4F6161CF901F366E2E3");
        testDeviceIds.add("4ACEE38DDC37268A2E009D157C78CFE1");
        testDeviceIds.add("E2E02EE3086B2B040FA3597510FBE444");
        testDeviceIds.add("E7BDA422ABC54D48E7FECCE27C4366D5");
        testDeviceIds.add("76E3E1CB8043F997C6DC70E6E5424652");
        testDeviceIds.add("2DF4C6B1ACDF87B78A41A15A800E5793");

        // Every ad request is tagged as child-directed and limited to the G content rating.
        RequestConfiguration configuration =
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(testDeviceIds)
                        .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                        .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                        .build();
        MobileAds.setRequestConfiguration(configuration);
    }

    /**
     * Runs once after SDK initialization and again each time an interstitial is dismissed. The
     * adView null check means the banner layout is built and attached only on the first run. Each
     * run loads one new interstitial into admobInterstitial.
     */
    private void initAds() {

        // The banner is made once; each closed interstitial only loads the next one.
        if (adView == null) {
            // The full-screen RelativeLayout is added over the game view so the banner can be
            // pinned to the bottom edge.
            RelativeLayout layout = new RelativeLayout(this);

            final RelativeLayout.LayoutParams adParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);

            final RelativeLayout.LayoutParams bannerParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            adView = new AdView(this);
            adView.setAdUnitId(ADMOB_BANNER);
            layout.addView(adView, bannerParams);

            addContentView(layout, adParams);

            // The banner is requested right away but hidden at once; it becomes visible only when
            // native code calls showBanner.
            loadBanner();

            hideBanner();
        }

        AdRequest ar = new AdRequest.Builder().build();
        // The load is asynchronous; until onAdLoaded runs, admobInterstitial stays null and
        // showInterstitial does nothing.
        InterstitialAd.load(this, ADMOB_INTERSTITIAL, ar, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                admobInterstitial = interstitialAd;
                Log.i(TAG, "onAdLoaded");

                // The callback chains loading: after the user closes the ad, initAds fetches the
                // next interstitial, so at most one ad is held at a time.
                admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback(){

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("TAG", "The ad was dismissed.");
                        initAds();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        admobInterstitial = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i(TAG, loadAdError.getMessage());
                // After a failed load nothing retries until a later initAds call, such as one from
                // a dismissed ad.
                admobInterstitial = null;
            }
        });
    }

    private void loadBanner() {
        // Once the initialization has completed, request the banner ad.

        AdSize adSize = getAdSize();
        // The adaptive size must be set before loadAd, and only once per AdView.
        adView.setAdSize(adSize);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Converts the display width from pixels to density-independent units for the adaptive banner.
     * For example, 2400 px at density 3.0 gives an ad width of 800.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        float density  = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // The cast truncates toward zero, so a fractional width such as 800.6 becomes 800.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Makes the banner visible and moves it to the top when _position is 0, or to the bottom for
     * any other value. It dereferences _appActivity before posting, so onCreate must have run.
     */
    public static void showBanner(final int _position) {
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_appActivity != null && _appActivity.adView != null) {
                    _appActivity.adView.setVisibility(View.VISIBLE);
                    // The banner gets fresh WRAP_CONTENT params, replacing the full-width bottom
                    // params set in initAds.
                    final RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

                    if (_position == 0)
                        bannerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    else
                        bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    _appActivity.adView.setLayoutParams(bannerParams);
                }
            }
        });
    }

    /**
     * Uses INVISIBLE rather than GONE, so the banner keeps its place in the layout while hidden.
     */
    public static void hideBanner() {
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_appActivity != null && _appActivity.adView != null) {
                    _appActivity.adView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Shows the interstitial only when adSdk equals "admob" in any letter case and an ad is
     * loaded; otherwise nothing is shown and native code gets no result. A null adSdk throws on
     * the UI thread.
     */
    public static void showInterstitial(final String adSdk) {
        Log.d("ADMOB INTERSTITIAL", "showInterstitial: " + adSdk);

        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adSdk.equalsIgnoreCase("admob")) {

                    if (_appActivity.admobInterstitial != null) {
                        _appActivity.admobInterstitial.show(_appActivity);
                    }

                } else {
                    Log.w("INTERSTITIAL", "unknown ad to show: " + adSdk);
                }
            }
        });
    }

    public static boolean isFull() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Action and data are read before the superclass call and then used only for ACTION_VIEW
        // intents that carry a data string.
        String action = intent.getAction();
        String data = intent.getDataString();

        super.onNewIntent(intent);

        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            Log.i(AppActivity.class.getSimpleName(), "onNewIntent: action = " + action + ", data = " + data);

            int pos = data.lastIndexOf('/');
            if (pos > 0 && pos+1 < data.length())
                appIndexPage = data.substring(pos+1);
            else
                appIndexPage = data;
        }
    }

    /**
     * Resolves a content URI to a file path by querying the media DATA column and reading the
     * first row. A null result tells onActivityResult to decode straight from the content URI
     * instead.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        CursorLoader loader = new CursorLoader(_appActivity, contentUri, proj, null, null, null);
        // loadInBackground runs the query synchronously on the calling thread, which is the UI
        // thread in onActivityResult.
        Cursor cursor = loader.loadInBackground();
        int column_index =
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        res = cursor.getString(column_index);
        cursor.close();
        return res;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery flow: the picked image is downscaled, written to photo.jpg in the temp folder,
        // and its path is sent to native code.
        if (requestCode == SELECT_PHOTO) {//seleting photo from gallery

            if (resultCode == RESULT_OK) {

                Uri selectedImage = data.getData();
                String realPath = getRealPathFromURI(selectedImage);

                // a picked image with no file path (e.g. from a cloud provider) is read from its content URI
                Bitmap bitmap = getBitmap(realPath != null ? Uri.fromFile(new File(realPath)) : selectedImage);
                // A null bitmap means the image could not be read; native code then receives no
                // callback.
                if (bitmap == null)
                    return;

                // Gallery and camera results share the same file name, so each new image
                // overwrites the previous one.
                final String imagePath = getTempPath() + "photo.jpg";
                saveScaledBitmap(bitmap, imagePath);

                // Native callbacks run on the GL thread so the game receives them on its own
                // render loop.
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        imagePickedCallback(imagePath);
                    }
                });
            }
        }

        // Camera flow: takePhoto made the camera write full size to photo.jpg, so here that file
        // is re-read, downscaled and overwritten in place.
        if (requestCode == TAKE_PHOTO) {//handle camera

            if (resultCode == RESULT_OK) {

                final String imagePath = getTempPath() + "photo.jpg";
                Bitmap bitmap = getBitmap(Uri.fromFile(new File(imagePath)));
                if (bitmap == null)
                    return;

                saveScaledBitmap(bitmap, imagePath);

                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        photoTakenCallback(imagePath);
                    }
                });
            }
        }
    }

    public static void reportScreenChange(final String name) {

        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_appActivity != null) {
                    final String tracker_name = ANALYTICS_PREFIX + name;
                }
            }
        });
    }


    /**
     * Derives a stable device identifier by hashing ANDROID_ID between two fixed strings with
     * SHA-256 and returning 64 lowercase hex characters. If SHA-256 were unavailable, the unhashed
     * concatenation would be returned instead.
     */
    public static String getDeviceId_2() {
        final String DEVICE_SALT = "SALT_PLACEHOLDER";
        final String DEVICE_PEPPER = "PEPPER_PLACEHOLDER";

        String device_id = Settings.Secure.getString(_appActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        device_id = DEVICE_SALT + device_id + DEVICE_PEPPER;

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform default charset, so the hash depends on it for non-ASCII
            // input.
            digest.update(device_id.getBytes());
            device_id = toHex(digest.digest());

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return device_id;
    }

    /**
     * Converts bytes to lowercase hex and left-pads with zeros to two characters per byte, which
     * BigInteger.toString alone drops. For example, bytes 0x00 0x0f give BigInteger 15, hex "f", a
     * padding length of 3, and the result "000f".
     */
    private static String toHex(byte[] bytes) {
        java.math.BigInteger bi = new java.math.BigInteger(1, bytes);
        String hex = bi.toString(16);
        int paddingLength = (bytes.length * 2) - hex.length();
        if(paddingLength > 0)
            return String.format("%0"  +paddingLength + "d", 0) + hex;
        else
            return hex;
    }

    /**
     * Returns the manifest versionName, or an empty string if the package lookup fails.
     */
    public static String getAppVersion() {

        try {
            PackageInfo info = _appActivity.getPackageManager().getPackageInfo(_appActivity.getPackageName(), 0);
            return info.versionName;
        }
        catch (PackageManager.NameNotFoundException x) { }
        return "";
    }

    /**
     * Opens a chooser for an email with the given subject and body. An existing attachment file is
     * shared through a FileProvider URI with read permission granted to the receiver.
     */
    public static void sendEmail(final String subject, final String emailText, final String attachment) {
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //need to "send multiple" to get more than one attachment
                File myFile = new File(attachment);
                Log.d("MYFILE", myFile.getAbsolutePath() + ", exists: " + myFile.exists());

                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"contact@studio.example"});

                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);
                if (myFile.exists()) {
                    final Uri myUri = FileProvider.getUriForFile(_appActivity, FILE_PROVIDER, myFile);
                    emailIntent.putExtra(Intent.EXTRA_STREAM, myUri);
                    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // With an attachment the MIME type changes from message/rfc822 to image/png,
                    // which widens the chooser to apps that accept images.
                    emailIntent.setType("image/png");
                    Log.d("EMAIL", "attachment " + attachment + " added");
                } else {
                    Log.d("EMAIL", "file " + attachment + " does not exist!");
                }

                Log.d("EMAIL", "subject = " + subject + ", body = " + emailText);
                _appActivity.startActivity(Intent.createChooser(emailIntent , "Send Mail"));
            }
        });
    }

    /**
     * Starts the gallery picker; the result comes back through onActivityResult with SELECT_PHOTO.
     */
    public static void showImagePicker() {
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //from gallery
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                _appActivity.startActivityForResult(photoPickerIntent, SELECT_PHOTO);
            }
        });
    }

    /**
     * Returns the hidden ".appfiles/" folder on external storage, with a trailing slash so callers
     * can append a file name. mkdirs is called on every call and does nothing if the folder
     * exists.
     */
    public static String getTempPath() {
        //for temporary files
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.appfiles/";
        File folderFile = new File(folder);
        folderFile.mkdirs();

        Log.d("getTempPath", "path = " + folder);
        return folder;
    }

    /**
     * Returns the app's private data directory with a trailing slash.
     */
    public static String getStoragePath() {
        String folder = _appActivity.getApplicationInfo().dataDir + "/";
        Log.d("getStoragePath", "path = " + folder);
        return folder;
    }

    /**
     * Asks the camera app to write directly to photo.jpg in the temp folder through a FileProvider
     * URI. onActivityResult with TAKE_PHOTO then reads that file rather than the result intent.
     */
    public static void takePhoto() {
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String path = getTempPath() + "photo.jpg";
                Uri file = FileProvider.getUriForFile(_appActivity, FILE_PROVIDER, new File(path));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, file);
                _appActivity.startActivityForResult(intent, TAKE_PHOTO);
            }
        });
    }

    /**
     * Shows an AdMob interstitial through the same path as showInterstitial.
     */
    public static void adButtonCall() { showInterstitial("admob"); }

    /**
     * Builds a Play Store market URI for this package, for rating prompts.
     */
    public static String getRateLink() { return "market://details?id=" + _appActivity.getPackageName(); }
    public static String getBundleId() { return _appActivity.getPackageName(); }

    /**
     * Opens url in an external viewer only after the user answers a random sum of two numbers from
     * 1 to 10, so the answer is between 2 and 20. A wrong or non-numeric answer shows an error
     * dialog, and Cancel closes without opening anything.
     */
    public static void openAppUrl(final String url) {
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Random rand = new Random();
                final int x = 1 + rand.nextInt(10);
                final int y = 1 + rand.nextInt(10);
                final int answer = x + y;

                String message = "Please solve the following equation\n" + x + " + " + y + " = ?";

                AlertDialog.Builder alert = new AlertDialog.Builder(Cocos2dxActivity.getContext());
                alert.setMessage(message);
                alert.setTitle("Child protection");

                final EditText input = new EditText(Cocos2dxActivity.getContext());
                input.setInputType(InputType.TYPE_CLASS_NUMBER);  //choose what type of input is going to enter
                alert.setView(input);
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        final String strAnswer = input.getText().toString();

                        try {
                            // Empty or non-numeric input throws NumberFormatException, which is
                            // caught so control falls through to the error dialog.
                            int val = Integer.parseInt(strAnswer);
                            if (answer == val) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                _appActivity.startActivity(intent);
                                // The return skips the error dialog after a correct answer.
                                return;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        final AlertDialog.Builder builder = new AlertDialog.Builder(Cocos2dxActivity
                                .getContext())
                                .setTitle("Error")
                                .setMessage("Answer is incorrect")
                                .setPositiveButton("Ok", null);
                        builder.show();
                    }
                });

                alert.setNegativeButton("Cancel", null);
                alert.show();
            }
        });
    }

    /**
     * function to load the bitmap from the given file or content URI; null when it cannot be read.
     */

    private Bitmap getBitmap(Uri uri) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);

			/*
		    Do not decode an image to the dimensions you want immediately.
		    Instead decode image dimensions only by setting inJustDecodeBounds
		    to true like this:
			*/

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(in, null, options);
            // The bounds-only pass consumes the stream, so a new stream is opened for the real
            // decode.
            in.close();
            in = null;

			/*
			Find the first scale at which the image has no more than 1.2 million pixels
		    */

            int scale = 1;
            // Finds the smallest integer scale whose squared reduction gets the pixel count under
            // 1.2 million. For a 4000x3000 image (12 million pixels): scale 2 gives 3 million,
            // scale 3 gives about 1.33 million, and scale 4 gives 0.75 million, where the loop
            // stops.
            while (options.outWidth * options.outHeight * (1.0 / Math.pow(scale, 2)) > 1.2E06) {
                scale++;
            }

            Log.d(getClass().getSimpleName(), "scale = " + scale + ", orig-width: " + options.outWidth + ", orig-height: " + options.outHeight);
            in = getContentResolver().openInputStream(uri);

            Bitmap resizedBitmap;

            if (scale > 1) {
                // Stepping back one scale decodes a little larger than needed, e.g. sample size 3
                // instead of 4 in the 4000x3000 case, so the exact resize below scales down rather
                // than up.
                scale = scale - 1;

				/*
		        Decode with the previous sample size, then scale the result
		        down to about 1.2 million pixels keeping the aspect ratio.
		        */

                Bitmap originalBitmap = null;
                BitmapFactory.Options btmapOptions = new BitmapFactory.Options();

                btmapOptions.inSampleSize = scale;

                originalBitmap = BitmapFactory.decodeStream(in, null, btmapOptions);

                int out_width = originalBitmap.getWidth();
                int out_height = originalBitmap.getHeight();
                Log.d(getClass().getSimpleName(), "1th scale operation dimenions - width: " + out_width + ", height: " + out_height);

                final double MAX_IMAGE_SIZE = 1.2E06;
                // Solves width*height = 1.2 million with width/height fixed. For a 4:3 image,
                // 1.2e6 / 1.333 = 900000, whose square root is about 948.7, giving height 948 and
                // width 1264.
                double multiplier = ((double)out_width) / out_height;
                double dValue = MAX_IMAGE_SIZE / multiplier;
                dValue = Math.sqrt(dValue);

                int new_out_height = (int)dValue;
                // Width is taken from the unrounded height times the aspect ratio, so the ratio is
                // kept even though both values are truncated to ints.
                int new_out_width = (int)(dValue / out_height * out_width);

                resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, new_out_width, new_out_height, true);
                // The intermediate bitmap is recycled right away, so only the resized copy stays
                // in memory.
                originalBitmap.recycle();

                System.gc();
            } else {
                // Images already within 1.2 million pixels are decoded at full size with no
                // resizing.
                resizedBitmap = BitmapFactory.decodeStream(in);
            }
            in.close();
            in = null;

            Log.d(getClass().getSimpleName(), "bitmap size - width: " + resizedBitmap.getWidth() + ", height: " + resizedBitmap.getHeight());
            return resizedBitmap;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
            return null;
        } finally {
            // Closes the stream only when an exception skipped the normal close, since in is set
            // to null after each successful close.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes bmp as a quality-100 JPEG to path, first shrinking it to fit within 1024x1024 while
     * keeping the aspect ratio. Smaller images keep their size. Write errors are only logged, so
     * callers cannot tell whether the file was written.
     */
    private void saveScaledBitmap(Bitmap bmp, String path) {
        // original measurements

        int origWidth = bmp.getWidth();
        int origHeight = bmp.getHeight();
        Log.d(getClass().getSimpleName(), "orginal size = " + origWidth + ", " + origHeight);

        final int destWidth = 1024;
        final int destHeight = 1024;

        // check if we need to scale the image
        if(origWidth > destWidth || origHeight > destHeight){
            // choose the smaller scaling ratio
            float widthRatio = origWidth > destWidth ? (float) destWidth / origWidth : 1;
            float heightRatio = origHeight > destHeight ? (float) destHeight / origHeight : 1;
            // The smaller ratio is used so both sides fit. For 2048x1536, the width ratio is 0.5
            // and the height ratio is about 0.667, so 0.5 is used and the output is 1024x768.
            float ratio = widthRatio <= heightRatio ? widthRatio: heightRatio;

            // calculate scaling
            origWidth = (int)(origWidth * ratio);
            origHeight = (int)(origHeight * ratio);
        }

        Log.d(getClass().getSimpleName(), "scaled size = " + origWidth + ", " + origHeight);

        // A scaled copy is created even when the size is unchanged, and filtering is off.
        Bitmap scaled = Bitmap.createScaledBitmap(bmp, origWidth, origHeight, false);

        FileOutputStream out = null;

        try {
            out = new FileOutputStream(path);

            // write the compressed bitmap at the destination specified by filename.

            scaled.compress(Bitmap.CompressFormat.JPEG, 100, out);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                    Log.d(getClass().getSimpleName(), "Image successfully saved to file: " + path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The banner mirrors the activity lifecycle; it may still be null here if ads have not
        // finished initializing.
        if (adView != null)
            adView.resume();

        GoogleApiAvailability gapi = GoogleApiAvailability.getInstance();
        // Without Play services, an error dialog from GoogleApiAvailability is shown on every
        // resume.
        int resultCode = gapi.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            gapi.getErrorDialog(this, resultCode, 4).show();
            return;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (adView != null)
            adView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adView != null)
            adView.destroy();

        if (mServiceConn != null)
            unbindService(mServiceConn);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Deletes files in path whose names start with "image", or that start with "photo" or
     * "screenshot" and end in .jpg or .png, and logs every other file as skipped. A missing or
     * unreadable folder makes listFiles return null, and nothing is done.
     */
    private void cleanUp(String path) {

        Log.d(getClass().getSimpleName(), "cleanUp: " + path);

        File directory = new File(path);
        File[] files = directory.listFiles();

        if (files != null) {
            int cleanCount = 0;
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // && binds tighter than ||, so any name beginning with "image" is deleted whatever
                // its extension, while "photo" and "screenshot" files must be .jpg or .png. For
                // example, "image.txt" is deleted but "photo.gif" is kept.
                if (file.getName().startsWith("image") ||
                    (file.getName().startsWith("photo") || file.getName().startsWith("screenshot")) && (file.getName().endsWith(".jpg") || file.getName().endsWith(".png"))) {

                    file.delete();
                    // The count includes files whose delete call returned false.
                    cleanCount++;
                    Log.d(getClass().getSimpleName(), "Removing file: " + file.getName());
                } else {
                    Log.d(getClass().getSimpleName(), "Skip file removal: " + file.getName());
                }
            }

            Log.d(getClass().getSimpleName(), "Removed " + cleanCount + " file(s).");
        }
    }

    private AdRequest newAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        return builder.build();
    }

    /**
     * Returns a value in [min, max], both inclusive. For min 1 and max 5, nextInt(5) yields 0 to
     * 4, giving 1 to 5. max must not be less than min, or nextInt throws.
     */
    private static int getRandomNumberBetween(int min, int max) {
        Random r = new Random();
        return min + r.nextInt(max - min + 1);
    }

    /**
     * Shows a sum of two numbers from 1 to 5 with three choices, and passes native code whether
     * the tapped row held the correct sum, together with label.
     */
    public static void showParentalGate(final String label) {
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final int i1 = getRandomNumberBetween(1, 5);
                final int i2 = getRandomNumberBetween(1, 5);
                String question = String.format("%d + %d = ?", i1, i2);

                // The correct index is 0, 1 or 2. The other two choices are one or two below and
                // above it, so the options always read in ascending order. For example, 2 + 3 with
                // correct 1 can give 4, 5, 7.
                final int correct = getRandomNumberBetween(0, 2);

                int o1, o2, o3;
                if (correct == 0) {
                    o1 = i1 + i2;
                    o2 = o1 - getRandomNumberBetween(1, 2);
                    o3 = o1 + getRandomNumberBetween(1, 2);
                } else if (correct == 1) {
                    o2 = i1 + i2;
                    o1 = o2 - getRandomNumberBetween(1, 2);
                    o3 = o2 + getRandomNumberBetween(1, 2);
                } else {
                    o3 = i1 + i2;
                    o1 = o3 - getRandomNumberBetween(1, 2);
                    o2 = o3 + getRandomNumberBetween(1, 2);
                }

                CharSequence sequences[] = new CharSequence[3];
                sequences[0] = Integer.toString(o1);
                sequences[1] = Integer.toString(o2);
                sequences[2] = Integer.toString(o3);

                final AlertDialog.Builder dialog = new AlertDialog.Builder(Cocos2dxActivity.getContext());
                dialog.setTitle("Parental gate: " + question);
                dialog.setItems(sequences, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The result is reported directly from the UI thread's click handler, not
                        // posted to the GL thread. Dismissing the dialog without a choice sends no
                        // callback.
                        parentalGateCallback(which == correct, label);
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * Starts the Play purchase flow for a cached product id. The outcome arrives later in
     * onPurchasesUpdated, not from this method.
     */
    public static void purchaseProduct(final String product) {
        if (_appActivity == null) {
            // This error callback is made on the caller's thread, since no activity exists to post
            // through.
            purchasedErrorCallback("cancelled", "Purchase was cancelled.");
            return;
        }

        _appActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (_appActivity != null && !_appActivity.isFinishing()) {

                    try {
                        SkuDetails skuDetails = findSku(_appActivity.products, product);
                        // A product missing from the cache, for example before getProductPrices
                        // has finished, returns silently with no callback to native code.
                        if (skuDetails == null) {
                            return;
                        }

                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .build();
                        BillingResult billingResult = _appActivity.billingClient.launchBillingFlow(_appActivity, billingFlowParams);
                        Log.d("AppActivity", "purchaseProduct responseCode: " + billingResult.getResponseCode());
                    } catch (Exception e){
                        e.printStackTrace();
                        Log.e("AppActivity", "Error purchasing product");
                    }
                }
            }
        });
    }

    /**
     * Queries owned in-app products and subscriptions in two independent async calls. Each
     * purchased item triggers its own restoredProductsCallback, so native code may receive several
     * calls, in any order, or none at all when nothing is owned.
     */
    public static void restorePurchases() {
        if (_appActivity == null) {
            purchasedErrorCallback("cannot_restore", "Cannot restore purchases.");
            return;
        }

        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_appActivity == null || _appActivity.isFinishing())
                    return;

                // This reports items that are already owned; purchases that were consumed are no
                // longer owned and are not included.
                _appActivity.billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                        if (_appActivity == null || _appActivity.isFinishing())
                            return;

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (Purchase purchase : purchases)
                                _appActivity.handleRestore(purchase);

                        } else {
                            Log.e("AppActivity", "onQueryPurchasesResponse (INAPP) error code: " + (billingResult.getResponseCode()) + " (" + billingResult.getDebugMessage() + ")");
                        }
                    }
                });

                _appActivity.billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                        if (_appActivity == null || _appActivity.isFinishing())
                            return;

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (Purchase purchase : purchases)
                                _appActivity.handleRestore(purchase);

                        } else {
                            Log.e("AppActivity", "onQueryPurchasesResponse (SUBS) error code: " + (billingResult.getResponseCode()) + " (" + billingResult.getDebugMessage() + ")");
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches details for every product id that native code lists, caches them for
     * purchaseProduct, and sends matching price strings and ids back to native code. The
     * subscription query starts inside the in-app callback so both result lists are available
     * together.
     */
    public static void getProductPrices() {
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_appActivity == null || _appActivity.isFinishing() || _appActivity.billingClient == null)
                    return;

                try {
                    // Consumable and non-consumable ids are both queried as INAPP; skuList fixes
                    // the order in which results are reported.
                    List<String> consumableSkuList = Arrays.asList(getInAppProducts());
                    List<String> nonConsumableSkuList = Arrays.asList(getNonConsumableInAppProducts());
                    List<String> subsSkuList = Arrays.asList(getSubscriptions());

                    List<String> inAppSkuList = new ArrayList<>();
                    inAppSkuList.addAll(consumableSkuList);
                    inAppSkuList.addAll(nonConsumableSkuList);

                    List<String> skuList = new ArrayList<>();
                    skuList.addAll(consumableSkuList);
                    skuList.addAll(nonConsumableSkuList);
                    skuList.addAll(subsSkuList);

                    SkuDetailsParams.Builder inAppParams = SkuDetailsParams.newBuilder()
                            .setSkusList(inAppSkuList)
                            .setType(BillingClient.SkuType.INAPP);

                    final SkuDetailsParams.Builder subsParams = SkuDetailsParams.newBuilder()
                            .setSkusList(subsSkuList)
                            .setType(BillingClient.SkuType.SUBS);

                    _appActivity.billingClient.querySkuDetailsAsync(inAppParams.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                                                 @Nullable List<SkuDetails> skuDetailsList) {
                                    if (_appActivity == null || _appActivity.isFinishing() || _appActivity.billingClient == null)
                                        return;

                                    _appActivity.billingClient.querySkuDetailsAsync(subsParams.build(),
                                            new SkuDetailsResponseListener() {
                                                @Override
                                                public void onSkuDetailsResponse(@NonNull BillingResult subsBillingResult,
                                                                                 @Nullable List<SkuDetails> subsSkuDetailsList) {
                                                    if (_appActivity == null || _appActivity.isFinishing())
                                                        return;

                                                    // only the in-app query result is checked
                                                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                                        Log.e("AppActivity", "getProductPrices error code: " + billingResult.getResponseCode() + " (" + billingResult.getDebugMessage() + ")");
                                                        return;
                                                    }

                                                    // Both arrays are sized for every requested id but
                                                    // filled only for ids that were found, in skuList
                                                    // order, so trailing slots stay null when some ids
                                                    // are not returned.
                                                    final String[] prices = new String[skuList.size()];
                                                    final String[] ids = new String[skuList.size()];

                                                    final ArrayList<SkuDetails> details = new ArrayList<>();
                                                    if (skuDetailsList != null)
                                                        details.addAll(skuDetailsList);

                                                    if (subsSkuDetailsList != null)
                                                        details.addAll(subsSkuDetailsList);

                                                    // The cache is replaced, not merged, so products
                                                    // missing from this response can no longer be bought
                                                    // until the next query returns them.
                                                    _appActivity.products.clear();
                                                    _appActivity.products.addAll(details);

                                                    int idx = 0;
                                                    for (String productId : skuList) {
                                                        SkuDetails product = findSku(details, productId);
                                                        if (product != null && product.getSku().equals(productId)) {
                                                            // Prices come in micros. For example, 1990000 micros
                                                            // becomes 1.99, formatted with two decimals in the
                                                            // device locale and followed by the currency code,
                                                            // as in "1.99 USD" or "1,99 EUR".
                                                            float priceAmountFloat = product.getPriceAmountMicros() / 1000000f;
                                                            prices[idx] = String.format(_appActivity.getCurrentLocale(_appActivity), "%.2f", priceAmountFloat) + " " + product.getPriceCurrencyCode();
                                                            ids[idx] = productId;
                                                            idx++;
                                                        }
                                                    }

                                                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            productPricesCallback(prices, ids);
                                                        }
                                                    });
                                                }
                                            });
                                }
                            });
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the first locale in the user's preference list on API 24 and later, or the single
     * configuration locale on older versions.
     */
    Locale getCurrentLocale(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            locale = context.getResources().getConfiguration().locale;
        }
        return locale;
    }

    /**
     * Linear search returning the first non-null entry whose sku equals productId, or null if none
     * matches.
     */
    private static SkuDetails findSku(ArrayList<SkuDetails> details, String productId) {
        for (SkuDetails detail : details) {
            if (detail != null && detail.getSku().equals(productId)) {
                return detail;
            }
        }

        return null;
    }

    /**
     * Finishes a completed purchase. If any of its skus is listed by getInAppProducts, it is
     * consumed so it can be bought again; otherwise, including subscriptions, it is acknowledged.
     * Only a successful consume or acknowledge stores the token and reports each sku to native
     * code. Pending purchases produce no callback.
     */
    private void handlePurchase(final Purchase purchase) {
        final ArrayList<String> skusList = purchase.getSkus();

        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        List<String> consumableSkuList = Arrays.asList(getInAppProducts());
        boolean shouldConsume = false;
        // One consumable sku is enough to consume the whole purchase, including any other skus it
        // contains.
        for (String productId : purchase.getSkus()) {
            if (consumableSkuList.contains(productId)) {
                shouldConsume = true;
                break;
            }
        }

        Log.i("AppActivity", "handlePurchase, skus: " + TextUtils.join(",", skusList) + ", purchaseState: " + purchase.getPurchaseState() + ", shouldConsume: " + shouldConsume);

        if (shouldConsume) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                return;

            ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String outToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        // The purchase token is saved before native code is told, so the receipt
                        // is in place when purchasedProductCallback runs.
                        setDataReceipt(purchase.getPurchaseToken());

                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                for (String sku : skusList) {
                                    purchasedProductCallback(sku);
                                }
                            }
                        });
                    }
                    else {
                        Log.e("AppActivity", "onConsumeResponse error code: " + billingResult.getResponseCode() + ", (" + billingResult.getDebugMessage() + ")");

                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                purchasedErrorCallback("failed", "Consume error, code: " + billingResult.getResponseCode() + ", (" + billingResult.getDebugMessage() + ")");
                            }
                        });
                    }
                }
            };
            billingClient.consumeAsync(consumeParams, consumeResponseListener);
        }
        else {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // An already acknowledged purchase gets no callback here, so native code hears
                // about it only through restorePurchases.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                setDataReceipt(purchase.getPurchaseToken());

                                Cocos2dxHelper.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (String sku : skusList) {
                                            purchasedProductCallback(sku);
                                        }
                                    }
                                });
                            } else {
                                Log.e("AppActivity", "onAcknowledgePurchaseResponse error code: " + billingResult.getResponseCode() + ", (" + billingResult.getDebugMessage() + ")");

                                Cocos2dxHelper.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        purchasedErrorCallback("failed", "Acknowledge error, code: " + billingResult.getResponseCode() + ", (" + billingResult.getDebugMessage() + ")");
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Reports one owned purchase found by restorePurchases: its token is stored and all of its
     * skus are sent together to native code. Non-purchased states are only logged.
     */
    private void handleRestore(final Purchase purchase) {
        final ArrayList<String> skuList = purchase.getSkus();
        Log.i("AppActivity", "handleRestore, skus: " + TextUtils.join(",", skuList) + ", purchaseState: " + purchase.getPurchaseState());
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            final String[] skus = new String[skuList.size()];
            skuList.toArray(skus);

            // Each restored purchase overwrites the stored receipt, so after a restore only the
            // last handled token remains.
            setDataReceipt(purchase.getPurchaseToken());

            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    restoredProductsCallback(skus);
                }
            });
        }
        else {
            Log.w("AppActivity", "handleRestore error, not purchased, status: " + purchase.getPurchaseState());
        }
    }

    /**
     * Stores the latest purchase token under "data_receipt" in this activity's private
     * preferences. commit writes synchronously, which the lint suppression allows. Calls before
     * onCreate are ignored.
     */
    @SuppressLint("ApplySharedPref")
    public static void setDataReceipt(final String receipt) {
        if (_appActivity == null)
            return;

        _appActivity
                .getPreferences(MODE_PRIVATE)
                .edit()
                .putString("data_receipt", receipt)
                .commit();
    }

    public static String getAppType() {
        return "googleplay";
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {

            for (final Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    purchasedErrorCallback("failed", "USER_CANCELED");
                }
            });
        } else {
            // Handle any other error codes.
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    purchasedErrorCallback("failed", "Error code: " + billingResult.getResponseCode() + ", (" + billingResult.getDebugMessage() + ")");
                }
            });
        }
    }

    /**
     * Receives whether the parental-gate choice was correct, with the label passed to
     * showParentalGate.
     */
    public static native void parentalGateCallback(final boolean isGood, final String label);

    /**
     * Called once per sku after a consume or acknowledge succeeds.
     */
    public static native void purchasedProductCallback(final String product);

    public static native void mobileAdsRewardStatus(final int status, final String data);

    /**
     * Despite its parameter name, the first argument carries a status such as "failed" or
     * "cancelled", not a product id.
     */
    public static native void purchasedErrorCallback(final String product, final String error);

    public static native void restoredProductsCallback(final String[] products);

    public static native void productPricesCallback(final String[] prices, final String[] ids);

    public static native void mobileAdsRewardLoaded(final String unitId);

    public static native void videosCallback();

    /**
     * Supplies the consumable product ids; it decides both what getProductPrices queries and which
     * purchases handlePurchase consumes.
     */
    public static native String[] getInAppProducts();

    /**
     * Supplies ids that are queried as INAPP but acknowledged instead of consumed.
     */
    public static native String[] getNonConsumableInAppProducts();

    /**
     * Supplies ids queried as SUBS; their purchases are acknowledged.
     */
    public static native String[] getSubscriptions();

    /**
     * Receives the path of the downscaled gallery image in the temp folder.
     */
    public static native void imagePickedCallback(String path);

    /**
     * Receives the path of the downscaled camera photo, which replaced the full-size file at that
     * same path.
     */
    public static native void photoTakenCallback(String path);

    public static void goToVideos() {
    }
}
