/*
 * Shows the main screen with its toolbar as the action bar. It also offers a static helper that
 * asks for one runtime permission through Dexter and runs a callback only when the permission is
 * granted.
 */
package com.galbedex.pixelstudio.activity;

import android.app.Activity;
import android.os.Bundle;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import com.galbedex.pixelstudio.R;

import app.callback.Callback;
import app.ui.BaseActivity;

public class ActivityMain extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The toolbar is looked up only after setContentView has inflated the layout. Before that,
        // findViewById would find no toolbar view.
        setSupportActionBar(findViewById(R.id.toolbar));
    }

    /**
     * The callback runs only when the permission is granted. A denial ends with no call at
     * all. When a rationale is due, the request goes on without showing one.
     */
    public static void requestPermission(final Activity activity, final Callback callback, String permission) {
        // Each call builds a fresh Dexter request for the given activity and permission name, and
        // check() starts it. The outcome comes back through this listener rather than as a return
        // value, so callers must put any follow-up work in the callback.
        Dexter.withContext(activity).withPermission(permission).withListener(new PermissionListener() {
            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
            }

            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                // The callback must be non-null, or a granted permission ends in a
                // NullPointerException here.
                callback.call();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).check();
    }
}
