// Part of the crop view stand-in (see com/steelkiwi/cropiwa/CropIwaView.java): an aspect ratio.
package com.steelkiwi.cropiwa;

public class AspectRatio {
    public final int width;
    public final int height;

    public AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
