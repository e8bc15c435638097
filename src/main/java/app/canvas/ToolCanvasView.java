/*
 * Adds brush drawing on top of the pan and pinch handling in BaseCanvasView. A touch sets drawing
 * and a small guide square around the finger, which onDraw paints until the finger lifts. On each
 * move the view first pans through super.touchMove. Then, unless input is blocked or bucket mode
 * is on, the new touch point is mapped into canvas coordinates and painted onto the mask canvases
 * with the pen or eraser paint. touchMove casts this to WidgetInfinityView, so the instance must
 * be one.
 */
package app.canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galbedex.pixelstudio.view.WidgetInfinityView;

import app.debug.DebugLog;

public abstract class ToolCanvasView extends BaseCanvasView {
    public Rect touchRect= new Rect();
    public Paint guidePaint;
    public int brushRadius=2;
    public boolean drawing;

    @Override
    public void touchDown(MotionEvent event) {
        lastTouchX=event.getX();
        lastTouchY=event.getY();
        updateViewPort();
        drawing=true;
        updateTouchRect();
    }

    @Override
    public void touchMove(MotionEvent event) {
        super.touchMove(event);
        updateTouchRect();
        WidgetInfinityView infinityView= (WidgetInfinityView) this;
        if(!infinityView.isInputBlocked() && !infinityView.bucketMode) {
            // map the touch point into canvas coordinates
            float[] xy={infinityView.getLastTouchX(),infinityView.getLastTouchY()};
            infinityView.inverseMatrix.mapPoints(xy);
            float x=xy[0];
            float y=xy[1];
            // connect to the previous point when the touch skipped pixels
            if(infinityView.lastX!=-1 && infinityView.lastY!=-1 && (Math.abs(infinityView.lastX-x)>1 || Math.abs(infinityView.lastY-y)>1)) {
                // A jump of more than one pixel on either axis, such as x 10 to 13, draws a
                // connecting line; a step from 10 to 11 is left to the point below.
                infinityView.maskTempCanvas.drawLine(infinityView.lastX,infinityView.lastY,x,y,infinityView.maskPaint);
                if(infinityView.tool==WidgetInfinityView.Tool.PEN) {
                    infinityView.maskCanvas.drawLine(infinityView.lastX,infinityView.lastY,x,y,infinityView.penPaint);
                }
                if(infinityView.tool==WidgetInfinityView.Tool.ERASER) {
                    infinityView.maskCanvas.drawLine(infinityView.lastX,infinityView.lastY,x,y,infinityView.eraserPaint);
                }
            }
            // Rejected points still update lastX/lastY, so the next connecting line starts here;
            // they are only not painted.
            if(!infinityView.isValidNewPoint(x,y)) {
                DebugLog.log("WidgetInfinityView","setPixel: invalid xy");
                infinityView.lastX=x;
                infinityView.lastY=y;
            }else{
                infinityView.lastX=x;
                infinityView.lastY=y;
                // A new edit empties redoStack before painting.
                infinityView.redoStack.clear();
                if(infinityView.tool==WidgetInfinityView.Tool.PEN) {
                    infinityView.maskTempCanvas.drawPoint(x,y,infinityView.maskPaint);
                    infinityView.maskCanvas.drawPoint(x,y,infinityView.penPaint);
                }
                if(infinityView.tool==WidgetInfinityView.Tool.ERASER) {
                    infinityView.maskTempCanvas.drawPoint(x,y,infinityView.maskPaint);
                    infinityView.maskCanvas.drawPoint(x,y,infinityView.eraserPaint);
                }
            }
        }
    }

    @Override
    public void touchUp(MotionEvent event) {
        updateViewPort();
        drawing=false;
        updateTouchRect();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super translated the canvas, so the rectangle's content coordinates land
        // under the finger.
        if(drawing) {
            canvas.drawRect(touchRect, guidePaint);
        }
    }

    public ToolCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initPaints() {
        super.initPaints();
        guidePaint=new Paint();
        guidePaint.setColor(Color.BLUE);
    }

    /**
     * Square of side 2*brushRadius around the last touch, minus the pan offset: touch (300,400),
     * offset (100,50) and radius 2 give (198,348,202,352).
     */
    public final void updateTouchRect() {
        touchRect.set((int) (getLastTouchX()-brushRadius-getTouchDeltaX()), (int) (getLastTouchY()-brushRadius-getTouchDeltaY()),
                (int) (getLastTouchX()+brushRadius-getTouchDeltaX()), (int) (getLastTouchY()+brushRadius-getTouchDeltaY()));
    }
}
