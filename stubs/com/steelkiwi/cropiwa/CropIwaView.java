// Stand-in for the crop view library, which no registry here serves. A small working replacement,
// written from what FmImport calls: it shows an image fitted into the view, with a crop frame of
// the configured aspect ratio, as large as fits and centred on the image. The crop itself is
// d.g.a.l.b_2, which hands the saved image to the save-complete listener of the view showing it.
package com.steelkiwi.cropiwa;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CropIwaView extends FrameLayout {
    /** Views on screen: a finished crop, which knows only its source, reaches them here. */
    private static final List<CropIwaView> shown = new ArrayList<>();

    /** The image shown. */
    public Uri h_3;
    /** The image view. */
    public final d.g.a.d_2 c;
    /** The crop frame drawn over the image. */
    public final d.g.a.e_2 d_5;
    /** The crop frame's settings. */
    public final d.g.a.k.c_2 e = new d.g.a.k.c_2();
    /** The image's settings. */
    public final d.g.a.k.b_2 f = new d.g.a.k.b_2();
    private d_2 saveCompleteListener;

    public CropIwaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        c = new d.g.a.d_2(context, f);
        d_5 = new d.g.a.e_2(context);
        addView(c, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(d_5, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        e.o.add(this::placeFrame);
        f.listeners.add(this::placeFrame);
    }

    public void setImageUri(Uri uri) {
        h_3 = uri;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            c.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read " + uri, e);
        }
        placeFrame();
    }

    public void setCropSaveCompleteListener(d_2 listener) {
        saveCompleteListener = listener;
    }

    /** Called by the crop task once the crop of source is saved at saved. */
    public static void onCropSaved(Uri source, Uri saved) {
        for (CropIwaView view : new ArrayList<>(shown)) {
            if (source.equals(view.h_3) && view.saveCompleteListener != null) {
                view.saveCompleteListener.a(saved);
            }
        }
    }

    /** Fits the image, then the largest frame of the aspect ratio centred on it. */
    private void placeFrame() {
        c.h();
        RectF image = c.g;
        RectF frame = new RectF(image);
        if (e.j != null && e.j.a > 0 && e.j.b > 0 && image.height() > 0) {
            float ratio = (float) e.j.a / e.j.b;
            float width = Math.min(image.width(), image.height() * ratio);
            float height = width / ratio;
            frame.set(image.centerX() - width / 2, image.centerY() - height / 2,
                    image.centerX() + width / 2, image.centerY() + height / 2);
        }
        d_5.h.set(frame);
        d_5.invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeFrame();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        shown.add(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        shown.remove(this);
        super.onDetachedFromWindow();
    }

    /** Told where the cropped image was saved. */
    public interface d_2 {
        void a(Uri saved);
    }
}
