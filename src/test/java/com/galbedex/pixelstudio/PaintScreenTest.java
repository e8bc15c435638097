/*
 * Tests the paint screen of a fresh 16 x 16 project through its toolbar buttons, the colour picker
 * dialog and synthetic touches. Results are checked in the canvas bitmap, the tool icon, the
 * colour swatch, undo and redo, zoom and pan state, and the exported PNG. Helpers reach
 * PaintFragment through the navigation host, read drawable resource ids back from ImageViews, and
 * type an ARGB hex into the picker. Each test opens its own project, so no drawing carries over
 * between tests.
 */
package com.galbedex.pixelstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.galbedex.pixelstudio.view.WidgetInfinityView;

import app.paint.PaintFragment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The paint screen of a new 16 x 16 project, driven by its buttons and touches. */
@RunWith(RobolectricTestRunner.class)
public class PaintScreenTest extends AppTestBase {
    /**
     * Fully transparent: the value of every untouched pixel in a new canvas.
     */
    private static final int NONE = Color.TRANSPARENT;

    private WidgetInfinityView open16() {
        launch();
        // Option 1 of the size dialog is 16 x 16.
        return createProject(1);
    }

    private PaintFragment paint() {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The paint screen is the navigation host's primary child fragment; the cast fails if
        // another destination is showing.
        return (PaintFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private int icon(int id) {
        // Robolectric records the resource a drawable was built from, so icons are compared by
        // resource id, not by pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int swatch() {
        // The swatch colour is its ColorDrawable background; any other background type fails the
        // cast.
        return ((ColorDrawable) activity.findViewById(R.id.vCurrentColor).getBackground()).getColor();
    }

    /** The palette: the colour typed into the picker, then its select button. */
    private void chooseColor(String argbHex) {
        click(R.id.imbtPalette);
        // The picker is found by the empty tag it is added with, in the paint fragment's child
        // manager.
        DialogFragment picker = (DialogFragment) paint().getChildFragmentManager().findFragmentByTag("");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        EditText hex = dialog.findViewById(com.jaredrummler.android.colorpicker.R.id.cpv_hex);
        hex.requestFocus();
        // Eight digits with alpha first; for example, FF00FF00 is opaque green and FF0000FF opaque
        // blue.
        hex.setText(argbHex);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tool(int buttonId) {
        // The first click opens the tool choices and the second picks one, so both ids must be
        // present in turn.
        click(R.id.imbtTool);
        click(buttonId);
    }

    @Test
    public void showsSizePenAndBlackAndThePenSetsPixels() {
        WidgetInfinityView canvas = open16();
        assertEquals("16 x 16", ((TextView) activity.findViewById(R.id.tvCurrentCanvasSize)).getText().toString());
        assertEquals(R.drawable.ic_baseline_edit_24, icon(R.id.imvCurrentTool));
        assertEquals(Color.BLACK, swatch());
        // createProject has already drawn the view, so pixel (3, 4) is tapped at its centre on
        // screen.
        tap(canvas, 3, 4);
        assertEquals(Color.BLACK, canvas.bitmap.getPixel(3, 4));
        assertEquals(NONE, canvas.bitmap.getPixel(4, 4));
        // shown as a sharp square, near its edge too
        float[] nearEdge = onScreen(canvas, 3.25f, 4.25f);
        int[] origin = new int[2];
        canvas.getLocationInWindow(origin);
        // The window offset is added because the screenshot covers the whole decor view, while
        // onScreen gives coordinates in the canvas view.
        assertEquals(Color.BLACK, screenshot().getPixel(origin[0] + (int) nearEdge[0], origin[1] + (int) nearEdge[1]));
        // A drag along row 8 from x 2 to 9 must mark every pixel it passes, with none skipped
        // between events and none past the end.
        drag(canvas, 2, 8, 9, 8);
        for (int x = 2; x <= 9; x++) {
            assertEquals("pixel " + x, Color.BLACK, canvas.bitmap.getPixel(x, 8));
        }
        assertEquals(NONE, canvas.bitmap.getPixel(10, 8));
    }

    @Test
    public void eraserClearsWhatItTouches() {
        WidgetInfinityView canvas = open16();
        // Row 5 from 0 to 10 is black first; the eraser then clears 0 and 4 to 6, leaving 1 and 7
        // black to show it stops at what it touches.
        drag(canvas, 0, 5, 10, 5);
        tool(R.id.imbtErase);
        assertEquals(R.drawable.ic_baseline_bento_24, icon(R.id.imvCurrentTool));
        tap(canvas, 0, 5);
        drag(canvas, 4, 5, 6, 5);
        assertEquals(NONE, canvas.bitmap.getPixel(0, 5));
        assertEquals(Color.BLACK, canvas.bitmap.getPixel(1, 5));
        assertEquals(NONE, canvas.bitmap.getPixel(5, 5));
        assertEquals(Color.BLACK, canvas.bitmap.getPixel(7, 5));
    }

    @Test
    public void bucketFillsTheTappedRegionUpToALine() {
        WidgetInfinityView canvas = open16();
        // A black column at x 8 splits the canvas; the fill from (2, 2) must cover x 0 to 7 in
        // every row.
        drag(canvas, 8, 0, 8, 15);
        tool(R.id.imbtBucket);
        assertEquals(R.drawable.ic_baseline_format_paint_24, icon(R.id.imvCurrentTool));
        chooseColor("FF00FF00");
        tap(canvas, 2, 2);
        // The fill is not done when tap returns, so the test waits for the corner to turn green
        // before checking the edges.
        idleUntil(() -> canvas.bitmap.getPixel(0, 0) == Color.GREEN);
        // every edge pixel of the left region, and not one past the line
        assertEquals(Color.GREEN, canvas.bitmap.getPixel(0, 15));
        assertEquals(Color.GREEN, canvas.bitmap.getPixel(7, 0));
        assertEquals(Color.GREEN, canvas.bitmap.getPixel(7, 15));
        assertEquals(Color.BLACK, canvas.bitmap.getPixel(8, 7));
        assertEquals(NONE, canvas.bitmap.getPixel(9, 0));
    }

    @Test
    public void paletteColourBecomesSwatchAndPen() {
        WidgetInfinityView canvas = open16();
        chooseColor("FF0000FF");
        assertEquals(Color.BLUE, swatch());
        tap(canvas, 6, 6);
        assertEquals(Color.BLUE, canvas.bitmap.getPixel(6, 6));
    }

    @Test
    public void pickTakesTheTappedColourAndGivesThePenBack() {
        WidgetInfinityView canvas = open16();
        chooseColor("FFFF0000");
        // Red goes down at (1, 1), then the pen is set back to black, so a red swatch later can
        // only come from the pick.
        tap(canvas, 1, 1);
        chooseColor("FF000000");
        click(R.id.imbtPick);
        assertEquals(R.drawable.ic_baseline_colorize_24, icon(R.id.imvCurrentTool));
        // After one pick the tool returns to the pen by itself, as the pen icon and the red pixel
        // drawn next show.
        tap(canvas, 1, 1);
        assertEquals(Color.RED, swatch());
        assertEquals(R.drawable.ic_baseline_edit_24, icon(R.id.imvCurrentTool));
        tap(canvas, 5, 5);
        assertEquals(Color.RED, canvas.bitmap.getPixel(5, 5));
    }

    @Test
    public void undoAndRedoStepStrokesAndFills() {
        WidgetInfinityView canvas = open16();
        // The whole drag is one step: a single undo clears its middle pixel (2, 3).
        drag(canvas, 0, 3, 4, 3);
        click(R.id.imbtUndo);
        assertEquals(NONE, canvas.bitmap.getPixel(2, 3));
        click(R.id.imbtRedo);
        assertEquals(Color.BLACK, canvas.bitmap.getPixel(2, 3));

        tool(R.id.imbtBucket);
        // The black fill from (10, 10) reaches every transparent pixel outside the stroke, (15,
        // 15) among them, and undoing it keeps the stroke.
        tap(canvas, 10, 10);
        idleUntil(() -> canvas.bitmap.getPixel(15, 15) == Color.BLACK);
        click(R.id.imbtUndo);
        assertEquals(NONE, canvas.bitmap.getPixel(15, 15));
        assertEquals(Color.BLACK, canvas.bitmap.getPixel(2, 3));
        click(R.id.imbtRedo);
        assertEquals(Color.BLACK, canvas.bitmap.getPixel(15, 15));

        // a new stroke leaves nothing to redo
        click(R.id.imbtUndo);
        // The undo leaves the fill ready to redo; the pen tap after it must discard that.
        tool(R.id.imbtPen);
        tap(canvas, 12, 12);
        click(R.id.imbtRedo);
        assertEquals(NONE, canvas.bitmap.getPixel(15, 15));
    }

    @Test
    public void undoRightAfterABucketTapTakesBackThatFill() {
        launch();
        // 1024 x 1024: a fill long enough that an undo can come while it is still under way
        WidgetInfinityView canvas = createProject(13);
        // (0, 0) is black before the fill, so the check shows that the undo takes back only the
        // fill, not this earlier tap.
        tap(canvas, 0, 0);
        tool(R.id.imbtBucket);
        long down = SystemClock.uptimeMillis();
        // Sent by hand rather than through tap, which would spend a looper round and a sleep after
        // the touch and give the fill time to progress.
        touch(canvas, down, MotionEvent.ACTION_DOWN, onScreen(canvas, 10.5f, 10.5f));
        touch(canvas, down, MotionEvent.ACTION_UP, onScreen(canvas, 10.5f, 10.5f));
        // the undo press is handled after what the tap left queued, as it is on a device
        shadowOf(Looper.getMainLooper()).idle();
        // The undo comes while the 1024 x 1024 fill may still be running, and afterwards (10, 10)
        // must be transparent.
        click(R.id.imbtUndo);
        assertEquals(NONE, canvas.bitmap.getPixel(10, 10));
        assertEquals(Color.BLACK, canvas.bitmap.getPixel(0, 0));
    }

    @Test
    public void rotationIsOneStepThatUndoReverses() {
        WidgetInfinityView canvas = open16();
        // (0, 0) marks the turns: right, right, left nets one right turn, and a right turn takes
        // (x, y) to (15 - y, x), so the mark ends at (15, 0).
        tap(canvas, 0, 0);
        click(R.id.imbtRotate);
        click(R.id.imbtRotateRight);
        click(R.id.imbtRotateRight);
        click(R.id.imbtRotateLeft);
        assertEquals(Color.BLACK, canvas.bitmap.getPixel(15, 0));
        // Moving to the scale panel ends the rotation, and the single undo that follows shows that
        // all three turns form one history step.
        click(R.id.imbtScale);
        click(R.id.imbtUndo);
        assertEquals(Color.BLACK, canvas.bitmap.getPixel(0, 0));
        assertEquals(NONE, canvas.bitmap.getPixel(15, 0));
        click(R.id.imbtRedo);
        assertEquals(Color.BLACK, canvas.bitmap.getPixel(15, 0));

        // undo and redo with a turn still pending come after that turn
        tap(canvas, 2, 0);
        click(R.id.imbtRotate);
        click(R.id.imbtRotateRight);
        click(R.id.imbtUndo);
        assertEquals(Color.BLACK, canvas.bitmap.getPixel(2, 0));
        // Had the right turn survived the undo, (2, 0) would now be at (15, 2).
        assertEquals(NONE, canvas.bitmap.getPixel(15, 2));
        click(R.id.imbtRotate);
        click(R.id.imbtRotateLeft);
        click(R.id.imbtRedo);
        // A left turn takes (x, y) to (y, 15 - x), so (2, 0) lands at (0, 13); the left turn is
        // committed before redo, which then has nothing left to redo, and the next undo takes back
        // only the left turn.
        assertEquals(Color.BLACK, canvas.bitmap.getPixel(0, 13));
        click(R.id.imbtUndo);
        assertEquals(Color.BLACK, canvas.bitmap.getPixel(2, 0));
        assertEquals(Color.BLACK, canvas.bitmap.getPixel(15, 0));
    }

    @Test
    public void seekBarZoomsAndAPinchMovesTheSeekBar() {
        WidgetInfinityView canvas = open16();
        SeekBar zoom = activity.findViewById(R.id.sbScale);
        // The scale that fits the canvas on screen, the zero point of the seek bar.
        float fit = canvas.getScale();
        click(R.id.imbtScale);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnlaScale).getVisibility());
        zoom.setProgress(500);
        // Progress 500 gives 1.5 times the fitted scale.
        assertEquals(fit * 1.5f, canvas.getScale(), 0.001f);
        zoom.setProgress(0);

        float y = canvas.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Finger 0 goes down at x 60 and finger 1 at 260, 200 apart; two moves spread them by 40 a
        // side each time, to 360 apart.
        pinch(canvas, down, MotionEvent.ACTION_DOWN, 1, 60, 260, y);
        // The pointer index sits in the action's index bits: 1 shifted by
        // ACTION_POINTER_INDEX_SHIFT names the second finger.
        pinch(canvas, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 60, 260, y);
        pinch(canvas, down, MotionEvent.ACTION_MOVE, 2, 20, 300, y);
        pinch(canvas, down, MotionEvent.ACTION_MOVE, 2, -20, 340, y);
        pinch(canvas, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, -20, 340, y);
        pinch(canvas, down, MotionEvent.ACTION_UP, 1, -20, 340, y);
        assertTrue("progress " + zoom.getProgress(), zoom.getProgress() > 0);
        // The seek bar must read the view's zoomStep, so the two agree after a gesture.
        assertEquals(canvas.zoomStep, zoom.getProgress());
        assertTrue(canvas.getScale() > fit);
    }

    private static void pinch(View view, long down, int action, int fingers, float x0, float x1, float y) {
        // Builds one event with pointer ids 0 and up; finger 0 is at x0 and finger 1 at x1, both
        // at height y.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = y;
        }
        // Meta state, buttons, device, edge flags, source and flags are 0 and both precisions 1,
        // so only the pointers and the action vary.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, fingers, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void panModeMovesTheViewAndDrawsNothingUntilPressedAgain() {
        WidgetInfinityView canvas = open16();
        click(R.id.imbtPan);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imvPan).getVisibility());
        assertEquals(R.drawable.ic_baseline_pan_tool_24, icon(R.id.imvCurrentTool));
        float panX = canvas.getDeltaX();
        // In pan mode the same drag that draws a stroke moves the view by at least half a pixel
        // and leaves (4, 2) untouched.
        drag(canvas, 2, 2, 6, 2);
        assertNotEquals(panX, canvas.getDeltaX(), 0.5f);
        assertEquals(NONE, canvas.bitmap.getPixel(4, 2));

        click(R.id.imbtPan);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imvPan).getVisibility());
        assertEquals(R.drawable.ic_baseline_edit_24, icon(R.id.imvCurrentTool));
        // Drawing again maps the next touches through the moved view, since the pan changed where
        // the pixels sit on screen.
        canvas();
        drag(canvas, 2, 2, 6, 2);
        assertEquals(Color.BLACK, canvas.bitmap.getPixel(4, 2));

        // two fingers pan; once the first is lifted, the pan follows the other from where it is
        float y = canvas.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        pinch(canvas, down, MotionEvent.ACTION_DOWN, 1, 60, 260, y);
        pinch(canvas, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 60, 260, y);
        pinch(canvas, down, MotionEvent.ACTION_MOVE, 2, 80, 280, y);
        // Without index bits the pointer-up lifts finger 0, the one at 80; the finger left behind
        // was at 280 and is next sent alone at 290.
        pinch(canvas, down, MotionEvent.ACTION_POINTER_UP, 2, 80, 280, y);
        panX = canvas.getDeltaX();
        pinch(canvas, down, MotionEvent.ACTION_MOVE, 1, 290, 0, y);
        // The pan must follow that 10-pixel move, not jump by the gap between the two fingers.
        assertEquals(panX + 10, canvas.getDeltaX(), 0.5f);
        pinch(canvas, down, MotionEvent.ACTION_UP, 1, 290, 0, y);
    }

    @Test
    public void gridAndBackgroundButtonsFlipTheirFlagAndIcon() {
        WidgetInfinityView canvas = open16();
        click(R.id.imbtGrid);
        // Grid and background start shown; each press flips the view's flag and swaps the button's
        // icon.
        assertTrue(!canvas.gridVisible);
        assertEquals(R.drawable.ic_baseline_grid_off_24, icon(R.id.imbtGrid));
        click(R.id.imbtGrid);
        assertTrue(canvas.gridVisible);
        assertEquals(R.drawable.ic_baseline_grid_on_24, icon(R.id.imbtGrid));
        click(R.id.imbtBackround);
        assertTrue(!canvas.backgroundVisible);
        assertEquals(R.drawable.ic_baseline_layers_clear_24, icon(R.id.imbtBackround));
        click(R.id.imbtBackround);
        assertTrue(canvas.backgroundVisible);
        assertEquals(R.drawable.ic_baseline_layers_24, icon(R.id.imbtBackround));
    }

    @Test
    public void clearAfterConfirmEmptiesTheCanvasForGood() {
        WidgetInfinityView canvas = open16();
        tap(canvas, 7, 7);
        click(R.id.imbtReset);
        // Cancelling leaves the pixel as it was; only the positive button clears.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(Color.BLACK, canvas.bitmap.getPixel(7, 7));
        click(R.id.imbtReset);
        confirmLatestDialog();
        assertEquals(NONE, canvas.bitmap.getPixel(7, 7));
        click(R.id.imbtUndo);
        click(R.id.imbtRedo);
        assertEquals(NONE, canvas.bitmap.getPixel(7, 7));
    }

    @Test
    public void exportWritesTheChosenSizeIntoPictures() throws Exception {
        WidgetInfinityView canvas = open16();
        tap(canvas, 1, 2);
        // Export checks write permission on storage, so it is granted before the share button is
        // pressed.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // where Pictures can't be written (here: a link to /proc, read-only even for root),
        // nothing is shown as saved and no media row is added
        pictures.delete();
        Files.createSymbolicLink(pictures.toPath(), Paths.get("/proc"));
        click(R.id.imbtShare);
        // Option 3 of the export dialog doubles the 16 x 16 canvas to 32 x 32, as the second half
        // of the test shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("pixel_"));
        // On failure the toast names the file but does not end with .png, unlike the full path the
        // toast shows on success.
        assertTrue(!ShadowToast.getTextOfLatestToast().endsWith(".png"));
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());

        pictures.delete();
        pictures.mkdirs();
        click(R.id.imbtShare);
        assertEquals("Choose export size", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);

        File[] files = pictures.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("pixel_\\d+\\.png"));
        Bitmap png = BitmapFactory.decodeFile(files[0].getPath());
        // Each canvas pixel becomes a 2 x 2 block: the tap at (1, 2) covers (2, 4) to (3, 5), and
        // (4, 4), from the untouched pixel (2, 2), stays clear.
        assertEquals(32, png.getWidth());
        assertEquals(32, png.getHeight());
        assertEquals(Color.BLACK, png.getPixel(2, 4));
        assertEquals(Color.BLACK, png.getPixel(3, 5));
        assertEquals(NONE, png.getPixel(4, 4));
        assertEquals(files[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // The added media row stores the same absolute path in its DATA column.
        assertEquals(files[0].getAbsolutePath(), shadowOf(activity.getContentResolver()).getInsertStatements()
                .get(0).getContentValues().getAsString(MediaStore.Images.ImageColumns.DATA));
    }
}
