package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class ImageUtils {
    /** The image stored at path, or null when there is none. */
    public static Bitmap decodeBitmap(String path) {
        // The whole file is decoded at full size, because no sampling options are passed.
        return BitmapFactory.decodeFile(path);
    }
}
