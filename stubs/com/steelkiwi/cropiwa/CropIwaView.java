// Stand-in for the crop view library, which no registry here serves. A small working replacement,
// written from what FmImport calls: it shows an image fitted into the view, with a crop frame of
// the configured aspect ratio, as large as fits and centred on the image. The crop itself is
// image.CropImageTask, which hands the saved image to the save-complete listener of the view showing it.
package com.steelkiwi.cropiwa;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.steelkiwi.cropiwa.config.CropIwaImageViewConfig;
import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CropIwaView extends FrameLayout {
    /** Views on screen: a finished crop, which knows only its source, reaches them here. */
    private static final List<CropIwaView> shown = new ArrayList<>();

    /** The image shown. */
    public Uri imageUri;
    /** The image view. */
    public final CropIwaImageView imageView;
    /** The crop frame drawn over the image. */
    public final CropIwaOverlayView overlayView;
    /** The crop frame's settings. */
    public final CropIwaOverlayConfig overlayConfig = new CropIwaOverlayConfig();
    /** The image's settings. */
    public final CropIwaImageViewConfig imageConfig = new CropIwaImageViewConfig();
    private CropSaveCompleteListener saveCompleteListener;

    public CropIwaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new CropIwaImageView(context, imageConfig);
        overlayView = new CropIwaOverlayView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlayConfig.listeners.add(this::placeFrame);
        imageConfig.listeners.add(this::placeFrame);
    }

    /**
     * Decodes the full image on the calling thread here; the library loads it in a background
     * task.
     */
    public void setImageUri(Uri uri) {
        imageUri = uri;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read " + uri, e);
        }
        placeFrame();
    }

    public void setCropSaveCompleteListener(CropSaveCompleteListener listener) {
        saveCompleteListener = listener;
    }

    /** Called by the crop task once the crop of source is saved at saved. */
    public static void onCropSaved(Uri source, Uri saved) {
        for (CropIwaView view : new ArrayList<>(shown)) {
            if (source.equals(view.imageUri) && view.saveCompleteListener != null) {
                view.saveCompleteListener.onCroppedRegionSaved(saved);
            }
        }
    }

    /** Fits the image, then the largest frame of the aspect ratio centred on it. */
    private void placeFrame() {
        imageView.updateImageBounds();
        RectF image = imageView.imageBounds;
        RectF frame = new RectF(image);
        AspectRatio aspectRatio = overlayConfig.aspectRatio;
        if (aspectRatio != null && aspectRatio.width > 0 && aspectRatio.height > 0 && image.height() > 0) {
            float ratio = (float) aspectRatio.width / aspectRatio.height;
            float width = Math.min(image.width(), image.height() * ratio);
            float height = width / ratio;
            frame.set(image.centerX() - width / 2, image.centerY() - height / 2,
                    image.centerX() + width / 2, image.centerY() + height / 2);
        }
        overlayView.cropRect.set(frame);
        overlayView.invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeFrame();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        shown.add(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        shown.remove(this);
        super.onDetachedFromWindow();
    }

    /** Told where the cropped image was saved. */
    public interface CropSaveCompleteListener {
        void onCroppedRegionSaved(Uri saved);
    }
}
