/*
 * Sets up shared static state when the application process starts: the Room database, app config,
 * a 48 dp icon size in pixels, the analytics instance and the ad manager. It then starts an ad
 * limit check that logs an analytics event when its result is 1.
 */
package com.galbedex.pixelstudio;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galbedex.pixelstudio.db.DatabaseMain;

import app.ads.AdsLimit;
import app.ads.AdsManager;
import app.config.AppConfig;
import app.core.BaseApplication;
import app.paint.PaintFragment;

public class ApplicationMain extends BaseApplication {
    public static DatabaseMain database;
    public static float iconSizePx;
    public static FirebaseAnalytics analytics;

    public static FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        database = DatabaseMain.getDatabase(this);
        AppConfig.init(this);
        iconSizePx = PaintFragment.dpToPx(this, 48);
        analytics = FirebaseAnalytics.getInstance(this);
        AdsManager.init(this, "com.galbedex.pixelstudio");
        // This runs after analytics is assigned, so the callback's getAnalytics() call finds the
        // instance whenever the result is delivered.
        AdsLimit.getInstance().setLimit(2L).setTimeout(6000L).check(result -> {
            if (result.longValue() == 1L) {
                Bundle params = new Bundle();
                params.putString("name", "fraud_block");
                ApplicationMain.getAnalytics().logEvent("HMTAdsLimit", params);
            }
        });
    }
}
