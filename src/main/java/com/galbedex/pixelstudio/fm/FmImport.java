package com.galbedex.pixelstudio.fm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.galbedex.pixelstudio.R;
import com.steelkiwi.cropiwa.CropIwaView;

import app.callback.Callback;
import app.studio.base.BaseFragment;
import app.paint.PaintFragment;
import d.c.b.b.h.a.CallbackClickListener;
import d.g.a.a;
import d.g.a.k.b_2;

import java.io.File;
import java.io.IOException;

/**
 * Shows the image at imageUri in a crop view and saves the chosen region as a PNG. Navigation runs
 * once saving completes.
 */
public class FmImport extends BaseFragment {

    /**
     * Static, and read in initView, so it must be set before this fragment's view is created.
     */
    public static Uri imageUri;
    public CropIwaView cropView;

    @Override
    public int getLayoutId() {
        return R.layout.layout_fm_import;
    }

    @Override
    public void initView(View v) {
        cropView = (CropIwaView) v.findViewById(R.id.crop_view);
        cropView.setImageUri(imageUri);

        d.g.a.k.c_2 o = cropView.e;
        o.l = false;
        // Uses the current PaintFragment canvas size, so that size must be set before this screen
        // opens.
        o.j = new a(
                PaintFragment.canvasWidth,
                PaintFragment.canvasHeight);

        // notify the pending listeners about the changed overlay config
        o.p.addAll(o.o);
        // Entries of o.o are copied into o.p, each gets a() once, then o.p is cleared; o.o itself
        // is left as it was.
        for (d.g.a.k.a action : o.p)
            action.a();
        o.p.clear();

        b_2 cropStyle = cropView.f;
        cropStyle.a = 255.0F;
        cropStyle.b = 0.001F;
        cropStyle.c = true;
        cropStyle.d = true;
        cropStyle.a();

        cropView.setCropSaveCompleteListener(new CropIwaView.d_2() {
            @Override
            public void a(Uri uri) {
                // The paint screen loads the cropped image when it comes back.
                PaintFragment.pendingImportUri = uri;
                navigate(FmImport.this);
            }
        });

        // crops the selected region into a temporary PNG file
        Callback btCrop = () -> {
            CropIwaView cropIwaView = this.cropView;
            File file = null;
            try {
                // The timestamp prefix keeps names apart between presses, and createTempFile adds
                // its own random part too.
                file = File.createTempFile("temp_" + System.currentTimeMillis(), ".png");
                file.deleteOnExit();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Uri uri = Uri.fromFile(file);
            d.g.a.k.d_2 saveConfig = new d.g.a.k.d_2(uri);
            saveConfig.a = Bitmap.CompressFormat.PNG;
            // Bitmap.compress ignores quality for PNG, which is lossless.
            saveConfig.b = 100;
            d.g.a.d_2 imageView = cropIwaView.c;
            imageView.h();
            // new RectF copies each rect, so the crop task gets values fixed at the moment of the
            // press.
            RectF imageRect = new RectF(imageView.g);
            d.g.a.d_2 boundsView = cropIwaView.c;
            boundsView.h();
            RectF boundsRect = new RectF(boundsView.g);
            d.g.a.e_2 overlayView = cropIwaView.d_5;
            RectF cropRect = new RectF(overlayView.h);
            d.g.a.l.a cropArea = new d.g.a.l.a(d.g.a.l.a.a(imageRect, boundsRect), d.g.a.l.a.a(imageRect, cropRect));
            d.g.a.m.d_2 mask = cropIwaView.e.n.b();
            Context context = cropIwaView.getContext();
            Uri sourceUri = cropIwaView.h_3;
            // Gets the application context instead of the view's.
            new d.g.a.l.b_2(context.getApplicationContext(), cropArea, mask, sourceUri, saveConfig).execute(new Void[0]);
        };

        try {
            // Any exception here is only printed, and the crop button is then left without this
            // listener.
            getView().findViewById(R.id.btCrop).setOnClickListener(new CallbackClickListener(btCrop));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A navigation failure is logged under "FmBase" and shown as a message, not rethrown.
     */
    public static void navigate(FmImport f) {
        try {
            f.getNavController().navigateUp();
        } catch (Exception e) {
            Log.e("FmBase", "navTo: ", e);
            f.showMessage(e.getMessage());
        }
    }
}
