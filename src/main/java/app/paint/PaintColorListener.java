package app.paint;

import d.e.a.a.g_2;

/**
 * Receives the palette dialog's result for the fragment passed in.
 */
public class PaintColorListener implements g_2 {
    public final PaintFragment owner;

    public PaintColorListener(PaintFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(int dialogId, int color) {
        this.owner.currentColor = color;
        this.owner.colorSwatch.setBackgroundColor(color);
        this.owner.canvasView.setColor(this.owner.currentColor);
    }

    @Override
    public void a(int dialogId) {
    }
}
