/*
 * A pixel-art editing view that keeps an ARGB drawing bitmap sized to PaintFragment's canvas
 * dimensions. It draws that bitmap scaled over a checkerboard, with an optional white background
 * and a one-pixel grid. Single taps pick a colour, paint or erase one pixel, or run a
 * breadth-first bucket fill, depending on pickMode, bucketMode and tool. For pen and eraser,
 * onTouchStart snapshots the bitmap and each tap also marks a white mask black. onGestureEnd diffs
 * that mask against the snapshot into a PixelHistory step, while a fill records a MaskFill step.
 * initGestures sets the static MaskFill.width/height that the gesture-end diff uses as its row
 * stride.
 */
package com.galbedex.pixelstudio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.callback.ResultCallback;
import app.canvas.ToolCanvasView;
import app.filters.ImageEffect;
import app.filters.MaskFill;
import app.filters.PixelHistory;
import app.project.Point;
import app.paint.PaintFragment;
import app.debug.DebugLog;

import java.util.ArrayList;

public class WidgetInfinityView extends ToolCanvasView {

    public Tool tool;

    /**
     * Only PEN and ERASER are compared in onSingleTap and onGestureEnd; filling is chosen by
     * bucketMode, not by this value.
     */
    public enum Tool {PEN, ERASER, BUCKET}

    public Paint textPaint;
    public Bitmap bitmap;
    public Bitmap backupBitmap;
    public Bitmap background;
    /**
     * Bound to maskBitmap in onTouchStart, so each pen or eraser tap marks the touched pixel black
     * there for the gesture-end diff.
     */
    public Canvas maskTempCanvas;
    /**
     * Bound to the live drawing bitmap in onTouchStart, so pen and eraser taps change the picture
     * directly.
     */
    public Canvas maskCanvas;

    public Paint backgroundPaint;
    public Paint penPaint;
    public Paint maskPaint;
    public Paint eraserPaint;
    public boolean bucketMode;
    public PixelHistory pixelBuffer;
    /**
     * Reused width * height buffers filled at gesture end; their length must match the MaskFill
     * size set in initGestures.
     */
    public int[] backupPixels;
    public Bitmap maskBitmap;
    public int[] maskPixels;
    /**
     * Bitmap coordinates of the last tap, reset to -1 at gesture end; isValidNewPoint rejects a
     * tap at exactly this point.
     */
    public float lastX;
    public float lastY;
    public ArrayList<ImageEffect> actionHistory;
    public ArrayList<ImageEffect> redoStack;

    public WidgetInfinityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Resets tool, histories and the last point, and reallocates every bitmap at the current
     * canvas size: transparent drawing, white background, white mask. Calling it again discards
     * the drawing and its undo steps.
     */
    @Override
    public void initGestures() {
        super.initGestures();
        tool = Tool.PEN;
        lastX = -1;
        lastY = -1;
        maskCanvas = new Canvas();
        maskTempCanvas = new Canvas();
        actionHistory = new ArrayList<>();
        redoStack = new ArrayList<>();
        MaskFill.width = (int) getBitmapWidth();
        MaskFill.height = (int) getBitmapHeight();
        bitmap = Bitmap.createBitmap(MaskFill.width, MaskFill.height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        backupBitmap = bitmap.copy(bitmap.getConfig(), false);
        background = Bitmap.createBitmap(MaskFill.width, MaskFill.height, Bitmap.Config.ARGB_8888);
        background.eraseColor(Color.WHITE);
        maskBitmap = Bitmap.createBitmap(MaskFill.width, MaskFill.height, Bitmap.Config.ARGB_8888);
        maskBitmap.eraseColor(Color.WHITE);
        backupPixels = new int[MaskFill.width * MaskFill.height];
        maskPixels = new int[MaskFill.width * MaskFill.height];
    }

    @Override
    public void initPaints() {

        super.initPaints();
        backgroundPaint = new Paint();
        // The drawing is scaled up as sharp squares: Paint() filters bitmaps on newer Android.
        backgroundPaint.setFilterBitmap(false);
        backgroundPaint.setColor(Color.RED);

        // Pixels are set whole: Paint() anti-aliases by default on newer Android.
        penPaint = new Paint();
        penPaint.setAntiAlias(false);
        penPaint.setColor(Color.GREEN);
        // SRC replaces the destination pixel, alpha included, instead of blending, so a
        // half-transparent colour overwrites rather than mixes.
        penPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        maskPaint = new Paint();
        maskPaint.setAntiAlias(false);
        maskPaint.setColor(Color.BLACK);

        textPaint = new Paint();
        textPaint.setColor(Color.RED);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(2.4f);

        eraserPaint = new Paint();
        eraserPaint.setAntiAlias(false);
        eraserPaint.setColor(Color.TRANSPARENT);
        // With SRC_OUT the result alpha is the source alpha times one minus the destination alpha;
        // a transparent source gives zero, so each erased pixel becomes fully transparent.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

    }

    @Override
    public void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);

