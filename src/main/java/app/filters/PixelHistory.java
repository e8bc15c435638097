/*
 * Collects one stroke's pixel edits, then freezes them for replay. addChange keeps only the first
 * edit per coordinate, tracked by "x-y" string keys. reset must run before apply or invert: it
 * sets count and moves the edits into the pixels array, or into singleChange when there is just
 * one.
 */
package app.filters;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

public class PixelHistory implements ImageEffect{
	public ArrayList<PixelChange> changes=new ArrayList<>();
	public int count=0;
	public PixelChange singleChange;
	public PixelChange pixels[];
	public ArrayList<String> keys= new ArrayList<String>();
	@Override
	public Bitmap apply(Bitmap bitmap){
		Log.d("PathHistory","apply: "+count);
        if(count==0){
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h=bitmap.getHeight();
		// Several changes share one getPixels/setPixels round trip instead of a setPixel call
		// each.
		if(count>1) {
            int[] bitmapPixels = new int[w*h];
            bitmap.getPixels(bitmapPixels, 0, w, 0, 0, w, h);
            for (PixelChange change : pixels) {
                // Row-major index: x 3 and y 2 on a width of 10 give 23.
                bitmapPixels[change.x+change.y*w]=change.color;
            }
            bitmap.setPixels(bitmapPixels,0,w,0,0,w,h);
        }else{//count==1: a single pixel changed
            bitmap.setPixel(singleChange.x, singleChange.y, singleChange.color);
		}
		return bitmap;
	}
	public String keyOf(int x,int y){
		return String.format(Locale.US,"%s-%s",x,y);
	}
	@Override
	public void reset(){
		if(changes!=null){
			count=changes.size();
            if(count>1) {
                pixels = new PixelChange[changes.size()];
                changes.toArray(pixels);
                return;
            }else if(count==1){
                singleChange=changes.remove(0);
            }
		}
		keys=null;
		changes=null;
	}
	public void addChange(int x,int y,int color,int prevColor){
		// keys is a list, so each duplicate check scans every earlier key.
		if(!keys.contains(keyOf(x,y))){
			changes.add(new PixelChange(x,y,color,prevColor));
			keys.add(keyOf(x,y));
		}
	}

	@Override
	public void invert() {
        if(count==0){
            return;
        }
        if(count>1) {
            for (PixelChange change : pixels) {
                change.invert();
            }
        }else{
            singleChange.invert();
        }
	}
}
