// Part of the crop view stand-in (see com/steelkiwi/cropiwa/CropIwaView.java): the rectangular crop
// shape.
package d.g.a.m;

public class a {
    /** A rectangle keeps every pixel of the cropped rectangle. */
    public d_2 b() {
        return bitmap -> bitmap;
    }
}
