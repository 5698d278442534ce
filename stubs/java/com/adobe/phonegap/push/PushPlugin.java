/*
 * Stand-in for the push plugin's PushPlugin: its Android code needs Firebase messaging, which
 * can't be had here. sendExtras keeps the extras of the push that opened the app, as the plugin
 * holds them for the page; null is ignored.
 */
package com.adobe.phonegap.push;

import android.os.Bundle;

public class PushPlugin {
    private static Bundle cachedExtras;

    public static void sendExtras(Bundle extras) {
        if (extras != null) {
            cachedExtras = extras;
        }
    }

    public static Bundle getCachedExtras() {
        return cachedExtras;
    }
}
