// Part of the crop view stand-in (see com/steelkiwi/cropiwa/CropIwaView.java): where and how the
// cropped image is saved.
package d.g.a.k;

import android.graphics.Bitmap;
import android.net.Uri;

public class d_2 {
    public final Uri uri;
    public Bitmap.CompressFormat a = Bitmap.CompressFormat.PNG;
    public int b = 100;

    public d_2(Uri uri) {
        this.uri = uri;
    }
}
