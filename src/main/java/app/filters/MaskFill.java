/*
 * Paints altColor into each pixel whose mask entry is true, reading the pixels into one array and
 * writing it back. invert swaps color and altColor.
 */
package app.filters;

import android.graphics.Bitmap;

public class MaskFill implements ImageEffect{
	public static int[] pixels;
	public int color;
	public int altColor;
	public boolean[] mask;
	public static int width;
	public static int height;
	public MaskFill(boolean[] mask,int color,int altColor){
		this.mask=mask;
		this.color=color;
		this.altColor=altColor;
	}
	@Override
	public Bitmap apply(Bitmap bitmap){
		// pixels, width and height are static and shared by all instances; width and height must
		// be set before apply.
		pixels = new int[width*height];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		for(int i=0;i<mask.length;i++){
			if(mask[i]){
				pixels[i]=altColor;
			}
		}
		bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		
		return bitmap;
	}
	@Override
	public void reset(){
	}
	@Override
	public void invert(){
		int previousColor=color;
		color=altColor;
		altColor=previousColor;
	}
	
}
