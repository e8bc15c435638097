/*
 * Pannable, pinch-aware canvas view that subclasses extend through empty hook methods.
 * onTouchEvent stores the pointer count, handles the first down and the final up itself, then
 * passes every event to a GestureDetector and a ScaleGestureDetector. One- or two-finger scrolls
 * move offsetX/offsetY through touchMove, and pinches past a span threshold call onScaleStep with
 * the focus mapped through inverseMatrix. The flags panning, scaling and singleTouchActive are set
 * during a gesture and cleared only on ACTION_UP. onDraw translates the canvas by the offsets, and
 * updateViewPort keeps viewPortBound as the visible rectangle in content coordinates.
 */
package app.canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.galbedex.pixelstudio.ApplicationMain;

import app.debug.DebugLog;

public  class BaseCanvasView extends View {
    /**
     * Only read in this class, for the pinch focus and the view center; nothing here writes it.
     */
    public Matrix inverseMatrix=new Matrix();
    /**
     * Rebuilt in every onDraw as a pure translation by the current offsets.
     */
    public Matrix viewMatrix=new Matrix();
    public float viewWidth;
    public float viewHeight;
    public int cellSize=8;
    /**
     * Pan offset in screen pixels, returned by getDeltaX/getDeltaY and used by onDraw and
     * updateViewPort.
     */
    public float offsetX=0;
    public float offsetY=0;
    /**
     * Screen position of the previous touch, the baseline for the next move delta.
     */
    public float lastTouchX;
    public float lastTouchY;
    public Rect viewPortBound=new Rect();
    public Paint gridPaint;
    public Paint greenPaint;
    public Paint redPaint;
    public Paint yellowPaint;
    public Paint bluePaint;
    /**
     * Inset taken off each side of viewPortBound.
     */
    public int padding=0;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    /**
     * Set by a one-finger scroll so that ACTION_UP calls onGestureEnd once and clears it.
     */
    public boolean singleTouchActive;
    /**
     * Holds the latest event's count, stored before the detectors run so their callbacks see it.
     */
    public int pointerCount;
    /**
     * Once set, these stay set for the rest of the gesture until ACTION_UP.
     */
    public boolean panning;
    public boolean scaling;
    /**
     * Starts as identity, so move deltas pass through unchanged unless this matrix is set.
     */
    public Matrix touchMatrix=new Matrix();
    /**
     * Span at pinch start: startSpanX holds the overall span from getCurrentSpan, startSpanY the
     * vertical one.
     */
    public float startSpanX=0;
    public float startSpanY=0;

