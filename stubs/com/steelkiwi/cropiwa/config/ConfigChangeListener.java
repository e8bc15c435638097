// Part of the crop view stand-in (see com/steelkiwi/cropiwa/CropIwaView.java): told when settings
// changed.
package com.steelkiwi.cropiwa.config;

public interface ConfigChangeListener {
    void onConfigChanged();
}
