/*
 * Shared driver for the Robolectric UI tests. launch starts ActivityMain and waits for the empty
 * project list. The helpers then act as a user would: they press buttons, answer dialogs and popup
 * menus, and send touches mapped from canvas pixels to screen points. Work that finishes after a
 * click is waited for with idleUntil, which keeps stepping the main looper until a condition
 * holds. launch sets the activity field that every instance helper reads, so it must come first,
 * and closeDatabase releases the shared database after each test.
 */
package com.galbedex.pixelstudio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.galbedex.pixelstudio.activity.ActivityMain;
import com.galbedex.pixelstudio.db.DatabaseMain;
import com.galbedex.pixelstudio.view.WidgetInfinityView;

import app.project.ProjectInfo;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Starts the app as Android does and drives it as a user would. */
public abstract class AppTestBase {
    /**
     * Set by launch and null before it, so calling any instance helper earlier throws a
     * NullPointerException.
     */
    protected ActivityMain activity;

    @After
    public void closeDatabase() {
        // Each test has its own files: the next one opens its own database.
        if (ApplicationMain.database != null) {
            ApplicationMain.database.close();
        }
        // The static is reset as well, so the next test does not start with this test's instance.
        DatabaseMain.instance = null;
    }

    protected ActivityMain launch() {
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The notice is visible only while the list is empty, so launch suits a start with no
        // stored projects; with stored projects it times out after 10 seconds.
        idleUntil(() -> activity.findViewById(R.id.tvNoProjectNotice).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Runs the main thread until the condition holds, while background threads finish. */
    protected static void idleUntil(BooleanSupplier condition) {
        // The deadline is real time, because the looper clock is simulated while other threads run
        // at real speed.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Each round advances the paused main looper by 20 ms and runs what falls due, delayed
            // tasks included; the 10 ms sleep below lets other threads progress between rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is tested before the deadline, so a condition that is already true
            // returns after one round; idleUntil(() -> true) relies on this to flush queued work
            // once.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** + and a size from the list: the paint screen of the new project. */
    protected WidgetInfinityView createProject(int sizeIndex) {
        activity.findViewById(R.id.fabAdd).performClick();
        // sizeIndex is the row in the size dialog: 1 gives 16 x 16 and 13 gives 1024 x 1024, as
        // ProjectListTest lists.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(sizeIndex);
        idleUntil(() -> activity.findViewById(R.id.widgetInfinityView) != null);
        return canvas();
    }

    protected WidgetInfinityView canvas() {
        WidgetInfinityView canvas = activity.findViewById(R.id.widgetInfinityView);
        // The view is drawn once before it is returned, so callers can pass it to onScreen
        // straight away.
        screenshot();
        return canvas;
    }

    /** What the user sees; drawing it also places the canvas, which maps touches. */
    protected Bitmap screenshot() {
        View root = activity.getWindow().getDecorView();
        // The size comes from the decor view, so the window must already be laid out; a zero width
        // or height makes createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        return shot;
    }

    protected void back() {
        activity.getOnBackPressedDispatcher().onBackPressed();
        // The list's RecyclerView returning is the sign that navigation back from the paint screen
        // has completed.
        idleUntil(() -> activity.findViewById(R.id.recyclerView) != null);
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        // idle runs only main-looper tasks that are due now; it neither waits for delayed tasks
        // nor waits for other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void confirmLatestDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected View row(int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The row may not be bound until the list's data arrives, so this waits rather than
        // reading a null holder.
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected void projectMenu(int position, int itemId) {
        row(position).findViewById(R.id.imbtProjectMenu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is never tapped on screen; its click listener is called directly with the
        // wanted menu item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stored projects, read off the main thread as Room requires. */
    protected static List<ProjectInfo> stored() {
        AtomicReference<List<ProjectInfo>> rows = new AtomicReference<>();
        // A worker thread with join gives a blocking read, and the AtomicReference carries the
        // list back to the test thread.
        Thread reader = new Thread(() -> rows.set(ApplicationMain.database.projectDao().getAll()));
        reader.start();
        try {
            reader.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return rows.get();
    }

    /** Where canvas point (x, y) is on screen. */
    protected static float[] onScreen(WidgetInfinityView canvas, float x, float y) {
        float[] point = {x, y};
        // viewMatrix maps canvas pixel units to view coordinates; for example, at scale 20 with no
        // pan, the centre of pixel (3, 4), passed as (3.5, 4.5), becomes (70, 90).
        canvas.viewMatrix.mapPoints(point);
        return point;
    }

    protected static void touch(View view, long downTime, int action, float[] point) {
        // Every event in a gesture shares one downTime, so the view treats down, moves and up as
        // one gesture.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, point[0], point[1], 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap on the centre of canvas pixel (x, y). */
    protected static void tap(WidgetInfinityView canvas, int x, int y) {
        long down = SystemClock.uptimeMillis();
        touch(canvas, down, MotionEvent.ACTION_DOWN, onScreen(canvas, x + 0.5f, y + 0.5f));
        touch(canvas, down, MotionEvent.ACTION_UP, onScreen(canvas, x + 0.5f, y + 0.5f));
        // The always-true condition runs one looper round and sleep, giving work left by the tap a
        // chance to run.
        idleUntil(() -> true);
    }

    /** A drag along a row or a column, through every pixel on the way. */
    protected static void drag(WidgetInfinityView canvas, int x0, int y0, int x1, int y1) {
        long down = SystemClock.uptimeMillis();
        // There is one move per pixel along the path; for a row or column the other delta is 0.
        // For example, (2, 8) to (9, 8) gives 7 steps with dx 1 and dy 0.
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        float dx = Math.signum(x1 - x0), dy = Math.signum(y1 - y0);
        // down at the first pixel's near edge; the first move, past the touch slop, at its far edge
        float startX = x0 + 0.5f - dx * 0.48f, startY = y0 + 0.5f - dy * 0.48f;
        touch(canvas, down, MotionEvent.ACTION_DOWN, onScreen(canvas, startX, startY));
        // With x0 = 2 and dx = 1, the down lands at 2.02 and this move at 2.98, so both lie inside
        // pixel 2.
        touch(canvas, down, MotionEvent.ACTION_MOVE, onScreen(canvas, startX + dx * 0.96f, startY + dy * 0.96f));
        for (int i = 1; i <= steps; i++) {
            // Next come the centres of each later pixel in turn: 3.5, 4.5 and so on up to 9.5 in
            // the example.
            touch(canvas, down, MotionEvent.ACTION_MOVE, onScreen(canvas, x0 + 0.5f + dx * i, y0 + 0.5f + dy * i));
        }
        // The up lands on the last pixel's centre, the same point as the final move.
        touch(canvas, down, MotionEvent.ACTION_UP, onScreen(canvas, x1 + 0.5f, y1 + 0.5f));
        idleUntil(() -> true);
    }
}
