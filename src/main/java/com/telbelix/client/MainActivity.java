/*
 * An Android activity that, when created, only runs the base Activity setup.
 */
package com.telbelix.client;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {


    private String TAG = "LC";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android throws SuperNotCalledException if this call is skipped.
        super.onCreate(savedInstanceState);
    }
}
