/*
 * Adapts a ResultCallback to PopupMenu's item-click listener.
 */
package d.c.b.b.h.a;

import android.view.MenuItem;
import android.widget.PopupMenu;

import app.callback.ResultCallback;

/**
 * Hands the popup menu's chosen item on to the callback.
 */
public final class CallbackMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final ResultCallback<MenuItem> callback;

    public CallbackMenuItemClickListener(ResultCallback<MenuItem> callback) {
        this.callback = callback;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        callback.onResult(item);
        // Returning true marks every click as handled, whatever the callback did with it.
        return true;
    }
}
