/*
 * A bitmap edit that can be applied, reset and reversed.
 */
package app.filters;

import android.graphics.Bitmap;

public interface ImageEffect{
	public Bitmap apply(Bitmap bitmap);
	public void reset();
	public void invert();
}
