// Stand-in for the Cocos2d-x engine's helper, which is not served here. There is no GL thread:
// what the activity hands to the game runs at once.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void runOnGLThread(final Runnable runnable) {
        runnable.run();
    }
}
