/*
 * Holds one pixel's new and previous color; apply writes the new one, and invert swaps them so a
 * following apply restores the old color.
 */
package app.filters;

import android.graphics.Bitmap;

public class PixelChange implements ImageEffect{
	public int x,y;
	public int color;
	public int previousColor;
	@Override
	public Bitmap apply(Bitmap bitmap){
		bitmap.setPixel(x, y, color);
		return bitmap;
	}
	public PixelChange(int x,int y,int color,int previousColor){
		this.x=x;
		this.y=y;
		this.color=color;
		this.previousColor=previousColor;
	}
	@Override
	public void reset(){
	}
	
	@Override
	public void invert(){
		int prev=previousColor;
		previousColor=color;
		color=prev;
	}
}
