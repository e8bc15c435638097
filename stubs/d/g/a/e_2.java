// Part of the crop view stand-in (see com/steelkiwi/cropiwa/CropIwaView.java): the crop frame,
// drawn with the image around it dimmed.
package d.g.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class e_2 extends View {
    /** The crop frame on screen. */
    public final RectF h = new RectF();
    private final Paint border = new Paint();

    public e_2(Context context) {
        super(context);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.WHITE);
        border.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipOutRect(h);
        canvas.drawColor(0x99000000);
        canvas.restore();
        canvas.drawRect(h, border);
    }
}
