// Part of the crop view stand-in (see com/steelkiwi/cropiwa/CropIwaView.java): the crop frame
// settings. Whoever changes them tells the listeners (through iterationList).
package com.steelkiwi.cropiwa.config;

import com.steelkiwi.cropiwa.AspectRatio;
import com.steelkiwi.cropiwa.shape.CropIwaShape;

import java.util.ArrayList;
import java.util.List;

public class CropIwaOverlayConfig {
    /** Whether the frame may be resized by hand; this stand-in's frame follows aspectRatio only. */
    public boolean dynamicCrop = true;
    /** The frame's aspect ratio; null for the whole image. */
    public AspectRatio aspectRatio;
    /** Told when the settings changed. */
    public final List<ConfigChangeListener> listeners = new ArrayList<>();
    /** The listeners being told now. */
    public final List<ConfigChangeListener> iterationList = new ArrayList<>();
    /** The frame's shape. */
    public CropIwaShape cropShape = new CropIwaShape();
}
