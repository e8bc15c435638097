/*
 * Paint screen for a new project; its import action leads to the import screen.
 */
package com.galbedex.pixelstudio.fm;

import com.galbedex.pixelstudio.R;

import app.paint.PaintFragment;

public class FmPaintNew extends PaintFragment {

    @Override
    public int getImportActionId() {
        return R.id.action_fmPaintNew_to_fmImport;
    }
}
