/*
 * Tests the project list screen. It covers creating a project from the size dialog, the row and
 * image files stored in the Room database, the list rows with their icon and labels, and the row
 * popup actions open, rename, duplicate and delete. createAndLeave makes one 24 x 24 project with
 * a single pen pixel and goes back, which saves it. stored reads the database on a worker thread,
 * and idleUntil polls both the database and the list, because writes and list updates arrive after
 * the clicks that cause them.
 */
package com.galbedex.pixelstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.pixelstudio.view.WidgetInfinityView;

import app.project.ProjectInfo;
import app.project.dialog.InputDialog;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The project list: create, the rows, open, rename, duplicate, delete and the autosave. */
@RunWith(RobolectricTestRunner.class)
public class ProjectListTest extends AppTestBase {

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A 24 x 24 project with one pen pixel, saved by leaving its paint screen. */
    private void createAndLeave() {
        // Option 2 of the size dialog is 24 x 24.
        WidgetInfinityView canvas = createProject(2);
        tap(canvas, 3, 4);
        back();
        // The row can be stored before its icon path is filled in, so the wait covers both.
        idleUntil(() -> stored().size() == 1 && stored().get(0).iconPath != null);
    }

    @Test
    public void createStoresTheRowAndOpensThePaintScreenAtItsSize() {
        launch();
        activity.findViewById(R.id.fabAdd).performClick();
        assertEquals("Choose canvas size", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        createProject(2);
        assertEquals("24 x 24", ((TextView) activity.findViewById(R.id.tvCurrentCanvasSize)).getText().toString());
        assertEquals(24, canvas().bitmap.getWidth());
        idleUntil(() -> stored().size() == 1);
        ProjectInfo row = stored().get(0);
        // A new project gets the default name Untitle.
        assertEquals("Untitle", row.name);
        assertEquals(24, row.width);
        assertEquals(24, row.height);
    }

    @Test
    public void leavingThePaintScreenSavesImageAndIconAndTheListShowsThem() {
        launch();
        createAndLeave();
        ProjectInfo saved = stored().get(0);
        assertTrue(new File(saved.imagePath).isFile());
        Bitmap icon = ((BitmapDrawable) ((ImageView) row(0).findViewById(R.id.imvIcon)).getDrawable()).getBitmap();
        // The list icon is 48 pixels wide, twice the 24-pixel canvas, so each canvas pixel is a 2
        // x 2 block.
        assertEquals(48, icon.getWidth());
        // the pen pixel (3, 4) of 24 becomes the block from (6, 8) of 48
        assertEquals(Color.BLACK, icon.getPixel(7, 9));
        assertEquals("Untitle", text(row(0), R.id.tvName));
        // The index label counts from 1, so position 0 shows #1.
        assertEquals("#1", text(row(0), R.id.tvProjectIndex));
        assertEquals("Size: 24x24", text(row(0), R.id.tvCanvasSize));
        assertEquals("Projects (1/∞)", activity.getSupportActionBar().getTitle().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tvNoProjectNotice).getVisibility());
    }

    @Test
    public void openLoadsTheSavedImage() {
        launch();
        createAndLeave();
        projectMenu(0, R.id.itmn_project_open);
        idleUntil(() -> activity.findViewById(R.id.widgetInfinityView) != null);
        WidgetInfinityView canvas = canvas();
        assertEquals(Color.BLACK, canvas.bitmap.getPixel(3, 4));
        // 0 is transparent: only the saved pen pixel comes back.
        assertEquals(0, canvas.bitmap.getPixel(4, 4));
    }

    @Test
    public void renameKeepsTheDialogOnEmptyTextAndStoresTheNewName() {
        launch();
        createAndLeave();
        projectMenu(0, R.id.itmn_project_rename);
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.edtInputDialogName);
        assertEquals("Untitle", input.getText().toString());
        input.setText("");
        // Accepting an empty name keeps the dialog open and stores nothing.
        dialog.findViewById(R.id.btInputDialogAccept).performClick();
        assertTrue(dialog.isShowing());
        input.setText("Cat");
        dialog.findViewById(R.id.btInputDialogAccept).performClick();
        assertTrue(!dialog.isShowing());
        // The stored row and the list row update after the dialog closes, so the test waits for
        // both.
        idleUntil(() -> "Cat".equals(stored().get(0).name) && "Cat".equals(text(row(0), R.id.tvName)));
    }

    @Test
    public void closeButtonLeavesTheName() {
        launch();
        createAndLeave();
        projectMenu(0, R.id.itmn_project_rename);
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtInputDialogName)).setText("Dog");
        // Closing dismisses the dialog without storing the typed text.
        dialog.findViewById(R.id.imbtInputDialogClose).performClick();
        assertTrue(!dialog.isShowing());
        assertEquals("Untitle", stored().get(0).name);
    }

    @Test
    public void duplicateAddsASecondRowAndDeleteRemovesOne() {
        launch();
        createAndLeave();
        projectMenu(0, R.id.itmn_project_duplicate);
        idleUntil(() -> stored().size() == 2);
        assertEquals("#2", text(row(1), R.id.tvProjectIndex));
        assertEquals("Projects (2/∞)", activity.getSupportActionBar().getTitle().toString());

        projectMenu(1, R.id.itmn_project_delete);
        // Delete asks first: until the dialog is confirmed, both rows are still stored.
        assertEquals(2, stored().size());
        confirmLatestDialog();
        idleUntil(() -> stored().size() == 1);
        // The title count changes after the row is gone, so it gets its own wait.
        idleUntil(() -> activity.getSupportActionBar().getTitle().toString().equals("Projects (1/∞)"));
    }

    @Test
    public void eachSizeOptionIsLabelledWithTheSizeItGives() {
        launch();
        // the sizes createProject gives, option by option
        int[] sides = {8, 16, 24, 32, 48, 64, 72, 96, 114, 128, 144, 256, 512, 1024};
        activity.findViewById(R.id.fabAdd).performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // There must be exactly one option per side, each labelled in the form 16x16.
        assertEquals(sides.length, dialog.getListView().getAdapter().getCount());
        for (int i = 0; i < sides.length; i++) {
            assertEquals(sides[i] + "x" + sides[i], dialog.getListView().getAdapter().getItem(i).toString());
        }
    }
}
