// Part of the crop view stand-in (see com/steelkiwi/cropiwa/CropIwaView.java): the crop. Off the
// main thread it decodes the source, cuts out the area, applies the shape's mask and saves the
// result; then the view that shows the source is told where.
package com.steelkiwi.cropiwa.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.steelkiwi.cropiwa.CropIwaView;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;
import com.steelkiwi.cropiwa.shape.CropIwaShapeMask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageTask extends AsyncTask<Void, Void, Uri> {
    private final Context context;
    private final CropArea area;
    private final CropIwaShapeMask mask;
    private final Uri source;
    private final CropIwaSaveConfig save;

    public CropImageTask(Context context, CropArea area, CropIwaShapeMask mask, Uri source, CropIwaSaveConfig save) {
        this.context = context;
        this.area = area;
        this.mask = mask;
        this.source = source;
        this.save = save;
    }

    @Override
    protected Uri doInBackground(Void... params) {
        try (InputStream in = context.getContentResolver().openInputStream(source);
             OutputStream out = context.getContentResolver().openOutputStream(save.dstUri)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            Rect rect = area.inBitmap(image.getWidth(), image.getHeight());
            Bitmap cropped = Bitmap.createBitmap(image, rect.left, rect.top, rect.width(), rect.height());
            mask.applyMaskTo(cropped).compress(save.compressFormat, save.quality, out);
            return save.dstUri;
        } catch (IOException | RuntimeException e) {
            Log.e("CropIwa", "crop of " + source + " failed", e);
            return null;
        }
    }

    /**
     * A failed crop is only logged here; the library reports failures to the view's error
     * listener.
     */
    @Override
    protected void onPostExecute(Uri saved) {
        if (saved != null) {
            CropIwaView.onCropSaved(source, saved);
        }
    }
}
