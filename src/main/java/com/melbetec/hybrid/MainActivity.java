/*
 * Starts the Cordova app and loads the configured launch page into its web view.
 */
package com.melbetec.hybrid;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // launchUrl is inherited from CordovaActivity and filled in while super.onCreate reads the
        // app config, so this call must come after it.
        loadUrl(launchUrl);
    }
}
