package com.galbedex.pixelstudio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galbedex.pixelstudio.activity.ActivityMain;
import com.galbedex.pixelstudio.db.DatabaseMain;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as Android does and waits for its background work, as a user would. */
public abstract class AppTestBase {
    protected ActivityController<ActivityMain> controller;

    @Before
    public void freshDatabase() {
        // Each test has its own files; the database object of an earlier test is not reused.
        DatabaseMain.instance = null;
    }

    @After
    public void closeDatabase() {
        if (ApplicationMain.database != null) {
            ApplicationMain.database.close();
        }
    }

    protected ActivityMain launch() {
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        idleUntil(() -> controller.get().findViewById(R.id.tvAppVersion) != null);
        return controller.get();
    }

    /** Runs the main looper until the condition holds, while background threads finish. */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
