// Stand-in for the game's C++ side: a Robolectric shadow that gives AppActivity's native methods
// their bodies. The game's product ids are the ones set with setProducts; each callback is kept
// in calls, in order with its arguments, and logged.
package org.cocos2dx.cpp;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Static state outlives each test, so entries in calls and the product arrays stay until a test
 * clears calls or calls setProducts again. Each entry is the name plus deepToString of the
 * arguments, so purchasedErrorCallback("coins", "failed") records purchasedErrorCallback[coins,
 * failed].
 */
@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {
    public static final List<String> calls = new ArrayList<>();
    private static String[] inAppProducts = {};
    private static String[] nonConsumableInAppProducts = {};
    private static String[] subscriptions = {};

    public static void setProducts(String[] inApp, String[] nonConsumable, String[] subs) {
        inAppProducts = inApp;
        nonConsumableInAppProducts = nonConsumable;
        subscriptions = subs;
    }

    private static void call(String name, Object... args) {
        String call = name + Arrays.deepToString(args);
        Log.i("Game", call);
        calls.add(call);
    }

    @Implementation
    protected static String[] getInAppProducts() { return inAppProducts; }

    @Implementation
    protected static String[] getNonConsumableInAppProducts() { return nonConsumableInAppProducts; }

    @Implementation
    protected static String[] getSubscriptions() { return subscriptions; }

    @Implementation
    protected static void parentalGateCallback(boolean isGood, String label) { call("parentalGateCallback", isGood, label); }

    @Implementation
    protected static void purchasedProductCallback(String product) { call("purchasedProductCallback", product); }

    @Implementation
    protected static void purchasedErrorCallback(String product, String error) { call("purchasedErrorCallback", product, error); }

    @Implementation
    protected static void restoredProductsCallback(String[] products) { call("restoredProductsCallback", (Object) products); }

    @Implementation
    protected static void productPricesCallback(String[] prices, String[] ids) { call("productPricesCallback", prices, ids); }

    @Implementation
    protected static void imagePickedCallback(String path) { call("imagePickedCallback", path); }

    @Implementation
    protected static void photoTakenCallback(String path) { call("photoTakenCallback", path); }
}
