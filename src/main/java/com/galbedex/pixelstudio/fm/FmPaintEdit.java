/*
 * Paint screen for an existing project; its import action leads to the import screen.
 */
package com.galbedex.pixelstudio.fm;

import com.galbedex.pixelstudio.R;

import app.paint.PaintFragment;

public class FmPaintEdit extends PaintFragment {

    @Override
    public int getImportActionId() {
        return R.id.action_fmPaintEdit_to_fmImport;
    }
}
