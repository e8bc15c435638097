// Part of the crop view stand-in (see com/steelkiwi/cropiwa/CropIwaView.java): where and how the
// cropped image is saved.
package com.steelkiwi.cropiwa.config;

import android.graphics.Bitmap;
import android.net.Uri;

public class CropIwaSaveConfig {
    public final Uri dstUri;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    public int quality = 100;

    public CropIwaSaveConfig(Uri dstUri) {
        this.dstUri = dstUri;
    }
}
