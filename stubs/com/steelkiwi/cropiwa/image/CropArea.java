// Part of the crop view stand-in (see com/steelkiwi/cropiwa/CropIwaView.java): the crop area, the
// frame relative to the image, both as shown on screen.
package com.steelkiwi.cropiwa.image;

import android.graphics.Rect;
import android.graphics.RectF;

public class CropArea {
    public final RectF imageRect;
    public final RectF cropRect;

    public CropArea(RectF imageRect, RectF cropRect) {
        this.imageRect = imageRect;
        this.cropRect = cropRect;
    }

    /** rect in the coordinates of system, whose top left becomes 0, 0. */
    public static RectF moveRectToCoordinateSystem(RectF system, RectF rect) {
        RectF result = new RectF(rect);
        result.offset(-system.left, -system.top);
        return result;
    }

    /** The crop in the pixels of the image's bitmap, width x height. */
    public Rect inBitmap(int width, int height) {
        float scaleX = width / imageRect.width();
        float scaleY = height / imageRect.height();
        Rect rect = new Rect(Math.round(cropRect.left * scaleX), Math.round(cropRect.top * scaleY),
                Math.round(cropRect.right * scaleX), Math.round(cropRect.bottom * scaleY));
        rect.intersect(0, 0, width, height);
        return rect;
    }
}
