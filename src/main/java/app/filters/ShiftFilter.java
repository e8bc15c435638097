package app.filters;

import android.graphics.Bitmap;

import com.galbedex.pixelstudio.view.WidgetInfinityView;

public class ShiftFilter implements ImageEffect{
	public int offset=0;
	public ShiftFilter(int offset){
		this.offset=offset;
	}
	@Override
	public Bitmap apply(Bitmap bitmap){
        return WidgetInfinityView.rotateBitmap(bitmap,offset);
	}
	@Override
	public void reset(){
	}
	
	@Override
	public void invert(){
		// Flips the sign of the offset that the next apply passes to rotateBitmap.
		offset=-offset;
	}
}
