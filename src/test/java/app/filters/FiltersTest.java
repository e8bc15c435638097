/*
 * Each filter test sets a few pixels on a tiny ARGB_8888 bitmap, applies the filter, then inverts
 * it and applies it again, checking exact colours both ways. MaskFill and WidgetInfinityView read
 * static sizes, so those tests set the statics before building anything.
 */
package app.filters;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.test.core.app.ApplicationProvider;

import app.paint.PaintFragment;
import com.galbedex.pixelstudio.view.WidgetInfinityView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The undo steps the canvas records, and the zoom mapping. */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    private static Bitmap blank(int width, int height) {
        // A new bitmap has every pixel at 0, which is Color.TRANSPARENT, the old colour the tests
        // expect after undoing.
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void pixelHistoryRestoresAndRedoesOneOrSeveralChanges() {
        // One, two and three changed pixels on row 1, so both a single change and several changes
        // in one history are covered.
        for (int changes = 1; changes <= 3; changes++) {
            Bitmap bitmap = blank(4, 4);
            PixelHistory history = new PixelHistory();
            for (int x = 0; x < changes; x++) {
                bitmap.setPixel(x, 1, Color.RED);
                history.addChange(x, 1, Color.TRANSPARENT, Color.RED);
                // a pixel met again in the stroke keeps its first colour
                history.addChange(x, 1, Color.BLUE, Color.RED);
            }
            // After reset, apply is expected to write back each pixel's first old colour,
            // transparent rather than the later blue.
            history.reset();
            history.apply(bitmap);
            for (int x = 0; x < changes; x++) {
                assertEquals(Color.TRANSPARENT, bitmap.getPixel(x, 1));
            }
            // invert followed by apply is expected to redo the stroke and give red again.
            history.invert();
            history.apply(bitmap);
            for (int x = 0; x < changes; x++) {
                assertEquals(Color.RED, bitmap.getPixel(x, 1));
            }
        }
    }

    @Test
    public void pixelHistoryWithoutChangesLeavesTheBitmap() {
        Bitmap bitmap = blank(2, 2);
        bitmap.setPixel(0, 0, Color.RED);
        PixelHistory history = new PixelHistory();
        history.reset();
        history.invert();
        assertEquals(Color.RED, history.apply(bitmap).getPixel(0, 0));
    }

    @Test
    public void maskFillRestoresTheMaskedPixelsAndInvertRefills() {
        // MaskFill's sizes are static and must match the 2-by-2 bitmap before the fill is built.
        MaskFill.width = 2;
        MaskFill.height = 2;
        Bitmap bitmap = blank(2, 2);
        bitmap.eraseColor(Color.GREEN);
        bitmap.setPixel(1, 1, Color.BLACK);
        // The one false entry, index 3, is pixel (1,1) of a 2-by-2 mask, so only the black pixel
        // lies outside the fill.
        MaskFill fill = new MaskFill(new boolean[] {true, true, true, false}, Color.GREEN, Color.TRANSPARENT);
        fill.apply(bitmap);
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 0));
        assertEquals(Color.BLACK, bitmap.getPixel(1, 1));
        fill.invert();
        fill.apply(bitmap);
        // After invert the masked pixels get their green back, and the unmasked black pixel stays
        // unchanged in both directions.
        assertEquals(Color.GREEN, bitmap.getPixel(0, 1));
        assertEquals(Color.BLACK, bitmap.getPixel(1, 1));
    }

    @Test
    public void shiftFilterRotatesAndItsInvertTurnsBack() {
        Bitmap bitmap = blank(3, 2);
        bitmap.setPixel(0, 0, Color.RED);
        ShiftFilter turn = new ShiftFilter(90);
        Bitmap turned = turn.apply(bitmap);
        assertEquals(2, turned.getWidth());
        // A 3-by-2 bitmap turned 90 becomes 2 wide, and (0,0) moves to (1,0), which is (oldHeight
        // - 1 - y, x) = (2 - 1 - 0, 0).
        assertEquals(Color.RED, turned.getPixel(1, 0));
        turn.invert();
        Bitmap back = turn.apply(turned);
        assertEquals(3, back.getWidth());
        assertEquals(Color.RED, back.getPixel(0, 0));
        // no turn on a bitmap that can't change gives that bitmap back, still usable
        Bitmap fixed = back.copy(Bitmap.Config.ARGB_8888, false);
        assertEquals(Color.RED, new ShiftFilter(0).apply(fixed).getPixel(0, 0));
    }

    @Test
    public void zoomMapsTheScaleOntoTheSeekBarSteps() {
        PaintFragment.canvasWidth = PaintFragment.canvasHeight = 16;
        PaintFragment.pixelScale = 20;
        WidgetInfinityView view = new WidgetInfinityView(ApplicationProvider.getApplicationContext(), null);
        view.setBaseScale(500);
        // The asserted pairs, step 0 to scale 1, 500 to 11 and 1000 to 21, all fit 1 + step times
        // 20 / 1000.
        assertEquals(11f, view.baseScale, 0.001f);
        view.onScaleStep(10f);
        // Factors of 10 and 0.01 are expected to land on the end steps, 1000 and 0.
        assertEquals(1000, view.zoomStep);
        assertEquals(21f, view.baseScale, 0.001f);
        view.onScaleStep(0.01f);
        assertEquals(0, view.zoomStep);
        assertEquals(1f, view.baseScale, 0.001f);
    }
}
