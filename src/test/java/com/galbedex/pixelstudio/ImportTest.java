/*
 * Tests importing an image into a new canvas. The import button starts Dexter's permission
 * activity, and the test answers its request. On consent, a chooser for images is started; the
 * picked file comes back as the result, the crop screen opens, and cropping writes the image into
 * the canvas scaled to its size. Two more cases cover a file that is not an image, handed in
 * through PaintFragment's static pending URI, and a refused permission.
 */
package com.galbedex.pixelstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;

import com.galbedex.pixelstudio.view.WidgetInfinityView;
import com.karumi.dexter.DexterActivity;
import com.steelkiwi.cropiwa.CropIwaView;

import app.paint.PaintFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Import: storage permission, the image chooser, the crop screen and the canvas. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest extends AppTestBase {

    /** The import button, then the answer to Dexter's permission request, as Android gives it. */
    private void importAnswering(int answer) {
        click(R.id.imbtImport);
        // The app only records the start of DexterActivity, so the test builds that activity from
        // the recorded intent and drives it itself.
        Intent request = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), request.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // The grant is recorded on the application before the result arrives, so a later
            // permission check by the app agrees with the answer passed below.
            shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {answer});
        // Runs what the permission result posted, such as starting the chooser.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 64 x 32 PNG: left half red, right half blue. */
    private Uri halfRedHalfBlue() throws Exception {
        // 64 x 32 makes the full-height square crop 32 x 32. Centred, it spans x 16 to 48: half
        // red and half blue.
        Bitmap image = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        for (int x = 32; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                image.setPixel(x, y, Color.BLUE);
            }
        }
        File file = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void grantedImportCropsTheChosenImageIntoTheCanvas() throws Exception {
        launch();
        createProject(1);
        importAnswering(PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The started activity is a chooser that wraps the real request, so the GET_CONTENT intent
        // is read from its EXTRA_INTENT.
        Intent wanted = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, wanted.getAction());
        assertEquals("image/*", wanted.getType());

        // The result is delivered against the chooser intent, the one the activity started for a
        // result.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(halfRedHalfBlue()));
        idleUntil(() -> activity.findViewById(R.id.crop_view) != null);
        // Drawing lays out the crop view, which fills in its image bounds and crop rectangle
        // before they are read.
        screenshot();
        CropIwaView crop = activity.findViewById(R.id.crop_view);
        // the canvas's aspect (square), as large as fits, centred on the image
        RectF image = crop.imageView.imageBounds, frame = crop.overlayView.cropRect;
        assertEquals(image.height(), frame.height(), 0.01f);
        assertEquals(frame.height(), frame.width(), 0.01f);
        assertEquals(image.centerX(), frame.centerX(), 0.01f);

        click(R.id.btCrop);
        idleUntil(() -> activity.findViewById(R.id.widgetInfinityView) != null);
        WidgetInfinityView canvas = canvas();
        // The 32-pixel crop is scaled to the 16-pixel canvas, so columns 0 to 7 come from the red
        // half and 8 to 15 from the blue half.
        assertEquals(16, canvas.bitmap.getWidth());
        assertEquals(Color.RED, canvas.bitmap.getPixel(0, 0));
        assertEquals(Color.RED, canvas.bitmap.getPixel(7, 15));
        assertEquals(Color.BLUE, canvas.bitmap.getPixel(8, 0));
        assertEquals(Color.BLUE, canvas.bitmap.getPixel(15, 15));
    }

    @Test
    public void aFileThatIsNoImageLeavesTheCanvasAsItWas() throws Exception {
        launch();
        File text = new File(activity.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("no image".getBytes());
        }
        // Set before the project opens, so the new paint screen finds it when it starts;
        // afterwards it is null, and the canvas keeps its 16 x 16 size.
        PaintFragment.pendingImportUri = Uri.fromFile(text);
        WidgetInfinityView canvas = createProject(1);
        assertEquals(16, canvas.bitmap.getWidth());
        assertNull(PaintFragment.pendingImportUri);
    }

    @Test
    public void deniedImportOpensNoChooser() {
        launch();
        createProject(1);
        importAnswering(PackageManager.PERMISSION_DENIED);
        // only the permission request itself was started
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        }
        // The paint screen is still shown after the refusal.
        assertNotNull(activity.findViewById(R.id.widgetInfinityView));
    }
}
