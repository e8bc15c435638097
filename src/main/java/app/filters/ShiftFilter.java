package app.filters;

import android.graphics.Bitmap;

import com.galbedex.pixelstudio.view.WidgetInfinityView;

public class ShiftFilter implements ImageEffect{
	public int degrees=0;
	public ShiftFilter(int degrees){
		this.degrees=degrees;
	}
	@Override
	public Bitmap apply(Bitmap bitmap){
        return WidgetInfinityView.rotateBitmap(bitmap,degrees);
	}
	@Override
	public void reset(){
	}
	
	@Override
	public void invert(){
		// Flips the sign of the turn that the next apply passes to rotateBitmap.
		degrees=-degrees;
	}
}
