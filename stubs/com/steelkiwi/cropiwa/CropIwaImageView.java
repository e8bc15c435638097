// Part of the crop view stand-in (see com/steelkiwi/cropiwa/CropIwaView.java): the image view. The
// image is fitted into the view and centred, its scale kept within the image settings' bounds.
package com.steelkiwi.cropiwa;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.steelkiwi.cropiwa.config.CropIwaImageViewConfig;

public class CropIwaImageView extends ImageView {
    /** Where the image is on screen, as of the last updateImageBounds(). */
    public final RectF imageBounds = new RectF();
    private final CropIwaImageViewConfig config;

    public CropIwaImageView(Context context, CropIwaImageViewConfig config) {
        super(context);
        this.config = config;
        setScaleType(ScaleType.MATRIX);
    }

    /** Places the image for the view's current size and refreshes imageBounds. */
    public void updateImageBounds() {
        Drawable image = getDrawable();
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            imageBounds.setEmpty();
            return;
        }
        float width = image.getIntrinsicWidth();
        float height = image.getIntrinsicHeight();
        float scale = Math.min(getWidth() / width, getHeight() / height);
        scale = Math.max(config.minScale, Math.min(config.maxScale, scale));
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - width * scale) / 2, (getHeight() - height * scale) / 2);
        setImageMatrix(matrix);
        imageBounds.set(0, 0, width, height);
        matrix.mapRect(imageBounds);
    }
}
