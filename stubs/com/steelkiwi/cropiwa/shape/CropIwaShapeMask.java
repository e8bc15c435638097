// Part of the crop view stand-in (see com/steelkiwi/cropiwa/CropIwaView.java): the mask of a crop
// shape, applied to the cropped rectangle.
package com.steelkiwi.cropiwa.shape;

import android.graphics.Bitmap;

public interface CropIwaShapeMask {
    Bitmap applyMaskTo(Bitmap cropped);
}
