/*
 * Adapts a Callback to View.OnClickListener; the clicked view is ignored, so one callback can
 * serve any view.
 */
package d.c.b.b.h.a;

import android.view.View;

import app.callback.Callback;

/**
 * A click listener that runs the callback.
 */
public final class CallbackClickListener implements View.OnClickListener {
    public final Callback callback;

    public CallbackClickListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.call();
    }
}
