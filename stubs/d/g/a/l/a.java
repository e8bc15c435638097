// Part of the crop view stand-in (see com/steelkiwi/cropiwa/CropIwaView.java): the crop area, the
// frame relative to the image, both as shown on screen.
package d.g.a.l;

import android.graphics.Rect;
import android.graphics.RectF;

public class a {
    public final RectF image;
    public final RectF crop;

    public a(RectF image, RectF crop) {
        this.image = image;
        this.crop = crop;
    }

    /** rect in the coordinates of base, whose top left becomes 0, 0. */
    public static RectF a(RectF base, RectF rect) {
        RectF result = new RectF(rect);
        result.offset(-base.left, -base.top);
        return result;
    }

    /** The crop in the pixels of the image's bitmap, width x height. */
    public Rect inBitmap(int width, int height) {
        float scaleX = width / image.width();
        float scaleY = height / image.height();
        Rect rect = new Rect(Math.round(crop.left * scaleX), Math.round(crop.top * scaleY),
                Math.round(crop.right * scaleX), Math.round(crop.bottom * scaleY));
        rect.intersect(0, 0, width, height);
        return rect;
    }
}
