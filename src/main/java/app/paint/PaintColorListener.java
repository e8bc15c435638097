/*
 * Relays a colour chosen in the picker dialog to the owning PaintFragment, which stores it, paints
 * the swatch with it and hands it to the canvas; dismissing the dialog does nothing.
 */
package app.paint;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

public class PaintColorListener implements ColorPickerDialogListener {
    public final PaintFragment owner;

    public PaintColorListener(PaintFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        this.owner.currentColor = color;
        this.owner.colorSwatch.setBackgroundColor(color);
        this.owner.canvasView.setColor(this.owner.currentColor);
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }
}
