// Part of the crop view stand-in (see com/steelkiwi/cropiwa/CropIwaView.java): the image view. The
// image is fitted into the view and centred, its scale kept within the image settings' bounds.
package d.g.a;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class d_2 extends ImageView {
    /** Where the image is on screen, as of the last h(). */
    public final RectF g = new RectF();
    private final d.g.a.k.b_2 config;

    public d_2(Context context, d.g.a.k.b_2 config) {
        super(context);
        this.config = config;
        setScaleType(ScaleType.MATRIX);
    }

    /** Places the image for the view's current size and refreshes g. */
    public void h() {
        Drawable image = getDrawable();
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            g.setEmpty();
            return;
        }
        float width = image.getIntrinsicWidth();
        float height = image.getIntrinsicHeight();
        float scale = Math.min(getWidth() / width, getHeight() / height);
        scale = Math.max(config.b, Math.min(config.a, scale));
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - width * scale) / 2, (getHeight() - height * scale) / 2);
        setImageMatrix(matrix);
        g.set(0, 0, width, height);
        matrix.mapRect(g);
    }
}
