// Part of the crop view stand-in (see com/steelkiwi/cropiwa/CropIwaView.java): the crop. Off the
// main thread it decodes the source, cuts out the area, applies the shape's mask and saves the
// result; then the view that shows the source is told where.
package d.g.a.l;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.steelkiwi.cropiwa.CropIwaView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class b_2 extends AsyncTask<Void, Void, Uri> {
    private final Context context;
    private final a area;
    private final d.g.a.m.d_2 mask;
    private final Uri source;
    private final d.g.a.k.d_2 save;

    public b_2(Context context, a area, d.g.a.m.d_2 mask, Uri source, d.g.a.k.d_2 save) {
        this.context = context;
        this.area = area;
        this.mask = mask;
        this.source = source;
        this.save = save;
    }

    @Override
    protected Uri doInBackground(Void... params) {
        try (InputStream in = context.getContentResolver().openInputStream(source);
             OutputStream out = context.getContentResolver().openOutputStream(save.uri)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            Rect rect = area.inBitmap(image.getWidth(), image.getHeight());
            Bitmap cropped = Bitmap.createBitmap(image, rect.left, rect.top, rect.width(), rect.height());
            mask.apply(cropped).compress(save.a, save.b, out);
            return save.uri;
        } catch (IOException | RuntimeException e) {
            Log.e("CropIwa", "crop of " + source + " failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Uri saved) {
        if (saved != null) {
            CropIwaView.onCropSaved(source, saved);
        }
    }
}
