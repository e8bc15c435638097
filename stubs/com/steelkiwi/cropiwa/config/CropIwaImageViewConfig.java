// Part of the crop view stand-in (see com/steelkiwi/cropiwa/CropIwaView.java): the image settings.
package com.steelkiwi.cropiwa.config;

import java.util.ArrayList;
import java.util.List;

public class CropIwaImageViewConfig {
    /** The largest scale the image is shown at. */
    public float maxScale = 3;
    /** The smallest scale the image is shown at. */
    public float minScale = 0.1f;
    /** Whether the image may be moved; this stand-in keeps it fitted. */
    public boolean translationEnabled;
    /** Whether the image may be scaled; this stand-in keeps it fitted. */
    public boolean scaleEnabled;
    public final List<ConfigChangeListener> listeners = new ArrayList<>();

    /** Applies the settings: the view places the image again. */
    public void apply() {
        for (ConfigChangeListener listener : listeners) {
            listener.onConfigChanged();
        }
    }
}
