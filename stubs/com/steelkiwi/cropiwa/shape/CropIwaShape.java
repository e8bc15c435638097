// Part of the crop view stand-in (see com/steelkiwi/cropiwa/CropIwaView.java): the rectangular crop
// shape.
package com.steelkiwi.cropiwa.shape;

/**
 * Concrete here; the library's CropIwaShape is abstract, with rectangle and oval subclasses
 * supplying the mask.
 */
public class CropIwaShape {
    /** A rectangle keeps every pixel of the cropped rectangle. */
    public CropIwaShapeMask getMask() {
        return bitmap -> bitmap;
    }
}