        // A pixel is greyed only when x and y differ in parity, so (0,1) is grey and (1,1) stays
        // clear; because onDraw scales by 10 first, each cell shows as a 10x10 square.
        checker = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < checker.getWidth(); x++) {
            for (int y = 0; y < checker.getHeight(); y++) {
                if (((x % 2 == 0) && (y % 2 != 0)) || ((x % 2 != 0) && (y % 2 == 0))) {
                    checker.setPixel(x, y, Color.argb(220, 220, 220, 220));
                }
            }
        }
        // Fits the canvas width to the view: a 640-wide view and a 32-pixel canvas give 20. The
        // pans centre it: with height 1000 and baseScale 1, (1000 - 20 * 32) / 2 = 180.
        minorScale = width / getBitmapWidth();
        defaultPanX = (width - getScale() * getBitmapWidth()) / 2f;
        defaultPanY = (height - getScale() * getBitmapHeight()) / 2f;
        invalidate();

        updateViewPort();
    }

    private float getBitmapWidth() {
        return PaintFragment.canvasWidth;
    }

    private float getBitmapHeight() {
        return PaintFragment.canvasHeight;
    }

    public float minorScale;
    public float defaultPanX;
    public float defaultPanY;

    public float getDefaultPanY() {
        return defaultPanY;
    }


    public float getDefaultPanX() {
        return defaultPanX;

    }

    @Override
    public float getMinorScale() {
        return minorScale;
    }

    public Bitmap checker;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pixelSize = 10;
        // viewMatrix gets every scale and concat applied to the canvas, so its inverse maps screen
        // touches back to bitmap pixels.
        viewMatrix.preScale(pixelSize, pixelSize);
        canvas.scale(pixelSize, pixelSize);

        canvas.drawBitmap(checker, -getTouchDeltaX() / pixelSize, -getTouchDeltaY() / pixelSize, backgroundPaint);
        // Dividing by pixelSize cancels the earlier scale by 10, so the drawing ends up scaled by
        // minorScale and then by touchMatrix.
        viewMatrix.preScale(getMinorScale() / pixelSize, getMinorScale() / pixelSize);
        canvas.scale(getMinorScale() / pixelSize, getMinorScale() / pixelSize);
        viewMatrix.preConcat(touchMatrix);
        canvas.concat(touchMatrix);

        if (backgroundVisible) {
            canvas.drawBitmap(background, 0, 0, null);
        }

        canvas.drawBitmap(bitmap, 0, 0, backgroundPaint);
        // Taps map through this inverse, so they use the transform of the most recent draw.
        viewMatrix.invert(inverseMatrix);
        if (gridVisible) {
            // The view's top-left, top-right and bottom-left corners are mapped into bitmap units:
            // index 0 is the left edge, 1 the top, 2 the right and 5 the bottom.
            float[] containerViewPort = {
                    0, 0,
                    viewWidth, 0,
                    0, viewHeight
            };
            inverseMatrix.mapPoints(containerViewPort);
            // Each direction starts from the origin line
            int down = 0;
            while (down < containerViewPort[5]) {
                canvas.drawLine(containerViewPort[0], down, containerViewPort[2], down, gridPaint);
                down += getGridStep();
            }
            int up = 0;
            while (up > containerViewPort[1]) {
                canvas.drawLine(containerViewPort[0], up, containerViewPort[2], up, gridPaint);
                up -= getGridStep();
            }
            int right = 0;
            while (right < containerViewPort[2]) {
                canvas.drawLine(right, containerViewPort[1], right, containerViewPort[5], gridPaint);
                right += getGridStep();
            }
            int left = 0;
            while (left > containerViewPort[0]) {
                canvas.drawLine(left, containerViewPort[1], left, containerViewPort[5], gridPaint);
                left -= getGridStep();
            }
        }
    }

    /**
     * Skipped in bucket mode because a fill records its own MaskFill step and touches neither the
     * snapshot nor the mask.
     */
    @Override
    public void onTouchStart() {

        if (!bucketMode) {
            backupBitmap = bitmap.copy(bitmap.getConfig(), false);
            maskTempCanvas.setBitmap(maskBitmap);
            maskCanvas.setBitmap(bitmap);
        }
    }

    public int zoomStep = 0;

    @Override
    public void onSingleTap() {

        // panEnabled starts true, so taps do nothing until setShouldPan(false) and while a pan is
        // in progress.
        if (isInputBlocked()) {
            return;
        }

        if (pickMode) {
            float[] xy = new float[]{getLastTouchX(), getLastTouchY()};
            inverseMatrix.mapPoints(xy);
            float x = xy[0];
            float y = xy[1];
            int intX = (int) Math.floor(x);
            int intY = (int) Math.floor(y);

            if (!isValidNewPoint(intX, intY)) {
                DebugLog.log(WidgetInfinityView.class.getCanonicalName(), "pickColor: invalid xy");
                setColor(Color.BLACK);

            } else {

                setColor(bitmap.getPixel(intX, intY));
            }

            // A pixel value of 0, fully transparent black, is replaced by opaque black, as is a
            // tap outside the canvas.
            if (color == 0) {
                setColor(Color.BLACK);
            }

            if (getColorPickerCallBack() != null) {
                getColorPickerCallBack().onResult(color);
            }
            setPick(false);

        } else if (!bucketMode) {

            float[] xy = new float[]{getLastTouchX(), getLastTouchY()};
            inverseMatrix.mapPoints(xy);
            float x = xy[0];
            float y = xy[1];
            int intX = (int) Math.floor(x);
            int intY = (int) Math.floor(y);

            // The float point is checked here, so the duplicate test needs exactly equal mapped
            // coordinates; an out-of-range tap still updates the last point.
            if (!isValidNewPoint(x, y)) {
                DebugLog.log("WidgetInfinityView", "setPixel: invalid xy");
                lastX = x;
                lastY = y;
                return;
            }
            lastX = x;
            lastY = y;
            // Any new edit empties the redo list.
            redoStack.clear();

            if (tool == Tool.PEN) {
                maskTempCanvas.drawPoint(x, y, maskPaint);
                maskCanvas.drawPoint(x, y, penPaint);
            }

            if (tool == Tool.ERASER) {
                maskTempCanvas.drawPoint(x, y, maskPaint);
                maskCanvas.drawPoint(x, y, eraserPaint);
            }
        } else {


            post(() -> {

                // Posted to the UI thread, so the fill never runs alongside a redraw, a stroke, an
                // undo or another fill; the tap's own handling finishes first.
                float[] xy = new float[]{getLastTouchX(), getLastTouchY()};
                inverseMatrix.mapPoints(xy);
                float x = xy[0];
                float y = xy[1];
                int intX = (int) Math.floor(x);
                int intY = (int) Math.floor(y);

                if (!isValidNewPoint(intX, intY)) {
                    DebugLog.log("WidgetInfinityView", "setPixel: invalid xy");
                } else {
                    Bitmap bitmap = this.bitmap;
                    int targetColor = bitmap.getPixel(intX, intY);
                    // filled marks the pixels already recoloured, and MaskFill receives it as the
                    // fill's footprint.
                    boolean[] filled = new boolean[bitmap.getWidth() * bitmap.getHeight()];
                    // The filled flags let each pixel enter the queue at most once, so at most
                    // width * height entries are written. The extra slot stays null, so reading
                    // queue[next] after the last entry ends the loop even when every pixel was
                    // filled.
                    Point[] queue = new Point[(bitmap.getWidth() * bitmap.getHeight()) + 1];
                    int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                    bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

                    Point point = new Point(intX, intY);
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();

                    // The seed pixel is recoloured and stored at queue[0], giving queued = 1. The
                    // loop expands the seed, then reads queue[0] and expands it again, adding
                    // nothing. For a 2x1 bitmap of one colour tapped at (0,0), (1,0) becomes
                    // queue[1], then queue[2] is null and the loop stops.
                    int queued = floodFillStep(pixels, width, height, point.x, point.y, point, targetColor, filled, queue, 0);
                    int next = 0;
                    // Breadth-first fill: each queued point spreads to its four neighbours
                    while (point != null) {
                        Point left = new Point(point.x - 1, point.y);
                        Point right = new Point(point.x + 1, point.y);
                        Point top = new Point(point.x, point.y - 1);
                        Point bottom = new Point(point.x, point.y + 1);
                        // Each call returns 1 if it appended a point, so the running counts are
                        // the next free queue slots.
                        int afterLeft = queued + floodFillStep(pixels, width, height, left.x, left.y, left, targetColor, filled, queue, queued);
                        int afterRight = afterLeft + floodFillStep(pixels, width, height, right.x, right.y, right, targetColor, filled, queue, afterLeft);
                        int afterTop = afterRight + floodFillStep(pixels, width, height, top.x, top.y, top, targetColor, filled, queue, afterRight);
                        queued = afterTop + floodFillStep(pixels, width, height, bottom.x, bottom.y, bottom, targetColor, filled, queue, afterTop);
                        point = queue[next];
                        next++;
                    }
                    // The pixel array already holds the new colours, but the bitmap is updated
                    // only after the step is recorded and the redo list cleared.
                    recordAction(new MaskFill(filled, color, targetColor));
                    redoStack.clear();
                    bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                }

                postInvalidate();
            });
        }
    }

    /**
     * Returns 1 and appends the point at index when (x, y) lies inside the bitmap, still has the
     * target colour and was not filled yet; otherwise returns 0. The filled check keeps it finite
     * even when the fill colour equals the target colour.
     */
    public final int floodFillStep(int[] pixels, int width, int height, int x, int y, Point point, int targetColor,
            boolean[] filled, Point[] queue, int index) {
        if (x >= 0 && x < width && y >= 0 && y < height) {
            int i = y * width + x;
            if (targetColor == pixels[i] && !filled[i]) {
                filled[i] = true;
                pixels[i] = color;
                queue[index] = point;
                return 1;
            }
        }
        return 0;
    }

    @Override
    public void onScaleStep(float scaleStep) {
        float scale = baseScale * scaleStep;
        float pixelScale = PaintFragment.pixelScale;
        if (scale > pixelScale + 1) {
            scale = pixelScale + 1;
        }
        if (scale < 1) {
            scale = 1;
        }
        zoomStep = (int) ((scale - 1) * 1000f / PaintFragment.pixelScale);
        setBaseScale(zoomStep);
    }

    public void setBaseScale(int zoomStep) {
        // Reports this.zoomStep before it is reassigned; onScaleStep has already stored the new
        // value, but a direct caller's listener sees the previous one.
        if (scaleCallback != null) {
            scaleCallback.onResult(this.zoomStep);
        }
        this.zoomStep = zoomStep;
        float scale = PaintFragment.pixelScale / 1000f * zoomStep + 1;
        // Scaling by the ratio to the old value keeps touchMatrix's total zoom equal to baseScale,
        // pivoting on the gesture's scale point.
        touchMatrix.preScale(scale / baseScale, scale / baseScale, getPointScaleX(), getPointScaleY());
        baseScale = scale;
    }

    public final void recordAction(ImageEffect effect) {

        effect.reset();
        actionHistory.add(effect);
    }

    public float baseScale = 1;
    public int pendingRotation = 0;

    @Override
    public void onGestureEnd() {

        lastX = -1;
        lastY = -1;


        if (!bucketMode) {

            if (pixelBuffer == null) {
                pixelBuffer = new PixelHistory();
            }
            // MaskFill.width is the row stride here, so these bitmaps must have the size set by
            // the last initGestures.
            backupBitmap.getPixels(this.backupPixels, 0, MaskFill.width, 0, 0, MaskFill.width, MaskFill.height);
            maskBitmap.getPixels(this.maskPixels, 0, MaskFill.width, 0, 0, MaskFill.width, MaskFill.height);

            for (int i = 0; i < this.maskPixels.length; i++) {
                if (this.maskPixels[i] == Color.BLACK) {

                    // With width 32, i = 70 gives row 2 and column 6; addChange receives the column
                    // first.
                    int row = i / MaskFill.width;
                    int column = i - (row * MaskFill.width);

                    if (tool == Tool.PEN) {
                        pixelBuffer.addChange(column, row, this.backupPixels[i], penPaint.getColor());
                    }

                    if (tool == Tool.ERASER) {
                        pixelBuffer.addChange(column, row, this.backupPixels[i], eraserPaint.getColor());
                    }

                }

            }

            // A gesture that changed no pixel (a pan, a pick, a pinch) records no step; its empty
            // buffer is kept for the next one.
            if (pixelBuffer != null && !pixelBuffer.changes.isEmpty()) {

                recordAction(pixelBuffer);
                pixelBuffer = null;
            }
        }

        maskBitmap.eraseColor(Color.WHITE);
    }

    /**
     * Accepts points in [0, width) by [0, height) that differ from the last tapped point, and logs
     * each duplicate test.
     */
    public final boolean isValidNewPoint(float x, float y) {

        if (x < 0 || x >= getBitmapWidth()
                || y < 0 || y >= getBitmapHeight()) {
            return false;
        }

        boolean isDuplicate = (x == lastX && y == lastY);
        DebugLog.log("WidgetInfinityView", "isDuplicate: " + isDuplicate);
        return !isDuplicate;
    }


    @Override
    public float getScale() {
        return baseScale * getMinorScale();
    }


    @Override
    public float getDeltaX() {
        // Adds the centring offset from onSizeChanged to the gesture pan.
        return super.getDeltaX() + getDefaultPanX();
    }

    @Override
    public float getDeltaY() {
        return super.getDeltaY() + getDefaultPanY();
    }


    @Override
    public boolean isPanEnabled() {
        // Panning is allowed when panEnabled is set or a pan is already in progress, the same
        // condition that blocks taps.
        return isInputBlocked();
    }

    public boolean isInputBlocked() {
        return panEnabled || panning;
    }

    public void setShouldPan(boolean shouldPan) {
        this.panEnabled = shouldPan;
    }

    public boolean panEnabled = true;


    public void setTool(Tool tool) {
        this.tool = tool;
    }

    public boolean gridVisible;

    public void setGrid(boolean gridVisible) {
        this.gridVisible = gridVisible;
    }

    @Override
    public int getGridStep() {
        return 1;
    }

    public boolean backgroundVisible;

    public void setBackground(boolean backgroundVisible) {
        this.backgroundVisible = backgroundVisible;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float rotation) {

        Matrix originalMatrix = new Matrix();
        // Rotation is in degrees about the origin; createBitmap sizes the result to the rotated
        // bounds, so 90 degrees swaps width and height.
        originalMatrix.preRotate(rotation);

        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), originalMatrix, true);
        // The input bitmap is recycled, so callers must use only the returned one. With no turn,
        // an immutable input comes back itself and is kept.
        if (rotatedBitmap != bitmap) bitmap.recycle();
        return rotatedBitmap;
    }

    public int color = Color.WHITE;

    /**
     * Sets both the fill colour and the pen colour; the eraser keeps its transparent colour.
     */
    public void setColor(int color) {
        this.color = color;
        penPaint.setColor(color);
    }


    public void setHmtScaleCallBack(ResultCallback<Integer> callback) {
        this.scaleCallback = callback;
    }

    public void setBucket(boolean bucketMode) {
        this.bucketMode = bucketMode;
    }

    public void setPick(boolean pickColor) {
        this.pickMode = pickColor;
    }

    public boolean pickMode;


    /**
     * Resets all state at the canvas size, then swaps in a mutable copy of newBitmap and an
     * immutable snapshot of it. setHasAlpha keeps transparent pixels transparent when drawn.
     */
    public void setBitmap(Bitmap newBitmap) {

        initGestures();
        actionHistory.clear();
        redoStack.clear();
        bitmap.eraseColor(Color.TRANSPARENT);
        invalidate();

        bitmap = newBitmap.copy(bitmap.getConfig(), true);
        backupBitmap = newBitmap.copy(bitmap.getConfig(), false);
        bitmap.setHasAlpha(true);
        invalidate();

    }

    public void setColorPickerCallBack(ResultCallback<Integer> colorCallback) {
        this.colorPickerCallback = colorCallback;
    }

    public ResultCallback<Integer> colorPickerCallback;
    public ResultCallback<Integer> scaleCallback;


    public ResultCallback<Integer> getColorPickerCallBack() {
        return colorPickerCallback;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public float computeDeltaX(MotionEvent event) {
        // Divides drag distance by the zoom, never by less than 1: at baseScale 3, a 30-pixel drag
        // gives 10.
        return super.computeDeltaX(event) / Math.max(baseScale, 1);
    }

    @Override
    public float computeDeltaY(MotionEvent event) {
        return super.computeDeltaY(event) / Math.max(baseScale, 1);
    }
}
