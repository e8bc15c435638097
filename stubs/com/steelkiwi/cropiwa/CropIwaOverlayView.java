// Part of the crop view stand-in (see com/steelkiwi/cropiwa/CropIwaView.java): the crop frame,
// drawn with the image around it dimmed.
package com.steelkiwi.cropiwa;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class CropIwaOverlayView extends View {
    /** The crop frame on screen. */
    public final RectF cropRect = new RectF();
    private final Paint border = new Paint();

    public CropIwaOverlayView(Context context) {
        super(context);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.WHITE);
        border.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipOutRect(cropRect);
        canvas.drawColor(0x99000000);
        canvas.restore();
        canvas.drawRect(cropRect, border);
    }
}
