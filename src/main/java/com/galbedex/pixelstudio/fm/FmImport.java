/*
 * Crops an image picked for import to the current canvas shape and hands the result back to the
 * paint screen. The static imageUri has to be set before this fragment builds its view, because
 * initView loads it into the crop view and takes the crop frame's ratio from PaintFragment's
 * canvas size. The crop button writes the selected region to a temporary PNG through
 * CropImageTask. The save-complete listener then stores the file's uri in PaintFragment and
 * navigates up.
 */
package com.galbedex.pixelstudio.fm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.galbedex.pixelstudio.R;
import com.steelkiwi.cropiwa.AspectRatio;
import com.steelkiwi.cropiwa.CropIwaImageView;
import com.steelkiwi.cropiwa.CropIwaOverlayView;
import com.steelkiwi.cropiwa.CropIwaView;
import com.steelkiwi.cropiwa.config.ConfigChangeListener;
import com.steelkiwi.cropiwa.config.CropIwaImageViewConfig;
import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;
import com.steelkiwi.cropiwa.image.CropArea;
import com.steelkiwi.cropiwa.image.CropImageTask;
import com.steelkiwi.cropiwa.shape.CropIwaShapeMask;

import app.callback.Callback;
import app.studio.base.BaseFragment;
import app.paint.PaintFragment;
import d.c.b.b.h.a.CallbackClickListener;

import java.io.File;
import java.io.IOException;

public class FmImport extends BaseFragment {

    /**
     * Static and read only in initView, so it must already hold the picked image when the view is
     * built.
     */
    public static Uri imageUri;
    public CropIwaView cropView;

    @Override
    public int getLayoutId() {
        return R.layout.layout_fm_import;
    }

    @Override
    public void initView(View v) {
        cropView = v.findViewById(R.id.crop_view);
        cropView.setImageUri(imageUri);

        CropIwaOverlayConfig overlayConfig = cropView.overlayConfig;
        overlayConfig.dynamicCrop = false;
        // The frame follows the canvas: a 32x32 canvas gives a 1:1 frame, a 64x128 canvas a 1:2
        // frame.
        overlayConfig.aspectRatio = new AspectRatio(
                PaintFragment.canvasWidth,
                PaintFragment.canvasHeight);

        // notify the pending listeners about the changed overlay config
        overlayConfig.iterationList.addAll(overlayConfig.listeners);
        // The listeners are copied into iterationList, each is told once, then iterationList is
        // cleared; listeners itself is left as it was.
        for (ConfigChangeListener listener : overlayConfig.iterationList)
            listener.onConfigChanged();
        overlayConfig.iterationList.clear();

        CropIwaImageViewConfig imageConfig = cropView.imageConfig;
        // The image can shrink to 0.001 of its size or grow 255 times; apply() comes after every
        // field is set so the view receives all the new values.
        imageConfig.maxScale = 255.0F;
        imageConfig.minScale = 0.001F;
        imageConfig.translationEnabled = true;
        imageConfig.scaleEnabled = true;
        imageConfig.apply();

        cropView.setCropSaveCompleteListener(new CropIwaView.CropSaveCompleteListener() {
            @Override
            public void onCroppedRegionSaved(Uri uri) {
                // The paint screen loads the cropped image when it comes back.
                PaintFragment.pendingImportUri = uri;
                navigate(FmImport.this);
            }
        });

        // crops the selected region into a temporary PNG file
        Callback btCrop = () -> {
            CropIwaView cropIwaView = this.cropView;
            File file = null;
            try {
                // The clock makes the name unique; deleteOnExit removes the file only when the VM
                // exits, so the paint screen can still read it after the crop.
                file = File.createTempFile("temp_" + System.currentTimeMillis(), ".png");
                file.deleteOnExit();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Uri uri = Uri.fromFile(file);
            CropIwaSaveConfig saveConfig = new CropIwaSaveConfig(uri);
            saveConfig.compressFormat = Bitmap.CompressFormat.PNG;
            // PNG is lossless, so Android ignores this quality value.
            saveConfig.quality = 100;
            CropIwaImageView imageView = cropIwaView.imageView;
            imageView.updateImageBounds();
            RectF imageRect = new RectF(imageView.imageBounds);
            CropIwaImageView boundsView = cropIwaView.imageView;
            boundsView.updateImageBounds();
            RectF boundsRect = new RectF(boundsView.imageBounds);
            CropIwaOverlayView overlayView = cropIwaView.overlayView;
            RectF cropRect = new RectF(overlayView.cropRect);
            // Both rects are shifted into the image's own coordinates, so the crop becomes an
            // offset inside the image: an image at (100,50) and a crop at (150,80) give a crop
            // starting at (50,30).
            CropArea cropArea = new CropArea(CropArea.moveRectToCoordinateSystem(imageRect, boundsRect), CropArea.moveRectToCoordinateSystem(imageRect, cropRect));
            CropIwaShapeMask mask = cropIwaView.overlayConfig.cropShape.getMask();
            Context context = cropIwaView.getContext();
            Uri sourceUri = cropIwaView.imageUri;
            // This runs in the background, and the save-complete listener set above receives the
            // written file's uri.
            new CropImageTask(context.getApplicationContext(), cropArea, mask, sourceUri, saveConfig).execute();
        };

        try {
            // The button is found through getView() rather than v; if anything fails, the error is
            // only printed and the button gets no listener.
            getView().findViewById(R.id.btCrop).setOnClickListener(new CallbackClickListener(btCrop));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * navigateUp returns to the screen that opened the import; if navigation throws, the error is
     * logged and its message is shown instead.
     */
    public static void navigate(FmImport f) {
        try {
            f.getNavController().navigateUp();
        } catch (Exception e) {
            Log.e("FmBase", "navTo: ", e);
            f.showMessage(e.getMessage());
        }
    }
}
