/*
 * Checks app start-up under Robolectric. One test launches the main activity through the shared
 * base and reads the title, the version label, the empty-list notice and the log lines the start
 * writes. The other replaces the ads-limit check and reruns the application's onCreate to see what
 * it logs.
 */
package com.galbedex.pixelstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galbedex.pixelstudio.activity.ActivityMain;

import app.ads.AdsLimit;
import app.callback.ResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The start: the app as Android launches it, up to the project list. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

    @Test
    public void launchShowsTheEmptyProjectList() {
        launch();
        assertNotNull(ApplicationMain.database);
        assertEquals("Projects (0/∞)", activity.getSupportActionBar().getTitle().toString());
        assertEquals("pixelstudio.21-11-21.V1.5",
                ((TextView) activity.findViewById(R.id.tvAppVersion)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoProjectNotice).getVisibility());
        // A plain start writes exactly one AdsManager line and no FirebaseAnalytics line; the
        // analytics line appears only when the ads-limit check answers 1, as the next test shows.
        assertEquals(1, ShadowLog.getLogsForTag("AdsManager").size());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
    }

    @Test
    public void anAdsLimitResultOfOneLogsAFraudBlock() {
        // The stub answers at once, so the log line exists when onCreate returns; the finally
        // block puts the static back to null for later tests.
        AdsLimit.instance = new AdsLimit() {
            @Override
            public void check(ResultCallback<Long> callback) {
                callback.onResult(1L);
            }
        };
        try {
            RuntimeEnvironment.getApplication().onCreate();
        } finally {
            AdsLimit.instance = null;
        }
        assertEquals("HMTAdsLimit name=fraud_block", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
    }
}
