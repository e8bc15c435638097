// Part of the crop view stand-in (see com/steelkiwi/cropiwa/CropIwaView.java): the mask of a crop
// shape, applied to the cropped rectangle.
package d.g.a.m;

import android.graphics.Bitmap;

public interface d_2 {
    Bitmap apply(Bitmap cropped);
}