    /**
     * Pinch focus in content coordinates, returned as the zoom pivot while scaling.
     */
    public float focusX;
    public float focusY;
    /**
     * Runs from the constructor before initGestures; an override in a subclass runs before that
     * subclass's field initializers.
     */
    public void initPaints(){
        gridPaint=new Paint();
        gridPaint.setColor(Color.GRAY);
        gridPaint.setAntiAlias(true);
        greenPaint =new Paint();
        greenPaint.setColor(Color.GREEN);
        greenPaint.setStyle(Paint.Style.STROKE);
        redPaint=new Paint();
        yellowPaint=new Paint();
        bluePaint=new Paint();
        redPaint.setColor(Color.RED);
        yellowPaint.setColor(Color.YELLOW);
        bluePaint.setColor(Color.BLUE);
    }
    public BaseCanvasView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initPaints();
        initGestures();
    }
    public float getDeltaX(){
        return offsetX;
    }
    public float getDeltaY(){
        return offsetY;
    }
    /**
     * Sets the baseline so the first move is measured from the down point, not from the previous
     * gesture's last position.
     */
    public void touchDown(MotionEvent event){
        lastTouchX=event.getX();
        lastTouchY=event.getY();
        updateViewPort();
    }
    // horizontal move since the last touch, mapped through the touch matrix
    public float computeDeltaX(MotionEvent event) {
        // Both points go through the matrix so any scale in it applies to the difference; with
        // identity, lastTouchX 100 and getX 130 give 30.
        float[] vs={event.getX(),0,lastTouchX,0};
        touchMatrix.mapPoints(vs);
        return vs[0]-vs[2];
    }
    public float computeDeltaY(MotionEvent event){
        float[] vs={0,event.getY(),0,lastTouchY};
        touchMatrix.mapPoints(vs);

        return vs[1]-vs[3];
    }

    /**
     * When an override returns false, touchMove still moves the baseline, so nothing jumps when
     * panning resumes.
     */
    public boolean isPanEnabled() {
        return true;
    }

    public void touchMove(MotionEvent event){
        if(isPanEnabled()) {
            offsetX += computeDeltaX(event);
            offsetY += computeDeltaY(event);
        }
        lastTouchX=event.getX();
        lastTouchY=event.getY();
        updateViewPort();
    }
    public void touchUp(MotionEvent event){
        updateViewPort();
    }
    public float getTouchDeltaX(){
        return getDeltaX();
    }
    public float getTouchDeltaY(){
        return getDeltaY();
    }
    /**
     * Shifts the view rectangle by the negated offset: width 1080, offsetX 200 and padding 0 give
     * left -200 and right 880. viewWidth/viewHeight come from onMeasure and are 0 before the first
     * measure.
     */
    public void updateViewPort(){
        int left=(int) -getDeltaX()+padding;
        int top=(int) -getDeltaY()+padding;
        int right=(int) (viewWidth-getDeltaX())-padding;
        int bottom=(int) (viewHeight-getDeltaY())-padding;
        viewPortBound.set(left,top,right,bottom);
    }
    /**
     * Empty hooks: onTouchStart runs on each down seen by the gesture detector, onSingleTap on a
     * completed tap.
     */
    public void onTouchStart(){}
    public void onSingleTap(){}
    public void initGestures() {
        // Callbacks read pointerCount and the flags, which onTouchEvent updates before handing
        // each event to the detectors.
        gestureDetector=new GestureDetector(getContext(),new GestureDetector.OnGestureListener(){

                @Override
                public boolean onDown(MotionEvent e)
                {
                    onTouchStart();
                    return true;
                }


                @Override
                public void onShowPress(MotionEvent e)
                {
                    DebugLog.log(getClass().getCanonicalName(), "GestureDetector onShowPress");
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e)
                {
                    DebugLog.log(getClass().getCanonicalName(), "GestureDetector onSingleTapUp");

                    if(scaling){
                        return true;
                    }
                    // A tap ends the gesture through onGestureEnd, as a one-finger drag does at
                    // ACTION_UP.
                    onSingleTap();
                    onGestureEnd();
                    invalidate();
                    return  true;
                }
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
                {
                    return true;
                }
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
                {
                    // After a pinch passes its threshold, scrolls no longer move the view for the
                    // rest of the gesture.
                    if(scaling){
                        return true;
                    }
                    // Two fingers latch panning, and it stays latched if one finger lifts; the
                    // move itself happens through touchMove below.
                    if(panning || (pointerCount==2)){
                        panning=true;
                    }else{
                        // One finger marks a single-touch gesture for ACTION_UP; three or more
                        // fingers without panning are ignored.
                        if(pointerCount==1){
                            DebugLog.log(getClass().getCanonicalName(), "Draw 111");
                            singleTouchActive=true;
                            touchMove(e2);
                            invalidate();
                            DebugLog.log(getClass().getCanonicalName(), "GestureDetector onScroll" + e2.getPointerCount());
                            return true;
                        }else{
                            return true;
                        }
                    }

                    touchMove(e2);
                    invalidate();

                    return true;
                }
                @Override
                public void onLongPress(MotionEvent e) {

                }

            });
        scaleDetector=new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener(){
                @Override
                public boolean onScale(ScaleGestureDetector detector)
                {
                    // Pinches count only with exactly two fingers.
                    if(pointerCount!=2){
                        return true;
                    }
                    DebugLog.log(getClass().getCanonicalName(), "GestureDetector pixelPerDp" + ApplicationMain.iconSizePx);

                    // The distance from the start span is unsigned: from a start of 300 and a
                    // threshold of 48, a span of 330 is skipped and 360 passes.
                    float spanX=Math.abs(startSpanX-detector.getCurrentSpan());
                    float spanY=Math.abs(startSpanY-detector.getCurrentSpanY());
                    DebugLog.log(getClass().getCanonicalName(), "GestureDetector spanX" + spanX);
                    DebugLog.log(getClass().getCanonicalName(), "GestureDetector getScaleFactor" + detector.getScaleFactor());
                    // ignore small pinches until the span changed enough
                    if(spanX<ApplicationMain.iconSizePx){
                        return true;
                    }
                    scaling=true;
                    // The focus goes through inverseMatrix so focusX/focusY hold the content point
                    // under the fingers.
                    float[] xy={detector.getFocusX(),detector.getFocusY()};
                    inverseMatrix.mapPoints(xy);
                    focusX=xy[0];
                    focusY=xy[1];
                    // getScaleFactor is the ratio since the previous scale event, not the total
                    // since the pinch began.
                    onScaleStep(detector.getScaleFactor());
                    invalidate();
                    return true;
                }
                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector)
                {
                    // Saved so onScale measures change from the pinch start rather than from event
                    // to event.
                    startSpanX = detector.getCurrentSpan();
                    startSpanY = detector.getCurrentSpanY();
                    DebugLog.log(getClass().getCanonicalName(), "GestureDetector onScaleBegin");

                    return true;
                }
                @Override
                public void onScaleEnd(ScaleGestureDetector detector)
                {
                    // scaling stays set here; only ACTION_UP clears it.
                    invalidate();
                    updateViewPort();
                    DebugLog.log(getClass().getCanonicalName(), "GestureDetector onScaleEnd");
                }
        });
    }
    /**
     * Zoom pivot: the pinch focus while scaling, otherwise the view center, such as (540, 960) on
     * a 1080x1920 view, mapped through inverseMatrix.
     */
    public float getPointScaleX(){
        if(scaling) {
            return focusX;
        }else{
            float[] center={viewWidth/2,viewHeight/2};
            inverseMatrix.mapPoints(center);
            return center[0];
        }
    }public float getPointScaleY(){
        if(scaling) {
            return focusY;
        }else{
            float[] center={viewWidth/2,viewHeight/2};
            inverseMatrix.mapPoints(center);
            return center[1];
        }
    }
    /**
     * Neutral defaults for subclasses: scale 1, minor scale 1, grid step 50.
     */
    public float getScale() {
        return 1;
    }
    public float getMinorScale(){
        return 1;
    }

    public int getGridStep() {
        return 50;
    }
    public void onScaleStep(float scaleFactor){}
    public void onGestureEnd(){
    }
    public float getLastTouchX() {
        return lastTouchX;
    }
    public float getLastTouchY() {
        return lastTouchY;
    }

    /**
     * Removes the pan offset: a touch at 300 with offsetX 200 gives content x 100.
     */
    public float getLastMappedTouchX() {
        return getLastTouchX()-getTouchDeltaX();
    }
    public float getLastMappedTouchY() {
        return getLastTouchY()-getTouchDeltaY();
    }
    public Rect getViewPortBound() {
        return viewPortBound;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pointerCount=event.getPointerCount();
        // getAction is not masked, so only the first finger's down and the last finger's up match
        // these cases.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchDown(event);
                break;
            case MotionEvent.ACTION_UP:
                DebugLog.log(getClass().getCanonicalName(), "GestureDetector ACTION_UP");
                touchUp(event);
                if(singleTouchActive){
                    singleTouchActive=false;
                    onGestureEnd();
                }
                // Cleared before the detectors see this up event.
                panning=false;
                scaling=false;
                invalidate();
                break;
        }
        // When a finger lifts or is added, deltas go on from the finger that is first from now on.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_POINTER_DOWN) {
            // When pointer 0 lifts, index 1 becomes first and its position is read; in every other
            // case pointer 0 is read.
            int first = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
            lastTouchX = event.getX(first);
            lastTouchY = event.getY(first);
        }
        // Returning true keeps the rest of each gesture coming to this view.
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reset every frame so viewMatrix matches the canvas translation, and anything drawn after
        // super uses content coordinates.
        viewMatrix.reset();
        viewMatrix.preTranslate(getDeltaX(),getDeltaY());
        canvas.translate(getDeltaX(),getDeltaY());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth=getMeasuredWidth();
        viewHeight=getMeasuredHeight();
    }
}
